/*
 * Shows a read-only dialog for one recipe. It reads a product database name and id from saved
 * state or arguments, may load that product, and hands the product's recipe items to
 * RecipeBuilder, which yields ingredients, comment entries and a result with an optional video
 * link. onCreateDialog then looks up every required view, fills the ingredient and comment rows,
 * and colors and wires the cancel and video-link buttons. onSaveInstanceState writes the same two
 * keys back, so a recreated dialog reloads a recipe. VideoLinkClickListener reads recipeData when
 * tapped, so it relies on onCreateDialog having loaded it.
 */
package unnamed

import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBindings
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.view.ColoredImageButton

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

class ViewRecipeDialog : BaseDialogFragment() {
    /**
     * Starts as an empty Product and is replaced only when the stored database name is User.db.
     * Otherwise this default instance is used for the item query and is saved in
     * onSaveInstanceState.
     */
    var recipe = Product()

    /**
     * Filled by loadItems in onCreateDialog. Both the dialog body and the video listener read its
     * ingredients, unitItems and recipeResult.
     */
    val recipeData = RecipeBuilder()
    /**
     * Set only after every required view is found. The button setup further down reads it back.
     */
    var views: RecipeViews? = null

    lateinit var decimalFormatSymbols: DecimalFormatSymbols

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        decimalFormatSymbols = DecimalFormatSymbols()
        decimalFormatSymbols.decimalSeparator = (46).toChar()
        DecimalFormat("0", decimalFormatSymbols)
        val database = userDatabase
        var productDatabase = ""
        var productId = 0
        // Saved state takes precedence over arguments, so after recreation the values from
        // onSaveInstanceState are used. A missing key falls back to an empty name and id 0.
        if (savedInstanceState != null) {
            productDatabase = savedInstanceState.getString("viewRecipeDF.bundle.product.database", "")
            productId = savedInstanceState.getInt("viewRecipeDF.bundle.product.id", 0)
        } else {
            productDatabase =
                requireArguments().getString("viewRecipeDF.bundle.product.database", "")
            // requireArguments throws when the fragment has no arguments, so a first showing needs
            // a Bundle set.
            productId = requireArguments().getInt("viewRecipeDF.bundle.product.id", 0)
        }
        // Any other name, the empty default included, skips the lookup and leaves recipe
        // unchanged.
        if ("User.db" == productDatabase) {
            recipe = database.productsDao.loadProductById(productId.toString())
        }
        // The items are copied into a new list for loadItems. recipeResult and unitItems are read
        // only after that call.
        val lines = ArrayList<RecipeItem>()
        lines.addAll(database.recipeDao.loadRecipeItems(recipe))
        recipeData.loadItems(lines)
        val recipeResult = recipeData.recipeResult
        val unitItems = recipeData.unitItems
        val builder = AlertDialog.Builder(requireContext())
        val dialogView =
            layoutInflater.inflate(R.layout.view_recipe_dialog, null as ViewGroup?, false)
        // Id of the view looked up last, reported when it is missing.
        var viewId = R.id.buttons
        // Lookups run in a fixed nested order: buttons, cancel, comments, commentsHeader,
        // ingredients, ingredientsHeader, paddingLine, save, scroll, videoLink. Because they nest,
        // only the first missing view is reported.
        val buttonsLayout = ViewBindings.findChildViewById(
            dialogView, viewId
        ) as LinearLayout?
        if (buttonsLayout != null) {
            viewId = R.id.cancel
            val cancelView =
                ViewBindings.findChildViewById(dialogView, viewId) as ColoredImageButton?
            if (cancelView != null) {
                viewId = R.id.comments
                val commentsLayout = ViewBindings.findChildViewById(
                    dialogView,
                    viewId
                ) as LinearLayout?
                if (commentsLayout != null) {
                    viewId = R.id.commentsHeader
                    val commentsHeader = ViewBindings.findChildViewById(
                        dialogView,
                        viewId
                    ) as TextView?
                    if (commentsHeader != null) {
                        // The layout's root must be a LinearLayout, or the cast throws. It is
                        // stored as both rootLayout and backgroundLayout.
                        val rootLayout = dialogView as LinearLayout
                        viewId = R.id.ingredients
                        val ingredientsLayout = ViewBindings.findChildViewById(
                            dialogView, viewId
                        ) as LinearLayout?
                        if (ingredientsLayout != null) {
                            viewId = R.id.ingredientsHeader
                            val ingredientsHeader = ViewBindings.findChildViewById(
                                dialogView,
                                viewId
                            ) as TextView?
                            if (ingredientsHeader != null) {
                                viewId = R.id.paddingLine
                                val paddingLine = ViewBindings.findChildViewById<View>(
                                    dialogView,
                                    viewId
                                )
                                if (paddingLine != null) {
                                    viewId = R.id.save
                                    val saveView =
                                        ViewBindings.findChildViewById(dialogView, viewId) as ColoredImageButton?
                                    if (saveView != null) {
                                        viewId = R.id.scroll
                                        val scrollView =
                                            ViewBindings.findChildViewById(dialogView, viewId) as ScrollView?
                                        if (scrollView != null) {
                                            viewId = R.id.videoLink
                                            val videoLinkView =
                                                ViewBindings.findChildViewById(dialogView, viewId) as ColoredImageButton?
                                            if (videoLinkView != null) {
                                                // The holder is built only after all ten lookups
                                                // succeed, so views stays null on every failure
                                                // path.
                                                val recipeViews = RecipeViews()
                                                recipeViews.rootLayout = rootLayout
                                                recipeViews.cancelButton = cancelView
                                                recipeViews.backgroundLayout = rootLayout
                                                recipeViews.ingredientsLayout = ingredientsLayout
                                                recipeViews.paddingLine = paddingLine
                                                recipeViews.videoLinkButton = videoLinkView
                                                views = recipeViews
                                                // The divider and the headers use primaryColor.
                                                // Ingredient names and weights use fixed colors from
                                                // resources whatever the interface color is.
                                                paddingLine.setBackgroundColor(primaryColor)
                                                ingredientsHeader.text = localizedResources.getString(R.string.TitleViewRecipe)
                                                ingredientsHeader.setTextColor(primaryColor)
                                                // Adds one row per ingredient, in the order
                                                // recipeData gives them. Each row is inflated with
                                                // no parent and then attached by addView.
                                                for (ingredient in recipeData.ingredients) {
                                                    val lineView =
                                                        layoutInflater.inflate(
                                                            R.layout.view_recipe_line, null
                                                        )
                                                    // The row layout must contain productName and
                                                    // ProductWeight, because the !! asserts throw if
                                                    // either is missing.
                                                    val productName = lineView.findViewById<TextView>(R.id.productName)
                                                    productName!!.text = ingredient.name
                                                    productName!!.setTextColor(
                                                        ContextCompat.getColor(
                                                            requireContext(),
                                                            R.color.background_black
                                                        )
                                                    )
                                                    val unitLabel = localizedResources.getString(R.string.g)
                                                    val productWeight = lineView.findViewById<TextView>(R.id.ProductWeight)
                                                    // The weight is joined in its default string form,
                                                    // followed by a space and the localized gram label.
                                                    productWeight!!.text =
                                                        "" + ingredient.weight + " " + unitLabel
                                                    productWeight!!.setTextColor(
                                                        ContextCompat.getColor(
                                                            requireContext(),
                                                            R.color.salt_color
                                                        )
                                                    )
                                                    (recipeViews.ingredientsLayout as LinearLayout).addView(lineView)
                                                }
                                                // With no entries, the whole comments section is
                                                // hidden rather than shown empty, and its header
                                                // keeps the text from the layout.
                                                if (unitItems.isEmpty()) {
                                                    commentsLayout.visibility = View.GONE
                                                } else {
                                                    commentsHeader.text = localizedResources.getString(R.string.comments)
                                                    commentsHeader.setTextColor(primaryColor)
                                                    for (recipeComment in unitItems) {
                                                        val commentLine =
                                                            layoutInflater.inflate(
                                                                R.layout.view_recipe_comment_line, null
                                                            )
                                                        val commentValue = commentLine.findViewById<TextView>(R.id.commentValue)
                                                        commentValue!!.text = recipeComment.name
                                                        commentValue!!.setTextColor(
                                                            ContextCompat.getColor(
                                                                requireContext(),
                                                                R.color.background_black
                                                            )
                                                        )
                                                        // Each comment row shows both the entry's name and
                                                        // its numeric id as text.
                                                        val commentId = commentLine.findViewById<TextView>(R.id.commentId)
                                                        commentId!!.text = recipeComment.id.toString()
                                                        // Comment rows get the background color, while
                                                        // ingredient rows keep the background from their
                                                        // layout.
                                                        commentLine.setBackgroundColor(backgroundColor)
                                                        commentsLayout.addView(commentLine)
                                                    }
                                                }
                                                // The root is handed to the builder before its
                                                // colors and buttons are set. Those changes still
                                                // apply because the builder holds this same view
                                                // object.
                                                builder.setView(rootLayout)
                                                rootLayout.setBackgroundColor(backgroundColor)
                                                // Reads back the holder set above to reach the two
                                                // buttons.
                                                val currentViews = views
                                                if (currentViews != null) {
                                                    // These casts throw if the holder fields hold a view
                                                    // of another type.
                                                    val cancelButton = currentViews.cancelButton as ColoredImageButton
                                                    val videoLinkButton = currentViews.videoLinkButton as ColoredImageButton
                                                    val pressedColor =
                                                        ContextCompat.getColor(
                                                            requireContext(), R.color.grey_icon_background_pressed
                                                        )
                                                    cancelButton.setButtonColors(
                                                        backgroundColor,
                                                        pressedColor
                                                    )
                                                    // Cancel gets the background and pressed colors and
                                                    // a primaryColor icon, and its listener receives the
                                                    // dialog itself.
                                                    cancelButton.setImageColor(primaryColor)
                                                    cancelButton.setOnClickListener(
                                                        CancelClickListener(
                                                            this
                                                        )
                                                    )
                                                    // The video button is always visible. Its icon and
                                                    // colors show whether a link exists, and the
                                                    // listener checks hasLink again on each tap.
                                                    videoLinkButton.setVisibility(View.VISIBLE)
                                                    // With a link, pressing shows the pressed color.
                                                    // Without one, the normal and pressed colors are
                                                    // both the background, so a press shows no change.
                                                    if (recipeResult.hasLink()) {
                                                        recipeResult.prepare()
                                                        videoLinkButton.setButtonColors(
                                                            backgroundColor,
                                                            pressedColor
                                                        )
                                                        videoLinkButton.setImageResource(R.mipmap.video_link_enabled)
                                                        videoLinkButton.setImageColor(primaryColor)
                                                    } else {
                                                        val color =
                                                            ContextCompat.getColor(
                                                                requireContext(), R.color.c_grey
                                                            )
                                                        videoLinkButton.setImageResource(R.mipmap.video_link_disabled)
                                                        videoLinkButton.setButtonColors(
                                                            backgroundColor,
                                                            backgroundColor
                                                        )
                                                        videoLinkButton.setImageColor(color)
                                                    }
                                                    videoLinkButton.setOnClickListener(
                                                        VideoLinkClickListener(this)
                                                    )
                                                }
                                                // This return is reached only when every lookup in
                                                // the chain found its view.
                                                return builder.create()
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. It fails with the resource name of viewId,
        // so no dialog is made.
        ErrorReporter.fail(
            "Missing required view with ID: " + dialogView.resources.getResourceName(
                viewId
            )
        )
    }

    /**
     * Saves the id and database of recipe itself, not the values read in onCreateDialog, under the
     * keys that onCreateDialog checks first.
     */
    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        bundle.putInt("viewRecipeDF.bundle.product.id", recipe.id)
        bundle.putString("viewRecipeDF.bundle.product.database", recipe.database)
    }

    /**
     * Read on every access, so each use picks up the current interfaceColor.
     */
    private val primaryColor get() = interfaceColor

    /**
     * Resolved from the fragment's context on each access, so the fragment must be attached when
     * it is read.
     */
    private val backgroundColor get() = ContextCompat.getColor(requireContext(), R.color.background_white)

    /** Opens the recipe's video link in a viewer app; with no link, or no app for it, the tap does nothing. */
    private class VideoLinkClickListener(private val f: ViewRecipeDialog) : View.OnClickListener {
        // Checks hasLink again here because the button stays clickable even when no link exists.
        override fun onClick(v: View) {
            val link = f.recipeData.recipeResult
            if (!link.hasLink()) return
            link.prepare()
            // The cast throws when details is not a RecipeDetails.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse((link.details as RecipeDetails).video))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Only ActivityNotFoundException is caught; any other failure from startActivity still
            // propagates.
            try {
                f.startActivity(intent)
            } catch (error: ActivityNotFoundException) { }
        }
    }
}
