package unnamed

import com.obvolix.caloriecount.fragment.CommunityFragment
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Background step the community screen launches for a partner (kind 1) or client (kind 0) row that a snapshot just
 * saved: syncs that person's shared data through ProfileSync, as opening the partner does. Does nothing once the
 * fragment is detached.
 */
class RecordSuspendBlock(
    @JvmField val fragment: CommunityFragment,
    @JvmField val record: PartnerInfo,
    @JvmField val completion: Continuation<Any?>?,
    @JvmField val kind: Int
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val context = fragment.context ?: return Unit
        ProfileSync(context).runSync(record)
        return Unit
    }
}
