/*
 * Edits a recipe draft stored in the RecipeTemp table and shows it as ingredient lines, comment
 * lines, an output-weight line, a link line and nutrient totals. rebuildViews reloads the draft
 * from RecipeTemp into the RecipeBuilder and redraws the list. Each change path writes to
 * RecipeTemp first and then calls rebuildViews: context-menu actions, dialog and tare results
 * arriving in onActivityResult, and deletes. onCreateContextMenu records the pressed row in
 * contextView, and onContextItemSelected reads that row's RecipeTemp id back from its TextView.
 * Saving turns the draft into a recipe entity, inserts or replaces the stored recipe and finishes
 * the host activity, while onPause writes the cleaned name back to RecipeTemp row 0.
 */
package com.obvolix.caloriecount.fragment

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.commit

import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.activities.RecipeFoodSearchActivity
import com.obvolix.caloriecount.view.ColoredImageButton
import com.google.firebase.firestore.FirebaseFirestore

import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Locale

import unnamed.RecipeLink
import unnamed.BackPressHelper
import unnamed.RecipeDetails
import unnamed.RecipeBuilder
import unnamed.MealDialogFragment
import unnamed.EditedProductUpdater
import unnamed.FormatUtils
import unnamed.NoOpClickListener
import unnamed.UserDatabase
import unnamed.WeightAndPlaceDialog
import unnamed.RecipeItem
import unnamed.DayTouchListener
import unnamed.CommentDialogFragment
import unnamed.StringUtils
import unnamed.ErrorReporter
import unnamed.CaloriePickerDialog
import unnamed.MultiListener
import unnamed.NutritionDatabase
import androidx.viewbinding.ViewBindings
import unnamed.VideoLinkDialog
import unnamed.FragmentBinding
import unnamed.BaseFragment
import unnamed.FoodEntry
import unnamed.toProduct
import unnamed.toFoodEntry
import unnamed.LinkEnabledClickListener
import androidx.core.content.ContextCompat
import unnamed.RecipeButtonClickListener
import unnamed.ReadOnlyLinkClickListener
import unnamed.TouchHighlightListener

/**
 * Handles clicks for its own buttons and list rows. The class is open, but its lifecycle and menu
 * overrides are final, so subclasses cannot change that flow.
 */
open class RecipeFragment : BaseFragment(), View.OnClickListener {

    /**
     * Created in onCreateView and set to null in onDestroy. Every use dereferences it with !!, so
     * any method that touches it must run between those two callbacks.
     */
    var views: FragmentBinding? = null

    /**
     * In-memory draft shared by all handlers. rebuildViews refills it from RecipeTemp, so between
     * a database write and the next rebuild it still holds the previous state, and
     * recordOutputWeight relies on that.
     */
    val draft = RecipeBuilder()
    /**
     * Empty until onCreateView sets it to the grams string, which must happen before the first
     * rebuildViews so that row texts carry the unit.
     */
    var unitLabel = ""
    /**
     * Whole-number format with '.' symbols, used for the output percentage; HALF_DOWN sends an
     * exact tie down, so 82.5 prints as "82".
     */
    val weightFormat: DecimalFormat =
        DecimalFormat("0", FormatUtils.decimalSymbols('.')).apply { roundingMode = RoundingMode.HALF_DOWN }
    /**
     * One-decimal and two-decimal formats for nutrient values, both using '.' symbols regardless
     * of locale; for example 0.456 prints as "0.5" and "0.46".
     */
    val oneDecimalFormat: DecimalFormat = DecimalFormat("0.0", FormatUtils.decimalSymbols('.'))
    val twoDecimalFormat: DecimalFormat = DecimalFormat("0.00", FormatUtils.decimalSymbols('.'))
    /**
     * Set by onCreateContextMenu to the long-pressed view and read by onContextItemSelected to
     * decide which row a menu item applies to.
     */
    var contextView: View? = null
    /**
     * Restored from the saved-instance bundle in onCreateView and written back in
     * onSaveInstanceState under the same key.
     */
    var selectedIngredient: RecipeItem? = null
    /**
     * Set to false once a save succeeds, so that onPause does not write a name row back into
     * RecipeTemp while the activity is finishing.
     */
    var saveOnPause = true
    /**
     * Registered with the parent fragment manager as the result listener for the video-link and
     * comment dialogs before each of them is shown.
     */
    val resultListener = MultiListener(this, 12)

