package unnamed

/**
 * One table's pass against the user's Firestore subcollection, run by FirestoreUserSync.accumulate
 * with the budget left in the session. Until the first full download is done only firstSync runs;
 * afterwards local changes go up first (create, update, delete, erase), then newer remote changes
 * come down (read), then rows waiting for a server answer are checked (check).
 */
abstract class SyncTask {
    @JvmField var readCount = 0
    @JvmField var writeCount = 0
    @JvmField var timeoutCount = 0
    @JvmField var writesLimit = 100

    fun work(remaining: Int) {
        writesLimit = remaining
        if (!isFirstSyncDone()) {
            firstSync()
            return
        }
        if (canSync()) create()
        if (canSync()) update()
        if (canSync()) delete()
        if (canSync()) erase()
        if (isServerAlive()) read()
        if (isServerAlive()) check()
    }

    abstract fun isFirstSyncDone(): Boolean

    open fun firstSync() {}

    open fun create() {}

    open fun update() {}

    open fun delete() {}

    open fun erase() {}

    open fun read() {}

    open fun check() {}

    /** The server counts as unreachable after three timeouts. */
    fun isServerAlive(): Boolean = timeoutCount < 3

    fun canSync(): Boolean = writeCount < writesLimit && isServerAlive()

    /** Rows taken from a local table per step: the write budget left, at most 100. */
    fun batchSize(): Int = minOf(writesLimit - writeCount, 100).coerceAtLeast(0)

    /** Documents asked from the server per query. */
    fun pageSize(): Int = 100
}
