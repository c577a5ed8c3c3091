package unnamed

/** The partner syncs and the free edition name a community person ClientRecord. */
typealias ClientRecord = PartnerInfo
