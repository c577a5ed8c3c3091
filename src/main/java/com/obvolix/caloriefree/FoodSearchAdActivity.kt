package com.obvolix.caloriefree

import android.view.View
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.activities.FoodSearchActivity
import unnamed.ButtonClickListener

/**
 * Класс является расширением (наследником) FoodSearchActivity
 * Поиск продуктов бесплатной версии с кнопкой создания рецепта.
 * @see FoodSearchAdActivity
 */
class FoodSearchAdActivity : FoodSearchActivity() {

    companion object {

        const val DEFAULT_VALUE : Int = 0
    }

    /**
     * Наследованный метод переопределённый.
     * Окрашивает панель кнопок и вешает обработчик на кнопку создания рецепта.
     */
    override fun setupButtonListeners() {
        // The base listeners are set first. setOnClickListener then replaces any listener already
        // on ButtonAddNewRecipe.
        super.setupButtonListeners()
        val buttonLayout = findViewById<View>(R.id.buttonLayout)
        // The panel is coloured with statusBarColor.
        buttonLayout!!.setBackgroundColor(statusBarColor)
        buttonLayout.findViewById<View>(R.id.ButtonAddNewRecipe)!!.setOnClickListener(ButtonClickListener(this))

    }
}
