package app.model

/**
 * A stored text setting holding a meal's diary name (e.g. the last eating chosen), set from the settings store.
 */
class EatingPreference(name: String, defaultValue: String) : StringSetting(name, defaultValue)
