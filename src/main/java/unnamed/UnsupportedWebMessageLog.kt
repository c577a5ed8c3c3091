/*
 * Builds the fixed skip message for a missing web message listener feature, only when invoked.
 */
package unnamed

val WEB_MESSAGE_LISTENER_UNSUPPORTED: () -> String = { "WEB_MESSAGE_LISTENER not supported, skipping" }
