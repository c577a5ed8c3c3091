package unnamed

/**
 * A timed sport (SportType 0 of FavoriteSport/LastSport): mode is its sport id, label its database, calorie the
 * calories it burns per hour (a CalorieSport, so the sport lists treat both alike).
 */
class TimedSport : CalorieSport()
