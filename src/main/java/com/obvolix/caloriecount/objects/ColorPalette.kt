/*
 * Looks up display colors by the string keys named in the companion. Any key missing from colors
 * falls back to defaultColor, which is opaque white in ARGB.
 */
package com.obvolix.caloriecount.objects

class ColorPalette {
    var colors: Map<String, Int> = mutableMapOf()
    var defaultColor = 0xffffffff.toInt()

    companion object {
        const val calorie = "calorie"
        const val protein = "protein"
        const val fat = "fat"
        const val uglevod = "uglevod"
        const val fiber = "fiber"
        const val salt = "salt"
        const val lightProtein = "lightProtein"
        const val lightFat = "lightFat"
        const val lightUglevod = "lightUglevod"
        const val name = "name"
    }

    fun getColor(key: String): Int {
        return colors[key] ?: defaultColor
    }
}
