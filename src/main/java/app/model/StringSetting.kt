package app.model

open class StringSetting(
    private var title: String,
    private val defaultValue: String
) : FitnessProfile() {
    /**
     * Runs before text and userInput are initialised, since initialisers run in declaration order.
     */
    init {
        setValue("String")
    }

    private var text: String = defaultValue
    private var userInput: String = ""

    override fun getTitle(): String {
        return title
    }

    override fun getText(): String {
        return text
    }

    override fun setTitle(title: String) {
        this.title = title
    }

    override fun setText(text: String) {
        // userInput keeps the raw text; an empty entry shows the default instead.
        userInput = text
        this.text = if (userInput.isEmpty()) {
            defaultValue
        } else {
            userInput
        }
    }

    fun getValue(): String {
        return text
    }

    /**
     * Unlike setText, an empty value is stored as is, without falling back to the default.
     */
    fun updateValue(value: String) {
        text = value
    }
}
