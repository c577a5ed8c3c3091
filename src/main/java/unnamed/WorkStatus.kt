package unnamed

import androidx.work.WorkInfo

/**
 * One work's state as a number: 0 enqueued, 1 running, 2 succeeded, 3 failed, 4 blocked,
 * 5 cancelled (WorkInfo.State in its order).
 */
class WorkStatus(info: WorkInfo) {
    val state: Int = info.state.ordinal
}
