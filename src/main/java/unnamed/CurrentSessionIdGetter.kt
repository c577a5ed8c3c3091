/*
 * Yields the formatted id of the current session, or null when there is none.
 */
package unnamed

val CurrentSessionIdGetter: () -> Any? = {
    val session = SessionState.currentSession
    if (session != null) SessionIdFormatter.format(session.sessionId) else null
}
