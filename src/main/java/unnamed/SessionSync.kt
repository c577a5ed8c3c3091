package unnamed

/** A client's meals (Users/{id}/Meals -> Partner.db Meals), first of the client syncs in SyncAdWorker as in ProfileSync. */
typealias SessionSync = MealSync
