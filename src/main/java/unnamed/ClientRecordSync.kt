package unnamed

/** A partner's cloud products (Users/{id}/CloudProducts -> Partner.db Clouds), second of the partner record syncs in SyncAdWorker as in ProfileSync. */
typealias ClientRecordSync = CloudProductSync
