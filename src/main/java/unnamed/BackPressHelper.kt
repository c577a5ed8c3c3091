/*
 * Registers back-press callbacks tied to a lifecycle owner and also holds the RecipeTemp column
 * list; register and addCallback do the same thing.
 */
package unnamed

import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.lifecycle.LifecycleOwner

/** Adds an enabled back-press callback bound to owner's lifecycle; onBack runs on each back press. */
object BackPressHelper {

    /** The RecipeTemp table's columns. */
    @JvmField
    val RECIPE_TEMP_COLUMNS = arrayOf(
        "_id", "Name", "Protein", "Fat", "Uglevod", "Weight", "Calorie", "Fiber", "Salt", "SourceDatabase",
        "SourceDocument", "SourceId",
    )

    @JvmStatic
    fun addCallback(
        dispatcher: OnBackPressedDispatcher,
        owner: LifecycleOwner,
        onBack: (OnBackPressedCallback) -> Any?
    ): OnBackPressedCallback {
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // The callback itself is passed so that onBack can disable or remove it and let
                // the next handler run; onBack's return value is ignored.
                onBack(this)
            }
        }
        // Bound to owner, the dispatcher runs it only while owner is started and drops it when
        // owner is destroyed.
        dispatcher.addCallback(owner, callback)
        // Returned so the caller can switch isEnabled later.
        return callback
    }

    @JvmStatic
    fun register(
        dispatcher: OnBackPressedDispatcher,
        owner: LifecycleOwner,
        onBack: (OnBackPressedCallback) -> Any?
    ): OnBackPressedCallback = addCallback(dispatcher, owner, onBack)
}