    /**
     * Reloads the draft from RecipeTemp and rebuilds every row and total. Each handler calls it
     * after changing the table, so it must be able to run repeatedly on an already-filled list.
     */
    fun rebuildViews() {
        val recipe = draft
        // Cleared before reloading so that, when RecipeTemp no longer holds an output weight (for
        // example after reset_m), the draft does not keep the old one.
        recipe.outputWeight = 0
        // Throws ClassCastException if recipeResult is any other type; the link section below and
        // the link menu handlers depend on this cast.
        val recipeBox = recipe.recipeResult as RecipeLink

        // Ingredient, comment and output rows all come from RecipeTemp, so the table, not the
        // draft, is the source of truth.
        val recipeTemps = repositories().recipeTemp.loadRecipeTemps()
        recipe.loadItems(recipeTemps)

        // The recipe name is stored in the RecipeTemp row with _id 0
        val recipeTemp = repositories().recipeTemp
        var nameItem = RecipeItem()
        // Reads row _id 0 directly through the database, bypassing the repository loaders used
        // above.
        val cursor = (recipeTemp.database as UserDatabase).writableDatabase.query(
            "RecipeTemp", BackPressHelper.RECIPE_TEMP_COLUMNS, "_id = ?", arrayOf(0.toString()), null, null, null
        )
        // With no row, nameItem stays a fresh RecipeItem and its default name becomes the recipe
        // name; if several rows matched, the last one read wins.
        if (cursor.moveToFirst()) {
            for (index in 0 until cursor.count) {
                nameItem = recipeTemp.recipeTempFromCursor(cursor)
                cursor.moveToNext()
            }
        }
        cursor.close()
        recipe.recipeName = nameItem.name

        // Fills the field only when it is empty, so a name typed by the user or restored from
        // saved state is not replaced by the stored one.
        if (views!!.productName.text.isEmpty()) views!!.productName.setText(recipe.recipeName)
        // Removes all rows, including the output-weight line, before re-adding them; without this
        // each rebuild would duplicate the list.
        views!!.productList.removeAllViews()
        for (mk in recipe.ingredients) {
            // Colours are looked up once per ingredient and used for the weight and macro labels
            // (first colour) and for the fiber and salt labels (second colour).
            val color = ContextCompat.getColor(requireContext(), R.color.protein_black)
            val secondColor = ContextCompat.getColor(requireContext(), R.color.fiber_black)
            val line: View = LayoutInflater.from(requireContext()).inflate(R.layout.higher_product_line, null)
            (line.findViewById<View>(R.id.productName) as TextView).apply {
                text = mk.name
                setTextColor(Color.BLACK)
            }
            (line.findViewById<View>(R.id.ProductID) as TextView).text = mk.id.toString()
            (line.findViewById<View>(R.id.ProductCalorie) as TextView).apply {
                setTextColor(Color.BLACK)
                // Calories are shown with one decimal; the weight below is shown as the raw
                // integer followed by unitLabel.
                text = oneDecimalFormat.format(mk.calorie.toDouble())
            }
            (line.findViewById<View>(R.id.ProductWeight) as TextView).apply {
                text = "${res().getString(R.string.W_)} ${mk.weight} $unitLabel"
                setTextColor(color)
            }
            (line.findViewById<View>(R.id.ProductProtein) as TextView).apply {
                text = "${res().getString(R.string.B_)} ${oneDecimalFormat.format(mk.protein.toDouble())} $unitLabel"
                setTextColor(color)
            }
            (line.findViewById<View>(R.id.ProductFat) as TextView).apply {
                text = "${res().getString(R.string.G_)} ${oneDecimalFormat.format(mk.fat.toDouble())} $unitLabel"
                setTextColor(color)
            }
            (line.findViewById<View>(R.id.ProductUglevod) as TextView).apply {
                text = "${res().getString(R.string.U_)} ${oneDecimalFormat.format(mk.uglevod.toDouble())} $unitLabel"
                setTextColor(color)
            }
            // line for fiber and salt
            val secondLine = line.findViewById<View>(R.id.secondLine)!!.apply { visibility = View.GONE }
            // Fiber and salt start hidden on every line and are revealed only by the check below.
            val fiberText = secondLine.findViewById<TextView>(R.id.fiber)!!.apply { visibility = View.INVISIBLE }
            val saltText = secondLine.findViewById<TextView>(R.id.salt)!!.apply { visibility = View.INVISIBLE }
            line.findViewById<TextView>(R.id.dumb1)!!.visibility = View.INVISIBLE
            line.findViewById<TextView>(R.id.dumb2)!!.visibility = View.INVISIBLE
            // The line appears when either value is non-zero, but each label shows only if its own
            // value is positive. For example, fiber 0 and salt 0.4 show the line with only "0.40"
            // for salt, and a negative value shows the line with that label still invisible.
            if (mk.fiber != 0.0f || mk.salt != 0.0f) {
                secondLine.visibility = View.VISIBLE
                fiberText.visibility = if (mk.fiber > 0.0f) View.VISIBLE else View.INVISIBLE
                fiberText.text =
                    "${res().getString(R.string.Fiber_)} ${oneDecimalFormat.format(mk.fiber.toDouble())} $unitLabel"
                fiberText.setTextColor(secondColor)
                saltText.visibility = if (mk.salt > 0.0f) View.VISIBLE else View.INVISIBLE
                saltText.setTextColor(secondColor)
                // Salt strictly between 0 and 1 gets two decimals (0.35 stays "0.35"); anything
                // else gets one (2.34 becomes "2.3").
                val saltValue = if (mk.salt > 0.0f && mk.salt < 1.0f) {
                    twoDecimalFormat.format(mk.salt.toDouble())
                } else {
                    oneDecimalFormat.format(mk.salt.toDouble())
                }
                saltText.text = "${res().getString(R.string.Salt_)} $saltValue $unitLabel"
            }
            line.apply {
                // onClick does nothing for ProductLine or commentLine ids, so these rows are used
                // through the context menu registered below.
                setOnClickListener(this@RecipeFragment)
                setOnTouchListener(TouchHighlightListener(1))
            }
            registerForContextMenu(line)
            views!!.productList.addView(line)
        }

        // Comment rows follow the ingredients and keep their RecipeTemp id in commentId, which the
        // delete and edit menu actions parse back.
        for (mk in recipe.unitItems) {
            val commentLine = LayoutInflater.from(requireContext()).inflate(R.layout.recipe_comment_line, null)
            commentLine.apply {
                (findViewById<View>(R.id.commentValue) as TextView).apply {
                    text = mk.name
                    setTextColor(interfaceColor())
                }
                (findViewById<View>(R.id.commentId) as TextView).text = mk.id.toString()
                setOnClickListener(this@RecipeFragment)
                setOnTouchListener(TouchHighlightListener(2))
            }
            registerForContextMenu(commentLine)
            views!!.productList.addView(commentLine)
        }

        // Output weight line
        if (recipe.totalCount() > 0) {
            // Added only when the ingredient total is positive, and inserted at index 0 so that it
            // sits above the ingredient lines.
            LayoutInflater.from(requireContext()).inflate(R.layout.output_weight_line, null).apply {
                val outputWeightData = findViewById<View>(R.id.outputWeightData) as TextView
                if (recipe.outputWeight > 0) {
                    outputWeightData.setTextColor(interfaceColor())
                    // The percent is the yield relative to the ingredient total. For example,
                    // output 800 with total 1000 gives 80.0 and the text "(80%) 800 g"; with no
                    // output weight the line shows the total alone, such as "1000 g".
                    val percent: Float = recipe.outputWeight * 100.0F / recipe.totalCount()
                    val percentString = if (percent > 0f) {
                        "(${weightFormat.format(percent.toDouble())}%)"
                    } else if (percent < 0f) "(${weightFormat.format(percent.toDouble())}%)" else ""
                    outputWeightData.text = "$percentString ${recipe.outputWeight} ${res().getString(R.string.g)}"
                } else {
                    outputWeightData.text = "${recipe.totalCount()} ${res().getString(R.string.g)}"
                }
                (findViewById<TextView>(R.id.outputWeightHint))!!.text =
                    res().getString(R.string.outputWeightHint)
                visibility = View.VISIBLE
                setOnTouchListener(TouchHighlightListener(3))
                // Registering this line lets onCreateContextMenu show the output menu for it,
                // where reset_m is offered only when an output weight exists.
                registerForContextMenu(this)
                // Index 0 places it before the rows added above, even though it is built after
                // them.
                views!!.productList.addView(this, 0)
            }
        }

        // Totals come from sumItems. The fiber and salt block below appears only when either sum
        // is positive and always uses two decimals, unlike the per-line rule.
        val sum = recipe.sumItems()
        views!!.proteinData.text = oneDecimalFormat.format(sum.protein.toDouble())
        views!!.fatData.text = oneDecimalFormat.format(sum.fat.toDouble())
        views!!.uglevodData.text = oneDecimalFormat.format(sum.uglevod.toDouble())
        views!!.calorieData.text = oneDecimalFormat.format(sum.calorie.toDouble())
        views!!.calorieData.setTextColor(interfaceColor())
        if (sum.fiber > 0.0f || sum.salt > 0.0f) {
            views!!.fiberSalt.visibility = View.VISIBLE
            views!!.fiberValue.text = "${twoDecimalFormat.format(sum.fiber.toDouble())} $unitLabel"
            views!!.saltValue.text = "${twoDecimalFormat.format(sum.salt.toDouble())} $unitLabel"
        } else {
            views!!.fiberSalt.visibility = View.GONE
        }
        // The link line and icon are reset to non-clickable no-op listeners on every rebuild, so
        // listeners from an earlier state with a link do not survive once the link is gone.
        views!!.linkLine.apply {
            this.isClickable = false
            setOnClickListener(NoOpClickListener())
        }
        views!!.linkIcon.apply {
            this.isClickable = false
            setOnClickListener(NoOpClickListener())
        }
        views!!.linkHeader.text = res().getString(R.string.cookingInstructions)
        // The link line is hidden when the ingredient total is zero, even if a link exists.
        if (recipe.totalCount() == 0) {
            views!!.linkLine.visibility = View.GONE
        } else {
            views!!.linkLine.visibility = View.VISIBLE
        }
        // With a link, the line becomes clickable, takes a DayTouchListener and gets the link
        // context menu (watch or delete); the icon uses the enabled image tinted with the
        // interface colour.
        if (recipeBox.hasLink()) {
            recipeBox.normalizeLink()
            views!!.linkLine.apply {
                this.isClickable = true
                setOnTouchListener(DayTouchListener(this@RecipeFragment, 10))
            }
            registerForContextMenu(this.views!!.linkLine)
            views!!.linkIcon.apply {
                setImageResource(R.mipmap.video_link_enabled)
                setButtonColors(Color.WHITE, Color.WHITE)
                setImageColor(interfaceColor())
                setOnClickListener(LinkEnabledClickListener(this@RecipeFragment))
            }
        } else {
            // Without a link, the context menu is removed so that watch or delete cannot be
            // offered, and taps go to RecipeButtonClickListener; the icon is shown greyed out.
            unregisterForContextMenu(views!!.linkLine)
            views!!.linkLine.setOnClickListener(RecipeButtonClickListener(this))
            val color = ContextCompat.getColor(requireContext(), R.color.c_grey)
            views!!.linkIcon.apply {
                setImageResource(R.mipmap.video_link_disabled)
                setButtonColors(Color.WHITE, Color.WHITE)
                setImageColor(color)
                setOnClickListener(ReadOnlyLinkClickListener(this@RecipeFragment))
            }
        }
    }

