package unnamed

import android.content.Context

/** The account's sync state as the diary screen reads it (sync enabled, admin). */
class FirestoreUserSyncImpl(context: Context) : FirestoreUserSync(context)
