/*
 * Reuses the food search screen for choosing recipe ingredients. After the base setup it retitles
 * the toolbar, hides the add-recipe button and its two padding views, and marks the arguments of
 * each of the four tab fragments with parent.mode 1.
 */
package com.obvolix.caloriecount.activities

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import com.obvolix.caloriecount.R

class RecipeFoodSearchActivity : FoodSearchActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val textForToolbar = getLanguageResources().getString(R.string.ActivityFoodSearchForRecipeName)
        setupToolbar(textForToolbar)
        val addButton = findViewById<ImageButton>(R.id.ButtonAddNewRecipe)
        // Each !! throws if the inherited layout lacks that ID.
        addButton!!.setVisibility(View.GONE)
        val leftPadding = findViewById<View>(R.id.leftPadding)
        leftPadding!!.setVisibility(View.GONE)
        val rightPadding = findViewById<View>(R.id.rightPadding)
        rightPadding!!.setVisibility(View.GONE)
    }

    override fun setupTabs() {
        super.setupTabs()
        // The safe calls skip any tab whose adapter, fragment or arguments are null, and that tab
        // gets no parent.mode.
        pagerAdapter?.firstTab?.arguments?.putInt("parent.mode", 1)
        pagerAdapter?.secondTab?.arguments?.putInt("parent.mode", 1)
        pagerAdapter?.thirdTab?.arguments?.putInt("parent.mode", 1)
        pagerAdapter?.fourthTab?.arguments?.putInt("parent.mode", 1)
    }

}
