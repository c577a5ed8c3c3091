/*
 * Gives subclasses a sync skeleton: work runs firstSync until isFirstSyncDone reports true, and
 * from then on runs write, read and check in that order on each call. write resets the write
 * budget, then runs create, update, delete and erase in turn, each only while canWrite holds.
 */
package com.obvolix.caloriecount.firestore

import com.google.firebase.Timestamp

open class BaseWorker {

    /**
     * Defaults to the moment this instance was created; subclasses may read it from elsewhere.
     */
    open val checkTime: Timestamp = Timestamp.now()

    private var syncDone = false

    var reads = 0
    var writes = 0
    var timeoutErrors = 0
    protected var writesLimit = 100

    open fun work(writesLimit: Int) {
        if (isFirstSyncDone) {
            write(writesLimit)
            read()
            check()
        } else {
            firstSync()
        }
    }

    protected open fun write(limit: Int) {
        // The budget is set again on each call, so writes counts only this round, while reads and
        // timeoutErrors keep adding up across rounds.
        writesLimit = limit
        writes = 0

        if (canWrite) create()
        if (canWrite) update()
        if (canWrite) delete()
        if (canWrite) erase()
    }

    protected open fun create() {

    }

    protected open fun update() {

    }

    protected open fun erase() {

    }

    protected open fun delete() {

    }

    protected open fun read() {

    }

    protected open fun check() {

    }

    protected open fun firstSync() {

    }

    protected open fun findUpdates() {

    }

    open val isFirstSyncDone get() = syncDone

    /**
     * With limit 100 and 40 writes done, 60 remain for the next stage and its queries.
     */
    protected val writesRemain get() = writesLimit - writes

    protected val canWrite get() = writesRemain > 0 && isServerAlive
    // The server is treated as unreachable after three timeout errors
    protected val isServerAlive get() = timeoutErrors < 3

}