    /**
     * Opens the video-link dialog prefilled with the current video string. The listener is
     * registered before show so that the dialog's result under "video.link.dialog.request" reaches
     * resultListener.
     */
    fun showVideoLinkDialog() {
        val dialog = VideoLinkDialog().apply { arguments = Bundle() }
        parentFragmentManager.setFragmentResultListener("video.link.dialog.request", this, resultListener)
        dialog.requireArguments().putString(
            "video.link.dialog.bundle.video.link",
            ((draft.recipeResult as RecipeLink).document as RecipeDetails).video
        )
        dialog.show(parentFragmentManager, "video.link.dialog")
    }

    /**
     * Keeps the yield percentage when the ingredient total changes. It compares the in-memory
     * draft, which still holds the totals from before the latest edit, with a fresh builder loaded
     * from RecipeTemp, which already has the edit. Callers must therefore run it after writing the
     * table and before rebuildViews.
     */
    fun recordOutputWeight() {
        val recipeDetails = RecipeBuilder()
        recipeDetails.loadItems(repositories().recipeTemp.loadRecipeTemps())
        // These come from RecipeTemp after the latest change; previousOutput is the stored output
        // weight and previousWeight is the new ingredient total.
        val previousOutput = recipeDetails.outputWeight // Previous output weight
        val previousWeight = recipeDetails.totalCount()

        val recipe = draft
        // Rescales only when the draft had ingredients and an output weight and the table still
        // holds an output weight. Paths that store a new output weight zero the draft's value
        // first, so their own entry is not rescaled.
        if (recipe.totalCount() > 0 && recipe.outputWeight > 0 && previousOutput > 0) {
            // Algebraically this is outputWeight * 100 / total, computed as a float; for example,
            // 800 of 1000 gives 80.0.
            val currentPercentage = recipe.outputWeight * 100 * 100.0f / (recipe.totalCount() * 100)
            // Applies that yield to the ingredient total now stored. For example, 80.0 of a new
            // 1200 g total gives 960 g, rounded to the nearest gram.
            val newOutputWeight = Math.round(previousWeight * currentPercentage / 100.0f)
            val mk = RecipeItem().apply {
                name = "OutputWeight"
                weight = newOutputWeight
            }
            // Stored under the name "OutputWeight" with mode 1, the same mode and name that
            // reset_m passes to deleteRecipeTemp.
            repositories().recipeTemp.saveRecipeTemp(mk, 1)
        }
    }

