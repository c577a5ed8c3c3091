package unnamed

/** A client's diary (Users/{id}/Diaries -> Partner.db Diaries), as in ProfileSync. */
typealias ClientSessionSync = DiarySyncWorker2
