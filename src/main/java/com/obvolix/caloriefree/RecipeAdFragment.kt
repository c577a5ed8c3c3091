/*
 * Recipe screen that reroutes one context-menu item of RecipeFragment to TareAdFragment. The same
 * minus_tare_m item opens it for an ingredient row or for the recipe's output weight, chosen by
 * the id of contextView. The two cases differ in item id, time values and request code (200 or
 * 400). Other items go to the parent.
 */
package com.obvolix.caloriefree

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView

import com.obvolix.caloriecount.fragment.RecipeFragment

import kotlin.jvm.JvmStatic

class RecipeAdFragment : RecipeFragment() {

    // Изменение ингредиента или выходного веса рецепта из контекстного меню
    override fun onContextItemSelected(item: MenuItem): Boolean {

        // contextView must have been set when the menu opened; the !! throw if it is null.
        if (item.itemId == R.id.minus_tare_m && contextView!!.id == R.id.ProductLine) {
            // Изменение ингредиента создаваемого рецепта
            // Находим идентификатор строки, у которой вызываем контекстное меню
            val id = contextView!!.findViewById<TextView>(R.id.ProductID)!!.text.toString()
            val recipeTempIngredient = userDb.recipeTemps.getRecipeTempIngredient(id)
            // Открываем фрагмент изменения продукта
            val fragment = TareAdFragment.newInstance()
            fragment.setTargetFragment(this, 200)
            if (fragment.arguments != null) {
                // The record's own id goes to the tare screen as the item.
                fragment.arguments!!.putInt("item.id", recipeTempIngredient.id)
                fragment.arguments!!.putInt("bundle.interface.color", interfaceColor)
                fragment.arguments!!.putBoolean("show.date", false)
                fragment.arguments!!.putBoolean("reset.navigation.icon", false)
                // Zero times, together with show.date false, give a tare screen with no date
                // context.
                fragment.arguments!!.putLong("time.milliseconds", 0)
                fragment.arguments!!.putLong("today.milliseconds", 0)
            }
            val transaction = parentFragmentManager.beginTransaction()
            transaction.setCustomAnimations(R.anim.abc_popup_enter, R.anim.abc_popup_exit)
            transaction.addToBackStack("tareFragment")
            transaction.add(R.id.fragmentContainer, fragment, "tareFragment")
            transaction.commit()
            return true
        } else if (item.itemId == R.id.minus_tare_m && contextView!!.id == R.id.outputWeight) {
            // Открываем фрагмент изменения выходного веса
            val fragment = TareAdFragment.newInstance()
            // Safe to require because newInstance always attaches a Bundle.
            val arguments = fragment.requireArguments()
            // Item id 0 and no time values mark the output-weight case.
            arguments.putInt("item.id", 0)
            arguments.putInt("bundle.interface.color", interfaceColor)
            arguments.putBoolean("show.date", false)// чтоб не показывать дату
            arguments.putBoolean("reset.navigation.icon", false)
            // Request code 400 separates this result from the ingredient edit's 200.
            fragment.setTargetFragment(this, 400)
            val transaction = parentFragmentManager.beginTransaction()
            transaction.setCustomAnimations(R.anim.abc_popup_enter, R.anim.abc_popup_exit)
            transaction.addToBackStack("tareFragment")
            transaction.add(R.id.fragmentContainer, fragment, "tareFragment")
            transaction.commit()
            return true
        }
        return super.onContextItemSelected(item)
    }

    companion object {
        @JvmStatic
        fun newInstance(): RecipeAdFragment {
            val arguments = Bundle()
            val fragment = RecipeAdFragment()
            fragment.arguments = arguments
            return fragment
        }
    }
}
