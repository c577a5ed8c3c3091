/*
 * Supplier that always returns the constant string "onResume".
 */
package unnamed

val OnResumeEventName: () -> String = { "onResume" }
