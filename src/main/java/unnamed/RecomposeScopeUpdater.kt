/*
 * Stores eleven values and two flag words, then replays them into updater.render with the composer
 * it is given.
 */
package unnamed

// Re-invokes the content with the captured arguments when the scope recomposes.
class RecomposeScopeUpdater(
    val updater: Content,
    val value1: Any?,
    val value2: Any?,
    val value3: Any?,
    val value4: Any?,
    val value5: Any?,
    val value6: Any?,
    val value7: Any?,
    val value8: Any?,
    val value9: Any?,
    val value10: Any?,
    val value11: Any?,
    val flags: Int,
    val flagsExtra: Int,
) : Function2<ComposeScope, Int, Unit> {
    override fun invoke(composer: ComposeScope, ignored: Int) {
        // Bit 0 is forced on, so flags 6 become 7. flagsExtra passes through unchanged, and the
        // Int parameter is ignored.
        val changed = flags or 1
        updater.render(
            value1,
            value2,
            value3,
            value4,
            value5,
            value6,
            value7,
            value8,
            value9,
            value10,
            value11,
            composer,
            changed,
            flagsExtra
        )
    }
}
