package unnamed

/** A partner's portions (Users/{id}/Portions -> Partner.db Portions), run after the record syncs as in ProfileSync. */
typealias PartnerSessionSync = PortionSyncer
