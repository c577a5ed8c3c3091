package unnamed

/** A client's Google Fit records (Users/{id}/GoogleFits -> Partner.db GoogleFits), as in ProfileSync. */
typealias TrainerSessionSync = GoogleFitsSyncWorker
