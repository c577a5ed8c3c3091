/*
 * An integer setting on FitnessProfile. displayName reads and writes name, and photoUrl exposes
 * value as text. Assigning photoUrl parses the text, so "12" gives 12, while "abc" or "" falls
 * back to defaultValue.
 */
package app.model

class IntField(
    private var name: String,
    private val defaultValue: Int
) : FitnessProfile() {

    @JvmField
    var value: Int = defaultValue

    init {
        type = "Integer"
    }

    private var text: String = ""

    override var displayName: String
        get() = name
        set(displayName) { name = displayName }
    override var photoUrl: String
        get() = value.toString()
        set(newValue) { setPhotoText(newValue) }


    private fun setPhotoText(newValue: String) {
        text = newValue
        value = newValue.toIntOrNull() ?: defaultValue
    }

    fun getValue(): Int = value
    fun setValue(value: Int) {
        this.value = value
    }
}
