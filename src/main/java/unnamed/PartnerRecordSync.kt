package unnamed

/** A partner's ratings (Users/{id}/Ratings -> Partner.db Ratings), run after the record syncs as in ProfileSync. */
typealias PartnerRecordSync = RatingsSyncTask
