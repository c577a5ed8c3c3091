package app.model

class NumericEntry(private var name: String, private val defaultValue: Long) : FitnessProfile() {
    init {
        accountName = "Long"
    }

    override var displayName: String
        get() = name
        set(value) {
            name = value
        }


    /**
     * Raw text is kept even when it fails to parse; the getter returns the parsed number, not this
     * text.
     */
    @JvmField
    var value: Long = defaultValue

    fun getValue(): Long = value
    fun setValue(value: Long) { this.value = value }

    private var text : String = ""

    // Falls back to the default value when the text is not a valid number
    override var photoUrl: String
        get() = "${value}"
        set(text) {
            this.text = text
            value = this.text.toLongOrNull() ?: defaultValue
        }
}
