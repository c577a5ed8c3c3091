package unnamed

import android.content.Context
import com.google.firebase.auth.FirebaseAuth

/**
 * The free edition's sync of one partner opened on the community screen (CommunityAdFragment):
 * the partner run of ProfileSync behind the same gate as SyncAdWorker's partner sync.
 * Blocks on the server, so show runs off the main thread.
 */
class PartnerScreen(context: Context) : PartnerSession(context) {
    fun show(record: PartnerInfo) {
        val user = FirebaseAuth.getInstance().currentUser
        if (subscribed || isAdmin(user)) runSync(record)
    }
}
