package unnamed

/** The sync screen (activity_sync) has the same views as the community screen: toolbar over the status/navigation backgrounds. */
typealias ActivitySyncBinding = CommunityAdBinding
