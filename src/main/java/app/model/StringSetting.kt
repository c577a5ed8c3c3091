/*
 * A text setting that shows its title as displayName and its value as photoUrl. Setting photoUrl
 * to an empty string restores the default. setValue, setStoredValue, storedValue and updateValue
 * store the text exactly as given, so they can leave it empty.
 */
package app.model

open class StringSetting(
    private var title: String,
    private val defaultValue: String
) : FitnessProfile() {
    init {
        type = "String"
    }

    private var text: String = defaultValue
    private var userInput: String = ""

    override var displayName: String
        get() = title
        set(title) { this.title = title }

    override var photoUrl: String
        get() = text
        set(text) { setPhotoText(text) }


    private fun setPhotoText(text: String) {
        userInput = text
        // For example, "" restores defaultValue and "Anna" is kept as typed.
        this.text = if (userInput.isEmpty()) {
            defaultValue
        } else {
            userInput
        }
    }

    fun getValue(): String {
        return text
    }

    var storedValue: String
        @JvmName("storedValueText") get() = text
        @JvmName("assignStoredValue") set(value) { text = value }

    fun setValue(value: String) = updateValue(value)

    fun getStoredValue(): String = text

    fun setStoredValue(value: String) = updateValue(value)

    fun updateValue(value: String) {
        text = value
    }
}
