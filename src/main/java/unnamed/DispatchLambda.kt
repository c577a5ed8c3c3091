package unnamed

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback as OnBackCallback
import androidx.core.content.ContextCompat as ContextColors

import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.activities.NotificationActivity
import com.obvolix.caloriecount.activities.PointsEditActivity
import com.obvolix.caloriecount.activities.ProfileActivity
import com.obvolix.caloriecount.activities.RecipeActivity
import com.obvolix.caloriecount.activities.SettingsActivity
import com.obvolix.caloriecount.activities.SportSearchActivity
import com.obvolix.caloriecount.activities.SyncActivity
import com.obvolix.caloriecount.view.ColoredImageButton
import com.obvolix.caloriefree.SubscriptionAdActivity
import com.google.firebase.firestore.QueryDocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot

import java.util.Locale

/**
 * One callback class shared by many call sites; [kind] selects the behaviour applied to [target].
 */
class DispatchLambda(val target: Any?, val kind: Int) : Function1<Any?, Any?> {

    /**
     * Each kind expects fixed runtime types for target and p1, and a mismatch throws
     * ClassCastException. Any other kind throws.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        1 -> {
            val activity: Activity = target as NotificationActivity
            p1 as OnBackCallback
            activity.setResult(Activity.RESULT_OK, Intent())
            activity.finish()
            Unit
        }
        4 -> {
            val activity: Activity = target as PointsEditActivity
            p1 as OnBackCallback
            activity.setResult(Activity.RESULT_OK, Intent())
            activity.finish()
            Unit
        }
        6 -> {
            val dialog = target as ProductEditDialog
            val snapshot = p1 as QuerySnapshot
            val products = ArrayList<Product>()
            val iterator = snapshot.iterator()
            while (iterator.hasNext()) {
                val document: QueryDocumentSnapshot = iterator.next()
                products.add(FoodSearchUtils.productFromDocument(document))
            }
            // If the dialog is detached, the fetched products are dropped and its views are left
            // as they are.
            if (dialog.isAdded) {
                // This set holds one entry when the settings language equals the device language,
                // and two otherwise.
                val languages = HashSet<String>()
                languages.add(LanguageUtils.languageOf(dialog.settings))
                languages.add(Locale.getDefault().language)
                // With no documents, no product is shown, but the progress bar is still hidden.
                if (!products.isEmpty()) {
                    // Prefer products in the wanted languages; otherwise use all of them with language data cleared
                    val filtered = FoodSearchUtils.filterByLanguages(products, languages)
                    // If no product matches either language, every product has its language and
                    // country cleared and the whole list is used, so the first document's product
                    // is shown.
                    if (filtered.isEmpty()) {
                        for (product in products) {
                            product.setLanguage("")
                            product.setCountry("")
                        }
                        filtered.addAll(products)
                    }
                    dialog.showProduct(filtered[0] as Product)
                }
                val binding = dialog.binding
                if (binding != null) {
                    binding.progressBar.visibility = View.INVISIBLE
                }
            }
            Unit
        }
        7 -> {
            val activity = target as ProfileActivity
            p1 as OnBackCallback
            // When D() is 0 the activity finishes with RESULT_OK and an empty Intent; otherwise
            // Q() is called on the fragment manager and the activity stays open.
            if (activity.supportFragmentManager.backStackEntryCount == 0) {
                activity.setResult(Activity.RESULT_OK, Intent())
                activity.finish()
            } else {
                activity.supportFragmentManager.popBackStack()
            }
            Unit
        }
        9 -> {
            val activity = target as RecipeActivity
            p1 as OnBackCallback
            if (activity.supportFragmentManager.backStackEntryCount == 0) {
                activity.finish()
            } else if (activity.supportFragmentManager.backStackEntryCount > 0) {
                activity.supportFragmentManager.popBackStack()
            }
            Unit
        }
        10 -> (target as Function0<*>).invoke()
        11 -> {
            (target as Function1<Any?, Any?>).invoke(p1)
            p1
        }
        12 -> {
            val activity = target as SettingsActivity
            p1 as OnBackCallback
            if (activity.supportFragmentManager.backStackEntryCount == 0) {
                activity.finish()
            } else if (activity.supportFragmentManager.backStackEntryCount > 0) {
                activity.supportFragmentManager.popBackStack()
            }
            Unit
        }
        13 -> {
            val activity = target as SportSearchActivity
            p1 as OnBackCallback
            if (activity.supportFragmentManager.backStackEntryCount == 0) {
                val intent = Intent()
                // This extra lets the caller tell a back exit apart from other results.
                intent.putExtra("bundle.back.pressed", 1)
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            } else {
                activity.supportFragmentManager.popBackStack()
            }
            Unit
        }
        14 -> {
            val activity = target as SubscriptionAdActivity
            p1 as OnBackCallback
            if (activity.supportFragmentManager.backStackEntryCount == 0) {
                activity.setResult(Activity.RESULT_OK, Intent())
                activity.finish()
            } else {
                activity.supportFragmentManager.popBackStack()
            }
            Unit
        }
        15 -> {
            val activity: Activity = target as SyncActivity
            p1 as OnBackCallback
            activity.setResult(Activity.RESULT_OK, Intent())
            activity.finish()
            Unit
        }
        18 -> {
            val dialog = target as UserEditDialog
            val snapshot = p1 as QuerySnapshot
            // When detached, isUnique keeps its previous value.
            if (!dialog.isAdded) {
                Unit
            } else {
                var unique = true
                // This throws if binding is null while the dialog is added.
                val binding = dialog.binding!!
                (binding.checkButton as ColoredImageButton).visibility = View.VISIBLE
                val empty = snapshot.isEmpty
                val res: Resources = dialog.appResources
                if (empty) {
                    val text = StringUtils.concat(res.getString(R.string.unique), " ",
                            dialog.appResources.getString(R.string.uniqueId), " *")
                    (dialog.binding!!.uniqueLabel as TextView).text = text
                    (dialog.binding!!.uniqueLabel as TextView).setTextColor(
                            ContextColors.getColor(dialog.requireContext(), R.color.text_norma_green))
                } else {
                    val text = StringUtils.concat(res.getString(R.string.notUnique), " ",
                            dialog.appResources.getString(R.string.uniqueId), " *")
                    (dialog.binding!!.uniqueLabel as TextView).text = text
                    (dialog.binding!!.uniqueLabel as TextView).setTextColor(
                            ContextColors.getColor(dialog.requireContext(), R.color.error))
                    unique = false
                }
                // isUnique is true only for an empty snapshot, meaning no other document holds
                // this id. The check button is shown in both cases.
                dialog.isUnique = unique
                Unit
            }
        }
        else -> throw IllegalArgumentException("kind $kind")
    }
}
