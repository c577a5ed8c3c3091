package unnamed

import com.obvolix.caloriecount.fragment.CommunityFragment
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Background step the community screen launches after a trainers snapshot saved its rows (kind 2): syncs every stored
 * trainer's shared data through ProfileSync. Does nothing once the fragment is detached.
 */
class FragmentSuspendBlock(
    @JvmField val fragment: CommunityFragment,
    @JvmField val completion: Continuation<Any?>?,
    @JvmField val kind: Int
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val context = fragment.context ?: return Unit
        val sync = ProfileSync(context)
        for (trainer in fragment.partnerDb.googleFitDao.getAllTrainers()) {
            sync.runSync(trainer)
        }
        return Unit
    }
}
