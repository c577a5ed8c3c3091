package unnamed

/**
 * A timed sport (SportType 0 of FavoriteSport/LastSport): mode is its sport id, label its database, calorie the
 * calories it burns per hour.
 */
class SportLineCalculator : TrimmableText() {
    var calorie = 0f
}
