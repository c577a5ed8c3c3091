package unnamed

import java.util.Locale

/**
 * A sport of the sport lists, timed (CalorieSport) or strength (PowerSportData): mode is its sport id, rawName its
 * name, text its search name and label its database.
 */
abstract class SportItem : java.io.Serializable {
    @JvmField var mode: Int = 0
    @JvmField var rawName: String = ""
    @JvmField var text: String = ""
    @JvmField var label: String = ""

    // Trimming drops every character up to and including the space
    fun getTrimmedText(): String {
        // Strips leading and trailing characters at or below space, which includes control
        // characters. Inner spaces stay.
        return text.trim { it <= ' ' }
    }

    fun getTrimmedName(): String {
        return rawName.trim { it <= ' ' }
    }

    fun setTrimmedText(str: String) {
        text = str.trim { it <= ' ' }
    }

    fun setNormalizedName(name: String) {
        rawName = name
        // Lowercasing uses the device locale, so the same name can normalize differently across
        // locales. rawName keeps the input unchanged.
        val lowercaseName = name.lowercase(Locale.getDefault())
        val processedText = CalorieCalculator.normalize(lowercaseName)
        setTrimmedText(processedText)
    }

    companion object {
        @JvmField
        val DEFAULT_LOOKUP = MultiComparator(29)
    }
}
