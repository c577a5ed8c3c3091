/*
 * Holds a text string with its color, gray by default, and a size of 14.
 */
package app.model

import android.graphics.Color

class TextStyle {

    var text: String = ""
    var color: Int = Color.GRAY
    var size: Int = 14
    private var font: String = ""

}
