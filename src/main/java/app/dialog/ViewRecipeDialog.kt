/*
 * A read-only dialog that shows a stored recipe's ingredient list and an optional video link.
 * onCreateDialog does all the setup: it resolves the product's database name and id from saved
 * state or arguments, looks the product up, loads its recipe items into a RecipeCalculator, and
 * adds one row per ingredient and one per unit ingredient. It then calls setupVideoLink, which
 * styles the video button according to whether the chunk holder has a video; a click opens the
 * video URL through an ACTION_VIEW intent. onSaveInstanceState writes the same two keys that
 * onCreateDialog reads back on recreation.
 */
package app.dialog

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.databinding.PanelBinding
import app.db.SingletonUserDatabase
import app.model.RecipeIngredient
import app.model.Product
import app.model.RecipeCalculator
import app.ui.dialog.ColoredDialogFragment
import com.obvolix.caloriecount.R
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

class ViewRecipeDialog : ColoredDialogFragment() {
    companion object Factory {
        /**
         * The arguments bundle starts empty; if the caller adds no product keys, onCreateDialog
         * reads "" and 0 and keeps a default Product.
         */
        fun newInstance(): ViewRecipeDialog {
            val args = Bundle()

            val fragment = ViewRecipeDialog()
            fragment.arguments = args

            return fragment
        }
    }

    private var decimalFormat: DecimalFormat? = null
    private var binding: PanelBinding? = null

    private lateinit var formatSymbols: DecimalFormatSymbols

    /**
     * Stays a default Product unless the database name is "User.db".
     */
    private var product = Product()
    private var recipe = RecipeCalculator()

    /**
     * Each ingredient row shows the product name and then the weight followed by a localized unit
     * string.
     */
    private fun createIngredientView(food: RecipeIngredient): View {
        val box = layoutInflater.inflate(R.layout.q1, null)
        val name = box.findViewById<TextView>(R.id.y9)

        // The non-null assertions throw if the inflated layout lacks these view ids.
        name!!.text = food.getProductName()
        name!!.setTextColor(ContextCompat.getColor(requireContext(), R.color.c))

        val unit = localizedResources.getString(R.string.K1)
        val quantity = box.findViewById<TextView>(R.id.a0)

        quantity!!.text = "${food.getWeight()} $unit"
        quantity!!.setTextColor(ContextCompat.getColor(requireContext(), R.color.O))

        return box
    }

    /**
     * Each unit ingredient row shows the ingredient name and its count on the window background
     * colour.
     */
    private fun createCommentView(food: RecipeIngredient): View {
        val box = layoutInflater.inflate(R.layout.o1, null)
        val name = box.findViewById<TextView>(R.id.k2)

        name!!.text = food.getName()
        name!!.setTextColor(ContextCompat.getColor(requireContext(), R.color.c))

        val category = box.findViewById<TextView>(R.id.i2)

        category!!.text = food.getCount().toString()
        box.setBackgroundColor(getWindowBackgroundColor())

        return box
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        formatSymbols = DecimalFormatSymbols()
        formatSymbols.decimalSeparator = '.'

        decimalFormat = DecimalFormat("0", formatSymbols)
        // appComponent must be assigned here, before the lookups below use it.
        appComponent = SingletonUserDatabase.getInstance(requireContext())

        val database: String
        val barcode: Int

        // Saved state takes precedence over arguments, so a recreated dialog uses what
        // onSaveInstanceState wrote.
        if (savedInstanceState != null) {
            database = savedInstanceState.getString("viewRecipeDF.bundle.product.database", "")
            barcode = savedInstanceState.getInt("viewRecipeDF.bundle.product.id", 0)
        } else {
            database = requireArguments().getString("viewRecipeDF.bundle.product.database", "")
            barcode = requireArguments().getInt("viewRecipeDF.bundle.product.id", 0)
        }

        // Any other value, including the "" default, keeps the default Product, and its recipe
        // items are still requested.
        if (database == "User.db") {
            product = appComponent.getWeightStore().findById(barcode.toString())
        }

        val menu = arrayListOf<RecipeIngredient>()
        menu.addAll(appComponent.getCloudStore().getRecipeItems(product))

        recipe.loadRecords(menu)

        val builder = AlertDialog.Builder(requireContext())
        binding = PanelBinding.inflate(layoutInflater, null, false)

        binding!!.divider.setBackgroundColor(getWindowContentColor())
        binding!!.infoText.text = localizedResources.getString(R.string.w0)
        binding!!.infoText.setTextColor(getWindowContentColor())

        for (ingredient in recipe.getIngredients()) {
            val box = createIngredientView(ingredient)

            binding!!.infoLayout.addView(box)
        }

        // With no unit ingredients the whole comments section is hidden, and its title is never
        // set.
        if (recipe.getUnitIngredients().isEmpty()) {
            binding!!.comments.visibility = View.GONE
        } else {
            binding!!.titleText.text = localizedResources.getString(R.string.j1)
            binding!!.titleText.setTextColor(getWindowContentColor())

            for (ingredient in recipe.getUnitIngredients()) {
                val box = createCommentView(ingredient)

                binding!!.comments.addView(box)
            }
        }

        builder.setView(binding!!.root)
        binding!!.container.setBackgroundColor(getWindowBackgroundColor())

        // Called after binding is assigned, so the early return in setupVideoLink is not taken
        // here.
        setupVideoLink()

        return builder.create()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putInt("viewRecipeDF.bundle.product.id", product.getServings())
        outState.putString("viewRecipeDF.bundle.product.database", product.getDatabaseName())
    }

    private fun setupVideoLink() {
        val viewCopy = binding ?: return

        val backgroundColor = getWindowBackgroundColor()
        val pressedColor = ContextCompat.getColor(requireContext(), R.color.F)

        viewCopy.primaryButton.applyOverlayColor(backgroundColor, pressedColor)
        viewCopy.primaryButton.setImageColor(getWindowContentColor())
        viewCopy.primaryButton.setOnClickListener { dismiss() }

        // The video button is always visible; without a video it gets a different icon and colour,
        // and both overlay colours are the background, so pressing shows no highlight.
        viewCopy.videoLink.visibility = View.VISIBLE

        if (recipe.getChunkHolder().hasVideo()) {
            recipe.getChunkHolder().update()

            viewCopy.videoLink.applyOverlayColor(backgroundColor, pressedColor)
            viewCopy.videoLink.setImageResource(R.mipmap.d)
            viewCopy.videoLink.setImageColor(getWindowContentColor())
        } else {
            val color = ContextCompat.getColor(requireContext(), R.color.p)

            viewCopy.videoLink.setImageResource(R.mipmap.c)
            viewCopy.videoLink.applyOverlayColor(getWindowBackgroundColor(), getWindowBackgroundColor())
            viewCopy.videoLink.setImageColor(color)
        }

        viewCopy.videoLink.setOnClickListener {
            // hasVideo is checked again at click time, so a click opens nothing when it reports
            // false.
            if (recipe.getChunkHolder().hasVideo()) {
                openVideo()
            }
        }
    }

    private fun openVideo() {
        val url = Uri.parse(recipe.getChunkHolder().getVideo().getUrl())
        val intent = Intent(Intent.ACTION_VIEW, url)

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        try {
            // ActivityNotFoundException is caught when no app can handle the URL, so the click
            // then does nothing.
            startActivity(intent)
        } catch (error: ActivityNotFoundException) { }
    }
}
