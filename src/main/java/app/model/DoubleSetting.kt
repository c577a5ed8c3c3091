/*
 * A numeric setting that shows its title as displayName and its value as text through photoUrl.
 * Setting photoUrl parses the text, and text that is not a number falls back to the default.
 */
package app.model

class DoubleSetting(
    private var title: String,
    private val defaultValue: Double
) : FitnessProfile() {
    private var value: Double = defaultValue
    private var userInput: String = ""

    init {
        type = "Float"
    }

    override var displayName: String
        get() = title
        set(title) { this.title = title }

    override var photoUrl: String
        get() = value.toString()
        set(text) { setPhotoText(text) }


    private fun setPhotoText(text: String) {
        userInput = text
        // "2.5" gives 2.5, while "abc" or "" gives defaultValue.
        value = text.toDoubleOrNull() ?: defaultValue
    }

    val numericValue: Double
        get() = value

    fun setNumericValue(value: Double) = updateValue(value)

    val valueDouble: Double
        get() = value

    fun updateValue(value: Double) {
        this.value = value
    }
}
