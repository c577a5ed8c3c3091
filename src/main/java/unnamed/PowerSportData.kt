package unnamed

/**
 * A strength exercise (SportType 1 of FavoriteSport/LastSport): mode is its sport id, label its database; efficiency,
 * length and weight are the values its calories are worked out from.
 */
class PowerSportData : TrimmableText() {
    var efficiency = 0
    var length = 0
    var weight = 0
}
