/*
 * Suspend function object that updates the food search screen after a barcode lookup, with
 * caseIndex choosing the outcome shown. Case 0 and the default case hide the progress bar and fill
 * the product list's inline message with a red title, a sized blank line and a prompt to create an
 * entry for the barcode, plus yes and no buttons. Case 1 hides both progress bars and replaces the
 * product list with matching rows from the local diary database. The result is null when the pager
 * adapter, product list or inline message is absent, otherwise Unit.
 */
package unnamed

import android.view.View
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.activities.FoodSearchActivity
import com.obvolix.caloriecount.fragment.ProductListFragment
import kotlinx.coroutines.CoroutineScope

class BarcodeMessageCoroutine(
    val activity: FoodSearchActivity,
    val barcode: String,
    val continuation: Any?,
    val caseIndex: Int
) : suspend (CoroutineScope) -> Unit? {
    override suspend fun invoke(scope: CoroutineScope): Unit? {
        // Index 0 shows the barcode-not-found text, 1 shows local results, and any other value
        // shows the cloud-unavailable text.
        return when (caseIndex) {
            0 -> {
                FoodSearchActivity.hideProgressBar(activity)
                activity.pagerAdapter?.productList?.inlineMessage?.let {
                    val inlineMessage = it
                    val messageTitle = MessageLine().apply {
                        text = activity.getLanguageResources().getString(R.string.messageBarcodeNotExists)
                        color = ContextCompat.getColor(activity.applicationContext, R.color.error)
                        textSize = 15
                    }
                    // This line gets only a text size of 4 and no text here; it sits between the
                    // title and the prompt, and the default case uses 6.
                    val messageLine = MessageLine().apply { textSize = 4 }
                    val messageBarcode = MessageLine().apply {
                        text = activity.getLanguageResources().getString(R.string.messageCreateBarcode, barcode)
                        color = ContextCompat.getColor(activity.applicationContext, R.color.dark)
                        textSize = 15
                    }
                    // Clearing first stops lines from an earlier lookup from staying in the list;
                    // the three new lines are then added in display order.
                    inlineMessage.messages.clear()
                    inlineMessage.messages.add(messageTitle)
                    inlineMessage.messages.add(messageLine)
                    inlineMessage.messages.add(messageBarcode)
                    val textYesButton = activity.getLanguageResources().getString(R.string.answerYes)
                    // The yes button's text and its outline both take the activity's status bar
                    // colour.
                    val colorYesButton = activity.statusBarColor
                    inlineMessage.binding.actionButton.let { yesButton ->
                        yesButton.text = textYesButton
                        yesButton.setTextColor(colorYesButton)
                    }
                    inlineMessage.applyOutline(colorYesButton)
                    val textNoButton = activity.getLanguageResources().getString(R.string.answerNo)
                    // Here only the negative button's text is set through setNegativeButtonText,
                    // while the default case sets the text and a grey colour on the button
                    // directly.
                    inlineMessage.setNegativeButtonText(textNoButton)
                    // Rendering comes after the message list is filled, so it works on the three
                    // new lines.
                    inlineMessage.renderMessages()
                    // The barcode is stored in the message's bundle under "bundle.barcode" so that
                    // code reading the bundle later can recover it.
                    inlineMessage.bundle.putString("bundle.barcode", barcode)
                    inlineMessage.setVisibility(View.VISIBLE)
                }
            }
            1 -> {
                // Either progress bar may be missing, and a missing one is skipped by the safe
                // calls.
                val search = activity.supportFragmentManager.findFragmentById(R.id.searchProductList) as ProductListFragment?
                search?.view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.INVISIBLE
                activity.pagerAdapter?.productList?.view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.INVISIBLE
                // Each matching row is converted with toFoodEntry and collected into an ArrayList,
                // which then replaces the list's items.
                val products = ArrayList(activity.userDb.diaryDao.searchProductsByBarcode(barcode).map { it.toFoodEntry() })
                activity.pagerAdapter?.productList?.replaceItems(products)
            }
            else -> {
                FoodSearchActivity.hideProgressBar(activity)
                activity.pagerAdapter?.productList?.inlineMessage?.let {
                    val inlineMessage = it
                    val messageTitle = MessageLine().apply {
                        text = activity.getLanguageResources().getString(R.string.messageCloudUnavailable)
                        color = ContextCompat.getColor(activity.applicationContext, R.color.error)
                        textSize = 15
                    }
                    val messageLine = MessageLine().apply { textSize = 6 }
                    val messageBarcode = MessageLine().apply {
                        text = activity.getLanguageResources().getString(R.string.messageCreateBarcode, barcode)
                        color = ContextCompat.getColor(activity.applicationContext, R.color.dark)
                        textSize = 15
                    }
                    inlineMessage.messages.clear()
                    inlineMessage.messages.add(messageTitle)
                    inlineMessage.messages.add(messageLine)
                    inlineMessage.messages.add(messageBarcode)
                    val textYesButton = activity.getLanguageResources().getString(R.string.answerYes)
                    val colorYesButton = activity.statusBarColor
                    inlineMessage.binding.actionButton.let { yesButton ->
                        yesButton.text = textYesButton
                        yesButton.setTextColor(colorYesButton)
                    }
                    inlineMessage.applyOutline(colorYesButton)
                    // Unlike case 0, this branch colours the no button grey from the app's colour
                    // resources.
                    val colorNoButton = ContextCompat.getColor(activity.applicationContext, R.color.eight_grey)
                    val textNoButton = activity.getLanguageResources().getString(R.string.answerNo)
                    inlineMessage.binding.negativeButton.let { noButton ->
                        noButton.text = textNoButton
                        noButton.setTextColor(colorNoButton)
                    }
                    inlineMessage.renderMessages()
                    inlineMessage.bundle.putString("bundle.barcode", barcode)
                    inlineMessage.setVisibility(View.VISIBLE)
                }
            }
        }
    }
}
