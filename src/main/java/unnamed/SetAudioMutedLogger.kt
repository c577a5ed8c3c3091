/*
 * Builds a log message reporting the muted value, for example "setAudioMuted: true".
 */
package unnamed

class SetAudioMutedLogger(
    val muted: Boolean
) : () -> Any {
    override fun invoke(): Any = "setAudioMuted: $muted"
}
