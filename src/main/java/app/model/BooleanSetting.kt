/*
 * Exposes a boolean setting through FitnessProfile's name and text members, marking its type as
 * "Boolean" when constructed.
 */
package app.model

class BooleanSetting(
    private var name: String,
    private val defaultValue: Boolean
) : FitnessProfile() {

    @JvmField
    var value: Boolean = defaultValue

    fun getValue(): Boolean = value
    fun setValue(value: Boolean) { this.value = value }
    private var text: String = ""

    init {
        type = "Boolean"
    }

    override var displayName: String
        get() = name
        set(newName) {
            name = newName
        }

    override var photoUrl: String
        get() = value.toString()
        set(newText) {
            text = newText
            // Strict parsing accepts only exact lowercase "true" or "false". Any other text, such
            // as "True" or "yes", falls back to defaultValue.
            value = text.toBooleanStrictOrNull() ?: defaultValue
        }
}
