package unnamed

/**
 * A strength exercise (SportType 1 of FavoriteSport/LastSport): mode is its sport id, label its database; efficiency,
 * length and weight are the values its calories are worked out from.
 */
class PowerSportData : SportItem() {
    var efficiency = 0
    var length = 0
    var weight = 0

    // The diary values a strength result carries (the keypad fills them, the sport list writes them into the Diary
    // row): efficiency and length again (hours, minutes), sets and repetitions, the body-weight share (proteins), the
    // load (fats), the calories of the work (carbs) and the user's weight (fiber; calories holds it for the keypad).
    @JvmField var hours = 0
    @JvmField var minutes = 0
    @JvmField var sets = 1
    @JvmField var repetitions = 0
    @JvmField var proteins = 0.0
    @JvmField var fats = 0.0
    @JvmField var carbs = 0.0
    @JvmField var fiber = 0.0
    @JvmField var calories = 0f
}
