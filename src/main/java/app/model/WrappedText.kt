/*
 * A string setting whose stored value wrapLines splits into 40-character pieces and joinLines
 * concatenates back.
 */
package app.model

class WrappedText(name: String) : StringSetting(name, "") {

    private var name2 = name
    private var lineWidth = 40

    override var displayName: String
        get() = name2
        set(displayName) { name2 = displayName }

    fun wrapLines(): MutableList<String> {
        val result = ArrayList<String>()
        var line = ""

        for (i in 0..<getStoredValue().length) {
            // A new piece starts at every multiple of 40, so 85 characters give 40, 40 and 5. An
            // empty value gives one empty string.
            if (i > 0 && i % lineWidth == 0) {
                result.add(line)
                line = "" + getStoredValue()[i]
            } else {
                line += getStoredValue()[i]
            }
        }
        result.add(line)
        return result
    }

    fun joinLines(newValues: MutableList<String>) {
        var joined = ""
        for (part in newValues) {
            // No separator is added, so joinLines(wrapLines()) restores the original value.
            joined += part
        }
        setStoredValue(joined)
    }
}
