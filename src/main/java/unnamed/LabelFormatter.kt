package unnamed

/** A measurement's label: its name followed by the unit suffix (", cm"). */
fun formatLabel(name: String, suffix: String): String = name + suffix

object LabelFormatter {
    fun format(name: String, suffix: String): String = formatLabel(name, suffix)
}
