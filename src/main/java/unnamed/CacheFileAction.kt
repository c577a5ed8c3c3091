/*
 * Runs according to mode: mode 0 removes the file's absolute path from the shared registry while
 * holding its lock, mode 1 and every other mode return a message naming the file.
 */
package unnamed

import java.io.File
import kotlin.jvm.internal.Lambda

class CacheFileAction(val file: File, val mode: Int) : Lambda<Any?>(0),
    Function0<Any?> {

    override fun invoke(): Any? {
        when (mode) {
            0 -> {
                synchronized(FileCache.lock) {
                    FileCache.registry.remove(file.absolutePath)
                }
                return Unit
            }

            1 -> return "Remove from cache: " + file.name
            else -> return "Track usage for " + file.name
        }
    }
}
