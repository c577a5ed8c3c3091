/*
 * Handles the recipe screen's minus-tare context item by opening a TareFragment on top of the
 * current fragment. For a product line it passes that product's id and uses request code 200. For
 * the output weight it passes id 0 and uses request code 400. Both paths add the fragment with
 * popup animations under the back stack name "tareFragment". Any other item or view falls through
 * to RecipeFragment.
 */
package com.obvolix.caloriefree.fragments

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.obvolix.caloriecount.fragment.RecipeFragment
import com.obvolix.caloriefree.R
import com.obvolix.caloriecount.fragment.TareFragment

class RecipeAdFragment : RecipeFragment() {
    override fun onContextItemSelected(item: MenuItem): Boolean {
        // contextView!! throws if no context view is set. The product id is the text of the row's
        // ProductID TextView, looked up through the products repository.
        if (item.itemId == R.id.minus_tare_m && contextView!!.id == R.id.ProductLine) {
            val productLine = contextView!!

            val tv = productLine.findViewById<TextView>(com.obvolix.caloriecount.R.id.ProductID)!!
            val id = tv.text.toString()
            val recipieent = database()
            val products = recipieent.products
            val productData = products.loadProductById(id)
            val bundle = Bundle()
            val tareFragment: TareFragment = TareFragment()
            // The bundle is attached before it is filled, so the puts below land in the fragment's
            // arguments, and the null check always passes.
            tareFragment.arguments = bundle
            // Request code 200 lets this target fragment tell the product case apart from the
            // output-weight case, which uses 400.
            tareFragment.setTargetFragment(this, 200)
            val tfArguments = tareFragment.arguments
            if (tfArguments != null) {
                tfArguments.putInt("item.id", productData.id)
                tfArguments.putInt("bundle.interface.color", interfaceColor())
                tfArguments.putBoolean("show.date", false)
                tfArguments.putBoolean("reset.navigation.icon", false)
                // Both time values are 0 here. The output-weight branch does not set them at all.
                tfArguments.putLong("time.milliseconds", 0)
                tfArguments.putLong("today.milliseconds", 0)
            }
            val fragmentManager: FragmentManager = parentFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.setCustomAnimations(
                com.obvolix.caloriecount.R.anim.abc_popup_enter,
                com.obvolix.caloriecount.R.anim.abc_popup_exit
            )
            fragmentTransaction.addToBackStack("tareFragment")
            // add, rather than replace, keeps the recipe fragment underneath, and the back stack
            // entry lets Back remove the tare screen.
            fragmentTransaction.add(
                R.id.fragmentContainer,
                tareFragment,
                "tareFragment"
            )
            fragmentTransaction.commit()

            return true
        }
        if (item.itemId == R.id.minus_tare_m && contextView!!.id == R.id.outputWeight) {
            val bundle = Bundle()
            val tareFragment: TareFragment = TareFragment()
            tareFragment.arguments = bundle
            // This cannot throw, because a bundle was attached on the line above.
            val tfArguments = tareFragment.requireArguments()
            // Id 0 means no product is passed, since this case concerns the recipe's output
            // weight.
            tfArguments.putInt("item.id", 0)
            tfArguments.putInt("bundle.interface.color", interfaceColor())
            tfArguments.putBoolean("show.date", false)
            tfArguments.putBoolean("reset.navigation.icon", false)
            tareFragment.setTargetFragment(this, 400)
            val fragmentManager: FragmentManager = parentFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.setCustomAnimations(
                com.obvolix.caloriecount.R.anim.abc_popup_enter,
                com.obvolix.caloriecount.R.anim.abc_popup_exit
            )
            fragmentTransaction.addToBackStack("tareFragment")
            fragmentTransaction.add(
                com.obvolix.caloriecount.R.id.fragmentContainer,
                tareFragment,
                "tareFragment"
            )
            fragmentTransaction.commit()

            return true
        }
        return super.onContextItemSelected(item)
    }
}