    /**
     * Receives results from the weight dialogs (request 102), the ingredient tare screen (200) and
     * the output tare screen (400). Any other successful result, such as request 7 from the food
     * search, matches no branch but still runs the rescale and rebuild below.
     */
    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result or missing data returns before any write or redraw.
        if (resultCode != Activity.RESULT_OK || data == null) return
        val recipe = draft
        when (requestCode) {
            200 -> {
                val itemId = data.getIntExtra("item.id", 0)
                val tareWeight = data.getIntExtra("tare.weight", 0)
                val mk = repositories().recipeTemp.loadRecipeTempById(itemId.toString())
                // Tare is applied only to a found row whose weight exceeds it. For example, 500
                // with tare 120 becomes 380, while a tare of 500 leaves the row unchanged.
                if (mk.id > 0 && mk.weight > tareWeight) {
                    val newWeight = mk.weight - tareWeight
                    mk.changeWeight(newWeight)
                    repositories().recipeTemp.saveRecipeTemp(mk, 0)
                }
            }
            102 -> {
                val weight = data.getIntExtra("bundle.calorie", 0)
                data.getStringExtra("bundle.last.eating")

                // The product extra must be present and a FoodEntry, otherwise the cast throws; it
                // is not used afterwards.
                val product: FoodEntry =
                    data.getSerializableExtra("bundle.product") as FoodEntry
                val id = data.getIntExtra("id", 0)
                // The mode is the one the context menu wrote into the dialog bundle: 5 edit, 6
                // add, 7 subtract, 8 output weight. The default of 2 matches no branch.
                when (data.getIntExtra("bundle.dialogMode.edit", 2)) {
                    5 -> {
                        val mk = repositories().recipeTemp.loadRecipeTempById(id.toString())
                        // Edit replaces the weight, but only with a positive value; 0 leaves the
                        // row as it was.
                        if (weight > 0) {
                            mk.changeWeight(weight)
                            repositories().recipeTemp.saveRecipeTemp(mk, 0)
                        }
                    }
                    6 -> {
                        val mk = repositories().recipeTemp.loadRecipeTempById(id.toString())
                        // Add: 200 g plus 50 g gives 250 g; a result of zero or less is not saved.
                        val newWeight = mk.weight + weight
                        if (newWeight > 0) {
                            mk.changeWeight(newWeight)
                            repositories().recipeTemp.saveRecipeTemp(mk, 0)
                        }
                    }
                    7 -> {
                        val mk = repositories().recipeTemp.loadRecipeTempById(id.toString())
                        // Subtract: 200 g minus 250 g gives -50, which is ignored, so a row can
                        // never be reduced to zero this way.
                        val newWeight = mk.weight - weight
                        if (newWeight > 0) {
                            mk.changeWeight(newWeight)
                            repositories().recipeTemp.saveRecipeTemp(mk, 0)
                        }
                    }
                    8 -> {
                        if (weight > 0) {
                            val mk = RecipeItem().apply {
                                name = "OutputWeight"
                                this.weight = weight
                            }
                            repositories().recipeTemp.saveRecipeTemp(mk, 1)
                            // Zeroing the draft makes recordOutputWeight skip its rescale, so the
                            // weight just entered is stored as typed.
                            recipe.outputWeight = 0
                        }
                    }
                }
            }
            400 -> {
                // tare calculation
                val tareWeight: Int =
                    data.getIntExtra("tare.weight", 0)
                // Without an output weight the ingredient total is the starting point; for
                // example, total 1000 with tare 150 stores 850, while a tare of 1000 or more
                // stores nothing.
                var outputWeight = recipe.outputWeight
                if (outputWeight == 0) outputWeight = recipe.totalCount()
                val currentTare = outputWeight - tareWeight
                if (currentTare > 0) {
                    val mk = RecipeItem().apply {
                        name = "OutputWeight"
                        weight = currentTare
                    }
                    repositories().recipeTemp.saveRecipeTemp(mk, 1)
                    // Zeroed for the same reason as in mode 8, so the tared value is not rescaled
                    // afterwards.
                    recipe.outputWeight = 0
                }
            }
        }
        // This order matters: recordOutputWeight still needs the draft's old totals, which
        // rebuildViews would overwrite.
        recordOutputWeight()
        rebuildViews()
    }

    /**
     * Routes taps from the four buttons in the layout. Ingredient and comment rows also call this
     * method but fall into an empty branch.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.addProductButton) {
            val recipe = draft
            // The food search gets the interface colour from this activity's intent, falling back
            // to the current colour. It also receives the draft's own recipe id and database name
            // as the unwanted product, and its result comes back to onActivityResult with request
            // 7.
            val intent = Intent(context, RecipeFoodSearchActivity::class.java)
            intent.putExtra(
                "extra.interface.color",
                requireActivity().intent.getIntExtra("extra.interface.color", interfaceColor())
            )
            intent.putExtra("extra.unwanted.product.id", recipe.recipeId)
            intent.putExtra("extra.unwanted.product.database", "User.db")
            startActivityForResult(intent, 7)
        } else if (v.id == R.id.ProductLine || v.id == R.id.commentLine) {
            // Lines react only through their context menus
        } else if (v.id == R.id.saveButton) { // Save Button click
            // Saving requires a non-empty name field and at least one ingredient; each failure
            // shows a toast and leaves everything untouched.
            if (views!!.productName.text.isEmpty()) {
                // Show toast with no-name warning
                Toast.makeText(context, res().getString(R.string.ToastNoName), Toast.LENGTH_LONG).show()
                return
            }
            if (draft.ingredients.isEmpty()) {
                // Show toast with error: no ingredients
                Toast.makeText(context, res().getString(R.string.ToastNoIngredients), Toast.LENGTH_LONG).show()
                return
            }
            // The name is taken from the field as typed, without the trimming and capitalising
            // that onPause applies.
            draft.recipeName = views!!.productName.text.toString()
            val itemList = draft.toItemList()

            val product = draft.toRecipeEntity()
            if (StringUtils.isBlank(product.document)) {
                product.document =
                    FirebaseFirestore.getInstance().collection("BarcodeSandbox").document().id
            }
            val mode = draft.recipeMode
            // Mode 0 inserts a new recipe through the repository; mode 1 updates an existing one;
            // any other mode skips both and only finishes with the success result.
            if (mode == 0) { // New recipe
                repositories().recipes.saveRecipe(product.toProduct(), itemList) // Insert in DB
            } else if (mode == 1) { // Changed Recipe
                // Keep the old product's addedBy and document
                val oldProduct: FoodEntry = repositories().products.loadProductByIdMode(product.id).toFoodEntry()
                product.setAddedBy(oldProduct.addedBy)
                product.setDocument(oldProduct.document)

                val repository = repositories().recipes
                val format = repository.format
                val database = repository.database as UserDatabase

                // Replace the old recipe lines
                if (database.writableDatabase.delete("Recipe", "Number = ?", arrayOf(product.id.toString())) > 0) {
                    repository.markChanged(product.toProduct())
                    for (mk1 in itemList) {
                        val values = ContentValues()
                        values.put("RecipeName", product.name)
                        values.put("ProductName", mk1.name)
                        // Macro values go through the repository's own format as strings, while
                        // fiber and salt are stored as raw floats.
                        values.put("Protein", format.format(mk1.protein.toDouble()))
                        values.put("Fat", format.format(mk1.fat.toDouble()))
                        values.put("Uglevod", format.format(mk1.uglevod.toDouble()))
                        values.put("Calorie", format.format(mk1.calorie.toDouble()))
                        values.put("Weight", mk1.weight)
                        values.put("RecipeNameSearch", product.nameSearch)
                        values.put("Number", product.id)
                        values.put("Fiber", mk1.fiber)
                        values.put("Salt", mk1.salt)
                        // Document is written only when non-empty, leaving the column to its
                        // default otherwise.
                        if (mk1.document.isNotEmpty()) {
                            values.put("Document", mk1.document)
                        }
                        values.put("Action", mk1.action)
                        values.put("SourceId", mk1.sourceId)
                        values.put("SourceDatabase", mk1.sourceDatabase)
                        values.put("SourceDocument", mk1.sourceDocument)
                        database.writableDatabase.insert("Recipe", null, values)
                    }
                    DecimalFormat("0.000000", FormatUtils.decimalSymbols('.'))
                    // In this branch the draft table is emptied only after the new lines are
                    // inserted.
                    database.writableDatabase.delete("RecipeTemp", null, null)
                }
                // The edited product is pushed to diary and menu entries, then
                // EditedProductUpdater reconciles diary, recipe, menu and favourite entries using
                // both the old and new versions.
                repositories().diary.updateProduct(product.toProduct())
                repositories().menus.updateProduct(product.toProduct())

                EditedProductUpdater.updateDiaryEntries(oldProduct, product, repositories())
                EditedProductUpdater.updateRecipeLines(oldProduct, product, repositories())
                EditedProductUpdater.updateMenuEntries(oldProduct, product, repositories())
                EditedProductUpdater.updateFavoriteEntries(oldProduct, product, repositories())
            }
            // The caller receives a toast text with the recipe name in angle brackets between two
            // string resources.
            val intent = Intent()
            intent.putExtra(
                "Toast",
                "${res().getString(R.string.ToastRecipeCreated1)} <${product.name}> ${res().getString(R.string.ToastRecipeCreated2)}"
            )
            // Cleared before finish so that the onPause that follows does not re-add a name row.
            saveOnPause = false
            requireActivity().setResult(Activity.RESULT_OK, intent)
            requireActivity().finish()
        } else if (v.id == R.id.resetButton) { // Delete products list
            (repositories().recipeTemp.database as UserDatabase).writableDatabase
                .delete("RecipeTemp", null, null) // Delete recipeTemp
            // The field is cleared as well; saveOnPause stays true, but onPause skips an empty
            // name, so the just-emptied table gets no name row back.
            views!!.productName.setText("") // Delete recipe name.

            // An empty Toast extra is returned with RESULT_OK, so the caller is told the screen
            // closed successfully, with no message text.
            val intent = Intent().apply { putExtra("Toast", "") }
            requireActivity().setResult(Activity.RESULT_OK, intent)
            requireActivity().finish()
        } else if (v.id == R.id.commentButton) {
            // A new comment is requested with empty text and id 0; the dialog's result arrives
            // through resultListener under "day.fragment.comment.dialog".
            val arguments = Bundle()
            val dialog = CommentDialogFragment().apply { this.arguments = arguments }
            parentFragmentManager.setFragmentResultListener("day.fragment.comment.dialog", this, resultListener)
            val bundle = dialog.requireArguments()
            bundle.putString("commentDF.comment", "")
            bundle.putInt("commentDF.id", 0)
            dialog.show(parentFragmentManager, "commentDF")
        }
    }

    /**
     * Branches are tested in order. Most need contextView, which onCreateContextMenu sets;
     * reset_m, the link items and copy do not check it.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        when {
            item.itemId == R.id.delete_m && contextView != null -> {
                if (contextView!!.id == R.id.ProductLine) {
                    // remove the ProductLine from database
                    val id = (contextView!!.findViewById<View>(R.id.ProductID) as TextView).text.toString()
                    // After the row is removed, the output weight is rescaled to the smaller total
                    // before redrawing. For example, total 1000 with output 800 minus a 200 g
                    // ingredient becomes 640.
                    repositories().recipeTemp.deleteRecipeTemp(0, id)
                    recordOutputWeight()
                    rebuildViews() // This function resets outputWeight to 0.
                } else if (contextView!!.id == R.id.commentLine) {
                    // remove the commentLine from database
                    val id = contextView!!.findViewById<View>(R.id.commentId) as TextView
                    repositories().recipeTemp.deleteRecipeTemp(0, id.text.toString())
                    // Deleting a comment redraws without calling recordOutputWeight.
                    rebuildViews()
                }
            }
            item.itemId == R.id.edit_m && contextView != null -> { // Edit Button
                if (contextView!!.id == R.id.ProductLine) {
                    // Opens the weight dialog in mode 5 prefilled with the current weight,
                    // choosing the picker or the keyboard dialog from the weight-picker setting.
                    // The target request 102 routes the result back to onActivityResult.
                    val id = (contextView!!.findViewById<View>(R.id.ProductID) as TextView).text.toString() // Position in DB
                    val mk: RecipeItem = repositories().recipeTemp.loadRecipeTempById(id)
                    val weight: Int = mk.weight // Weight of ProductLine
                    val itemId: Int = mk.id
                    val product = FoodEntry(mk)
                    val lastEating: String = mk.lastEating
                    if (repositories().settings.loadWeightPickerMode() == 0) {
                        val dialog: CaloriePickerDialog = CaloriePickerDialog()
                        val dialogBundle = FormatUtils.intBundle(5, weight, "bundle.dialogMode.edit", "bundle.calorie")
                        dialogBundle.putString("bundle.last.eating", lastEating)
                        // "id" is first written as 0 and then overwritten with the row's
                        // RecipeTemp id; branch 5 reads "id" from the result.
                        dialogBundle.putInt("id", 0)
                        dialog.arguments = dialogBundle
                        dialog.setTargetFragment(this, 102)
                        val bundle = dialog.requireArguments()
                        bundle.putInt("id", itemId)
                        bundle.putSerializable("bundle.product", product)
                        dialog.show(parentFragmentManager, "weight.and.place.picker.dialog")
                    } else {
                        val dialog: WeightAndPlaceDialog = WeightAndPlaceDialog()
                        val dialogBundle = FormatUtils.intBundle(5, weight, "bundle.dialogMode.edit", "bundle.calorie")
                        dialogBundle.putString("bundle.last.eating", lastEating)
                        dialogBundle.putInt("id", 0)
                        dialog.arguments = dialogBundle
                        dialog.setTargetFragment(this, 102)
                        val bundle = dialog.requireArguments()
                        bundle.putInt("id", itemId)
                        bundle.putSerializable("bundle.product", product)
                        dialog.show(parentFragmentManager, "weight.and.place.keyboard.dialog")
                    }
                } else if (contextView!!.id == R.id.outputWeight) {
                    // Mode 8 is prefilled with the output weight, or with the ingredient total
                    // when none is stored, matching the fallback used for output tare.
                    val recipe = draft
                    var weight = recipe.outputWeight
                    if (weight == 0) {
                        weight = recipe.totalCount()
                    }
                    if (repositories().settings.loadWeightPickerMode() == 0) {
                        val dialog: CaloriePickerDialog = CaloriePickerDialog()
                        val dialogBundle = FormatUtils.intBundle(8, weight, "bundle.dialogMode.edit", "bundle.calorie")
                        dialogBundle.putString("bundle.last.eating", "")
                        dialogBundle.putInt("id", 0)
                        dialog.arguments = dialogBundle
                        dialog.setTargetFragment(this, 102)
                        val bundle = dialog.requireArguments()
                        bundle.putInt("id", 0)
                        bundle.putSerializable("bundle.product", FoodEntry())
                        dialog.show(parentFragmentManager, "weight.and.place.picker.dialog")
                    } else {
                        val dialog: WeightAndPlaceDialog = WeightAndPlaceDialog()
                        val dialogBundle = FormatUtils.intBundle(8, weight, "bundle.dialogMode.edit", "bundle.calorie")
                        dialogBundle.putString("bundle.last.eating", "")
                        dialogBundle.putInt("id", 0)
                        dialog.arguments = dialogBundle
                        dialog.setTargetFragment(this, 102)
                        val bundle = dialog.requireArguments()
                        bundle.putInt("id", 0)
                        bundle.putSerializable("bundle.product", FoodEntry())
                        dialog.show(parentFragmentManager, "weight.and.place.keyboard.dialog")
                    }
                } else if (contextView!!.id == R.id.commentLine) {
                    val commentValue = (contextView!!.findViewById<View>(R.id.commentValue) as TextView).text.toString()
                    val id2 = contextView!!.findViewById<View>(R.id.commentId) as TextView
                    // toInt throws on non-numeric text; rebuildViews fills commentId from the
                    // row's integer id.
                    val id = id2.text.toString().toInt() // Position in DB

                    val arguments = Bundle()
                    val dialog = CommentDialogFragment().apply { this.arguments = arguments }
                    parentFragmentManager.setFragmentResultListener("day.fragment.comment.dialog", this, resultListener)
                    val bundle = dialog.requireArguments()
                    bundle.putString("commentDF.comment", commentValue)
                    bundle.putInt("commentDF.id", id)
                    dialog.show(parentFragmentManager, "commentDF")
                }
            }
            item.itemId == R.id.minus_tare_m && contextView != null && contextView!!.id == R.id.ProductLine -> { // Tare
                // Opens TareFragment on the back stack with the row id. Its result returns under
                // request 200, where the tare is subtracted from this row.
                val id: String = (contextView!!.findViewById<View>(R.id.ProductID) as TextView).text.toString() // Position in DB
                val mk: RecipeItem = repositories().recipeTemp.loadRecipeTempById(id)
                val fragment = TareFragment().apply { arguments = Bundle() }
                val bundle: Bundle = fragment.requireArguments()
                bundle.putInt("item.id", mk.id) // from recipeTemp table
                bundle.putInt("bundle.interface.color", interfaceColor())
                bundle.putBoolean("show.date", false) // Don't show date
                bundle.putBoolean("reset.navigation.icon", false)
                fragment.setTargetFragment(this, 200)
                parentFragmentManager.commit {
                    setCustomAnimations(R.anim.abc_popup_enter, R.anim.abc_popup_exit)
                    addToBackStack("tareFragment")
                    add(R.id.fragmentContainer, fragment, "tareFragment")
                }
            }
            item.itemId == R.id.minus_tare_m && contextView != null && contextView!!.id == R.id.outputWeight -> { // Tare of OutputWeight
                // Same screen for the output line, with item id 0 and request 400, whose branch
                // subtracts the tare from the output weight or the total.
                val fragment = TareFragment().apply { arguments = Bundle() }
                val bundle: Bundle = fragment.requireArguments()
                bundle.putInt("item.id", 0)
                bundle.putInt("bundle.interface.color", interfaceColor())
                bundle.putBoolean("show.date", false) // Don't show date
                bundle.putBoolean("reset.navigation.icon", false)
                fragment.setTargetFragment(this, 400)
                parentFragmentManager.commit {
                    setCustomAnimations(R.anim.abc_popup_enter, R.anim.abc_popup_exit)
                    addToBackStack("tareFragment")
                    add(R.id.fragmentContainer, fragment, "tareFragment")
                }
            }
            item.itemId == R.id.add_m && contextView != null -> { // Add Button
                // Add opens the dialog in mode 6 with 0 preselected; branch 6 then adds the
                // entered amount to the stored weight.
                if (contextView!!.id == R.id.ProductLine) {
                    val id = (contextView!!.findViewById<View>(R.id.ProductID) as TextView).text.toString() // Position in DB
                    val mk: RecipeItem = repositories().recipeTemp.loadRecipeTempById(id)
                    val id2 = mk.id
                    FoodEntry(mk)
                    val lastEating = mk.lastEating
                    if (repositories().settings.loadWeightPickerMode() == 0) {
                        val dialog: CaloriePickerDialog = CaloriePickerDialog()
                        val dialogBundle = FormatUtils.intBundle(6, 0, "bundle.dialogMode.edit", "bundle.calorie")
                        dialogBundle.putString("bundle.last.eating", lastEating)
                        dialogBundle.putInt("id", 0)
                        dialog.arguments = dialogBundle
                        dialog.setTargetFragment(this, 102)
                        val bundle = dialog.requireArguments()
                        bundle.putInt("id", id2)
                        bundle.putSerializable("bundle.product", FoodEntry())
                        dialog.show(parentFragmentManager, "weight.and.place.picker.dialog")
                    } else {
                        val dialog: WeightAndPlaceDialog = WeightAndPlaceDialog()
                        val dialogBundle = FormatUtils.intBundle(6, 0, "bundle.dialogMode.edit", "bundle.calorie")
                        dialogBundle.putString("bundle.last.eating", lastEating)
                        dialogBundle.putInt("id", 0)
                        dialog.arguments = dialogBundle
                        dialog.setTargetFragment(this, 102)
                        val bundle = dialog.requireArguments()
                        bundle.putInt("id", id2)
                        bundle.putSerializable("bundle.product", FoodEntry())
                        dialog.show(parentFragmentManager, "weight.and.place.keyboard.dialog")
                    }
                }
            }
            item.itemId == R.id.minus_m && contextView != null -> { // minus Button
                // Subtract uses mode 7 with 0 preselected; branch 7 saves the reduced weight only
                // while it stays positive.
                if (contextView!!.id == R.id.ProductLine) {
                    val id = (contextView!!.findViewById<View>(R.id.ProductID) as TextView).text.toString() // Position in DB
                    val mk: RecipeItem = repositories().recipeTemp.loadRecipeTempById(id)
                    val id2 = mk.id
                    FoodEntry(mk)
                    val lastEating = mk.lastEating
                    val dialog: MealDialogFragment
                    if (repositories().settings.loadWeightPickerMode() == 0) {
                        dialog = CaloriePickerDialog()
                        val dialogBundle = FormatUtils.intBundle(7, 0, "bundle.dialogMode.edit", "bundle.calorie")
                        dialogBundle.putString("bundle.last.eating", lastEating)
                        dialogBundle.putInt("id", 0)
                        dialog.arguments = dialogBundle
                    } else {
                        dialog = WeightAndPlaceDialog()
                        val dialogBundle = FormatUtils.intBundle(7, 0, "bundle.dialogMode.edit", "bundle.calorie")
                        dialogBundle.putString("bundle.last.eating", lastEating)
                        dialogBundle.putInt("id", 0)
                        dialog.arguments = dialogBundle
                    }
                    dialog.setTargetFragment(this, 102)
                    val bundle = dialog.requireArguments()
                    bundle.putInt("id", id2)
                    bundle.putSerializable("bundle.product", FoodEntry())
                    dialog.show(parentFragmentManager, "weight.and.place.picker.dialog")
                }
            }
            // OutputWeight
            item.itemId == R.id.reset_m -> { // reset Button
                // Removes the stored output weight; onCreateContextMenu offers reset_m only while
                // the draft has one.
                repositories().recipeTemp.deleteRecipeTemp(1, "OutputWeight")
                rebuildViews() // This function resets outputWeight to 0.
            }
            // Opens the stored video string with ACTION_VIEW in a new task; when no installed app
            // handles it, the exception is swallowed and nothing happens.
            item.itemId == R.id.recipe_link_watch_m -> {
                val recipeDetails = draft.recipeResult as RecipeLink
                val videoUrl = (recipeDetails.document as RecipeDetails).video
                val uri = Uri.parse(videoUrl)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    startActivity(intent)
                } catch (_: ActivityNotFoundException) {
                    // No app for view
                }
            }
            item.itemId == R.id.copy -> {
                // Nothing to do for copy here
            }
            // Deletes every RecipeTemp row whose isLink is true, clears the in-memory videos list
            // and video string, then redraws so that the link icon shows as disabled.
            item.itemId == R.id.recipe_link_delete_m -> {
                val ingredients: List<RecipeItem> = repositories().recipeTemp.loadRecipeTemps()
                for (mk in ingredients) {
                    if (mk.isLink()) {
                        val recipeTemp = repositories().recipeTemp
                        val args = arrayOf(mk.id.toString())
                        (recipeTemp.database as UserDatabase).writableDatabase.delete("RecipeTemp", "_id = ?", args)
                    }
                }
                val recipeDetails = draft.recipeResult as RecipeLink
                (recipeDetails.videos as ArrayList<*>).clear()
                (recipeDetails.document as RecipeDetails).video = ""
                rebuildViews()
            }
        }
        // The base class result is returned for every item, including those handled above.
        return super.onContextItemSelected(item)
    }

    /**
     * Stores the pressed view for onContextItemSelected and inflates a menu chosen by its id;
     * views with any other id get no items from this method.
     */
    final override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        contextView = v
        if (v.id == R.id.ProductLine) {
            val inflater = MenuInflater(hostContext())
            inflater.inflate(R.menu.product_context_menu, menu)
        } else if (v.id == R.id.outputWeight) {
            val inflater = MenuInflater(hostContext())
            inflater.inflate(R.menu.recipe_output_context_menu, menu)
            // Reset is removed when the draft has no output weight, since there is nothing stored
            // to clear.
            if (draft.outputWeight == 0) {
                menu.removeItem(R.id.reset_m)
            }
        } else if (v.id == R.id.commentLine) {
            val inflater = MenuInflater(hostContext())
            inflater.inflate(R.menu.product_context_menu, menu)
            // Comment rows reuse the product menu without the subtract, tare and add items.
            menu.removeItem(R.id.minus_m)
            menu.removeItem(R.id.minus_tare_m)
            menu.removeItem(R.id.add_m)
        } else if (v.id == R.id.linkLine) {
            val inflater = MenuInflater(hostContext())
            inflater.inflate(R.menu.recipe_link_context_menu, menu)
            // Copy is removed from the link menu; the copy item is handled as a no-op anyway.
            menu.removeItem(R.id.recipe_link_copy_m)
        }
    }

    /**
     * Inflates the layout, checks that each required child exists, builds the binding, styles and
     * wires it, restores saved state and draws the draft.
     */
    final override fun onCreateView(
        inflater: LayoutInflater, group: ViewGroup?,
        bundle: Bundle?
    ): View? {
        // The base-class colour is taken from the activity intent, falling back to its current
        // value, before any view is coloured.
        interfaceColor = requireActivity().intent.getIntExtra("extra.interface.color", interfaceColor())
        val v: View = inflater.inflate(R.layout.fragment_recipe, group, false)

        // Reports the first view missing from the layout
        fun missingView(id: Int): View? {
            // Reports the missing view's resource name and returns null, so onCreateView returns
            // no view at the first missing child.
            ErrorReporter.fail("Missing required view with ID: " + v.resources.getResourceName(id))
            return null
        }

        val addProductButton = ViewBindings.findChildViewById<ImageButton>(v, R.id.addProductButton)
            ?: return missingView(R.id.addProductButton)
        val buttonLayout = ViewBindings.findChildViewById<LinearLayout>(v, R.id.buttonLayout)
            ?: return missingView(R.id.buttonLayout)
        val calorieData = ViewBindings.findChildViewById<TextView>(v, R.id.calorieData)
            ?: return missingView(R.id.calorieData)
        val calorieHint = ViewBindings.findChildViewById<TextView>(v, R.id.calorieHint)
            ?: return missingView(R.id.calorieHint)
        val commentButton = ViewBindings.findChildViewById<ImageButton>(v, R.id.commentButton)
            ?: return missingView(R.id.commentButton)
        val divider = ViewBindings.findChildViewById<View>(v, R.id.divider)
            ?: return missingView(R.id.divider)
        val fatData = ViewBindings.findChildViewById<TextView>(v, R.id.fatData)
            ?: return missingView(R.id.fatData)
        val fatHint = ViewBindings.findChildViewById<TextView>(v, R.id.fatHint)
            ?: return missingView(R.id.fatHint)
        // fiberHeader, saltHeader and scrollView1 are only checked for presence and are not passed
        // to the binding.
        ViewBindings.findChildViewById<TextView>(v, R.id.fiberHeader)
            ?: return missingView(R.id.fiberHeader)
        val fiberSalt = ViewBindings.findChildViewById<LinearLayout>(v, R.id.fiberSalt)
            ?: return missingView(R.id.fiberSalt)
        val fiberValue = ViewBindings.findChildViewById<TextView>(v, R.id.fiberValue)
            ?: return missingView(R.id.fiberValue)
        val linkHeader = ViewBindings.findChildViewById<TextView>(v, R.id.linkHeader)
            ?: return missingView(R.id.linkHeader)
        val linkIcon = ViewBindings.findChildViewById<ColoredImageButton>(v, R.id.linkIcon)
            ?: return missingView(R.id.linkIcon)
        val linkLine = ViewBindings.findChildViewById<LinearLayout>(v, R.id.linkLine)
            ?: return missingView(R.id.linkLine)
        val na100g = ViewBindings.findChildViewById<TextView>(v, R.id.na100g)
            ?: return missingView(R.id.na100g)
        val productList = ViewBindings.findChildViewById<LinearLayout>(v, R.id.productList)
            ?: return missingView(R.id.productList)
        val productName = ViewBindings.findChildViewById<EditText>(v, R.id.productName)
            ?: return missingView(R.id.productName)
        val proteinData = ViewBindings.findChildViewById<TextView>(v, R.id.proteinData)
            ?: return missingView(R.id.proteinData)
        val proteinHint = ViewBindings.findChildViewById<TextView>(v, R.id.proteinHint)
            ?: return missingView(R.id.proteinHint)
        val resetButton = ViewBindings.findChildViewById<ImageButton>(v, R.id.resetButton)
            ?: return missingView(R.id.resetButton)
        ViewBindings.findChildViewById<TextView>(v, R.id.saltHeader)
            ?: return missingView(R.id.saltHeader)
        val saltValue = ViewBindings.findChildViewById<TextView>(v, R.id.saltValue)
            ?: return missingView(R.id.saltValue)
        val saveButton = ViewBindings.findChildViewById<ImageButton>(v, R.id.saveButton)
            ?: return missingView(R.id.saveButton)
        ViewBindings.findChildViewById<ScrollView>(v, R.id.scrollView1)
            ?: return missingView(R.id.scrollView1)
        val totalsLayout = ViewBindings.findChildViewById<LinearLayout>(v, R.id.totalsLayout)
            ?: return missingView(R.id.totalsLayout)
        val uglevodData = ViewBindings.findChildViewById<TextView>(v, R.id.uglevodData)
            ?: return missingView(R.id.uglevodData)
        val uglevodHint = ViewBindings.findChildViewById<TextView>(v, R.id.uglevodHint)
            ?: return missingView(R.id.uglevodHint)

        // The cast requires the layout root to be a LinearLayout and throws otherwise.
        views = FragmentBinding(
            v as LinearLayout, addProductButton, buttonLayout, calorieData, calorieHint, commentButton, divider,
            fatData, fatHint, fiberSalt, fiberValue, linkHeader, linkIcon, linkLine, na100g, productList,
            productName, proteinData, proteinHint, resetButton, saltValue, saveButton, totalsLayout,
            uglevodData, uglevodHint
        )
        buttonLayout.setBackgroundColor(interfaceColor())
        views!!.addProductButton.setOnClickListener(this)
        views!!.commentButton.setOnClickListener(this)
        views!!.resetButton.setOnClickListener(this)
        views!!.saveButton.setOnClickListener(this)

        views!!.totalsLayout.setBackgroundColor(lightInterfaceColor)
        views!!.divider.setBackgroundColor(interfaceColor())
        views!!.divider.alpha = 0.5f
        views!!.na100g.text = res().getText(R.string.na100g)
        views!!.na100g.setTextColor(interfaceColor())
        // Set before the rebuildViews call below, which uses it in every row label.
        unitLabel = res().getString(R.string.g)

        // Show product name hint
        views!!.productName.hint = res().getString(R.string.ProductNameHint)
        // The name is restored before rebuildViews runs, so its fill-when-empty check keeps the
        // restored text.
        if (bundle != null) {
            views!!.productName.setText(bundle.getString("RecipeActivity.recipe.name", ""))
            val id = bundle.getInt("RecipeActivity.selected.ingredient", 0)
            if (id > 0) {
                selectedIngredient = repositories().recipeTemp.loadRecipeTempById(id.toString())
            }
        }
        // Show proteinHint, fatHint, uglevodHint, calorieHint
        views!!.proteinHint.text = res().getString(R.string.proteinHint)
        views!!.fatHint.text = res().getString(R.string.fatHint)
        views!!.uglevodHint.text = res().getString(R.string.uglevodHint)
        views!!.calorieHint.text = res().getString(R.string.calorieHint)
        // First draw, once the binding, unitLabel and restored state are all in place.
        rebuildViews()
        return views!!.root
    }

    final override fun onDestroy() {
        super.onDestroy()
        views = null
    }

    /**
     * Saves the typed name to RecipeTemp row 0, which rebuildViews reads back, unless a save has
     * just finished or the field is empty.
     */
    final override fun onPause() {
        super.onPause()
        val productName = StringBuilder(views!!.productName.text.toString())
        if (saveOnPause && productName.isNotEmpty()) {
            // Trim the name: "  a  b   c " -> "a  b   c", then join the words with single spaces
            val trimmed = productName.toString().trim { it <= ' ' }
            var cleanName = StringBuilder(trimmed)
            val words = cleanName.toString().split(Regex("[\\s]+")).toTypedArray()
            // A field of only spaces trims to "", which splits into [""]; the check fails and an
            // empty name is saved.
            if (words.isNotEmpty() && words[0].isNotEmpty()) {
                words[0] = words[0].substring(0, 1).uppercase(Locale.getDefault()) + words[0].substring(1)
                cleanName = StringBuilder()
                for (word in words) {
                    cleanName.append(word).append(' ')
                }
            }
            val mk = RecipeItem().apply {
                id = 0
                name = cleanName.toString()
            }
            // Id 0 with mode 0 puts the name in the row that rebuildViews queries by _id 0.
            repositories().recipeTemp.saveRecipeTemp(mk, 0)
        }
    }

    final override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        // The selected ingredient's id and the current name are saved under the keys that
        // onCreateView reads back.
        if (selectedIngredient != null) bundle.putInt("RecipeActivity.selected.ingredient", selectedIngredient!!.id)
        bundle.putString("RecipeActivity.recipe.name", views!!.productName.text.toString())
    }
}
