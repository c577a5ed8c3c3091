package unnamed

import com.google.common.util.concurrent.MoreExecutors
import java.util.concurrent.Executor

/** Executors of the camera start chain. */
object ThreadPools {
    /** Runs each task at once on the thread that hands it over. */
    @JvmStatic
    fun direct(): Executor = MoreExecutors.directExecutor()
}
