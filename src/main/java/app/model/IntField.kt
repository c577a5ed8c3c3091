package app.model

class IntField(
    private var name: String,
    private val defaultValue: Int
) : FitnessProfile() {

    private var value: Int = defaultValue

    init {
        setAccountName("Integer")
    }

    private var text: String = ""

    override fun getDisplayName(): String = name
    /**
     * Returns the numeric value as a decimal string.
     */
    override fun getPhotoUrl(): String = value.toString()

    override fun setDisplayName(displayName: String) {
        name = displayName
    }

    /**
     * The raw text is kept as given. Non-numeric input, such as "abc", resets the value to
     * defaultValue.
     */
    override fun setPhotoUrl(newValue: String) {
        text = newValue
        value = newValue.toIntOrNull() ?: defaultValue
    }

    fun getValue(): Int = value
    fun setValue(value: Int) {
        this.value = value
    }
}
