package unnamed

/** One line of an inline message: its text, colour and size in sp. */
class MessageLine(
    @JvmField var text: String = "",
    @JvmField var color: Int = 0,
    @JvmField var textSize: Int = 14,
)
