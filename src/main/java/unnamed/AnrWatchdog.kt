/*
 * Saves an ANR report when the system lists this process as not responding. reportAnr keeps the
 * error-state entries that have this process's uid and the NOT_RESPONDING condition. For each one
 * it turns the main thread's stack frames into a JSON array string. Once CrashShieldHandler lists
 * this class the call does nothing, and any throwable is passed to that handler.
 */
package unnamed

import android.app.ActivityManager
import android.os.Looper
import org.json.JSONArray
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

object AnrWatchdog {

    @JvmField
    val myUid = android.os.Process.myUid()

    @JvmField
    val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

    @JvmField
    var lastStackTrace = ""

    @JvmField
    val reporter = AnrReporter(0)

    @JvmStatic
    fun reportAnr(activityManager: ActivityManager?) {
        if (CrashShieldHandler.crashedObjects.contains(AnrWatchdog::class.java)) return
        try {
            if (activityManager == null) return
            activityManager.processesInErrorState?.filter {
                it.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING && it.uid == myUid
            }
                ?.forEach {
                    val mainThread = Looper.getMainLooper().thread
                    val stackTrace = mainThread.stackTrace
                    val jsonStackTrace = JSONArray()
                    for (trace in stackTrace) {
                        jsonStackTrace.put(trace.toString())
                    }
                    val stackTraceString = jsonStackTrace.toString()

                    // lastStackTrace changes only when a report is saved, so an identical trace
                    // seen on later calls is not saved again; ThreadInspector must also accept the
                    // main thread.
                    if (stackTraceString != lastStackTrace && ThreadInspector.isRelevant(mainThread)) {
                        lastStackTrace = stackTraceString
                        Checks.anrReport(it.shortMsg, stackTraceString).save()
                    }
                }
        } catch (t: Throwable) {
            CrashShieldHandler.handleCrash(AnrWatchdog::class.java, t)
        }
    }
}
