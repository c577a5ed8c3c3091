/*
 * Maps raw event-type strings to one of three categories: "CUSTOM_APP_EVENTS" maps to CUSTOM, and
 * any unknown string maps to OTHER.
 */
package app.event

enum class EventType {

    MOBILE_APP_INSTALL,
    CUSTOM,
    OTHER;

    companion object {
        fun fromRawValue(rawValue: String): EventType {
            return when (rawValue) {
                "MOBILE_APP_INSTALL" -> MOBILE_APP_INSTALL
                "CUSTOM_APP_EVENTS"  -> CUSTOM
                else                 -> OTHER
            }
        }
    }

}
