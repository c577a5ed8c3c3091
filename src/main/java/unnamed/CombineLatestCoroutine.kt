/*
 * Merges several flows so that, once every source has produced a value, new arrivals lead to
 * transform calls with each source's latest value. It also deletes cached media files whose
 * retention score falls below the chosen policy's threshold. In combineLatest, one coroutine per
 * source forwards indexed values into a shared channel, and the main loop drains that channel in
 * batches until it closes. cleanUpMediaFileCache picks a policy by storage level, then scores each
 * idle file by age, size and media type.
 */
package unnamed

import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal suspend fun <T, R> CoroutineScope.combineLatest(
    sources: Array<Flow<T>>,
    nullArrayFactory: () -> Array<T?>?,
    transform: suspend FlowCollector<R>.(Array<T>) -> Unit,
    collector: FlowCollector<R>,
) {
    val size = sources.size
    if (size == 0) {
        return
    }

    // UNINITIALIZED marks slots with no value yet, so a source that emits null still counts as
    // having produced one.
    var latestValues = arrayOfNulls<Any?>(size)
    java.util.Arrays.fill(latestValues, FlowSymbols.UNINITIALIZED)

    // Capacity equals the source count; a sender suspends once that many values wait unread.
    val flowResults = Channel<IndexedValue<T>>(size)
    val launchedFlowCount = AtomicInteger(size)

    var remainingValuesGenerationId = 0.toByte()
    var remainingValuesMatrix = ByteArray(size)
    var remainingValues = size

    repeat(size) { index ->
        launch {
            sources[index].collect {
                flowResults.send(IndexedValue(index, it))
            }

            // The last source to finish closes the channel, which makes receiveCatching below
            // return a closed result and ends the loop.
            if (launchedFlowCount.decrementAndGet() == 0) {
                flowResults.close()
            }
        }
    }

    while (true) {
        // Each batch of values drained from the channel gets its own generation id.
        remainingValuesGenerationId = (remainingValuesGenerationId + 1).toByte()
        // Suspends for the first value of a batch; the inner loop then takes further values
        // without suspending until the channel is momentarily empty.
        var element: IndexedValue<T> = flowResults.receiveCatching().getOrNull() ?: break

        while (true) {
            val index = element.index
            val wasValueNull = latestValues[index] === FlowSymbols.UNINITIALIZED
            latestValues[index] = element.value
            // remainingValues counts sources still without a value and falls at most once per
            // source.
            if (wasValueNull) {
                remainingValues--
            }

            // A second value of the same source in this batch ends the batch.
            if (remainingValuesMatrix[index] == remainingValuesGenerationId) {
                break
            }

            remainingValuesMatrix[index] = remainingValuesGenerationId
            element = flowResults.tryReceive().getOrNull() ?: break
        }

        // With sources A and B: A emits 1 and nothing is produced, then B emits 2 and transform
        // gets [1, 2]. If A's 3 and B's 4 are already queued, one batch takes both and transform
        // runs once with [3, 4].
        if (remainingValues != 0) {
            continue
        }

        // With no factory array, transform receives the live array that later values overwrite;
        // otherwise the values are copied into the fresh array first.
        val result = nullArrayFactory()
        if (result == null) {
            @Suppress("UNCHECKED_CAST")
            val current = latestValues as Array<T>
            transform(collector, current)
        } else {
            @Suppress("UNCHECKED_CAST")
            val source = latestValues as Array<T?>
            source.copyInto(result)
            @Suppress("UNCHECKED_CAST")
            val current = result as Array<T>
            transform(collector, current)
        }
    }
}

internal suspend fun cleanUpMediaFileCache(
    settings: MediaCacheSettings,
    manager: MediaFileCacheManager,
) {
    if (settings.cleanup.policies.isEmpty()) {
        manager.logger.log("MediaFileCacheManager") { "No cache policies configured" }
        return
    }

    // Picks the policy whose range contains the current storage level,
    // or the one with the highest range start when no level is known.
    val snapshot = manager.environment.storage.snapshot()
    val policy: CachePolicy? = if (snapshot != null) {
        val level = snapshot.level
        // Ranges are start-inclusive and end-exclusive, so with [0, 50) and [50, 100) a level of
        // 50 picks the second policy.
        settings.cleanup.policies.firstOrNull { it.rangeStart <= level && level < it.rangeEnd }
    } else {
        settings.cleanup.policies.maxByOrNull { it.rangeStart }
    }

    if (policy == null) {
        manager.logger.log("MediaFileCacheManager") { "No cache policy matches $snapshot" }
        return
    }

    var removedCount = 0
    val files: Array<File>? = manager.cacheDirectory.listFiles(CacheFileFilter(manager))
    if (files != null) {
        for (file in files) {
            val inUse = synchronized(manager.lock) {
                manager.activeFiles[file.path] != null
            }
            if (inUse) {
                continue
            }

            val metadata = manager.metadataStoreLazy.value.read(file) ?: continue

            val age = System.currentTimeMillis() - metadata.createdAt.time
            val ageScore = policy.ageScore.score(age)

            val sizeScore = policy.sizeScore
            val fileSize = metadata.size.toDouble()
            // A zero maxSize gives no size weight instead of dividing by zero. Otherwise the ratio
            // is capped at 1, so with maxSize 100 a file of size 250 adds the full weight.
            val sizeWeight = if (sizeScore.maxSize == 0L) {
                0.0
            } else {
                (fileSize / sizeScore.maxSize).coerceIn(0.0, 1.0) * sizeScore.weight
            }

            val mimeType = metadata.mimeType
            // Only the part before the slash decides: video/mp4 uses the video score, while a null
            // type or one without a slash uses the other score.
            val slashIndex = mimeType?.indexOf('/') ?: -1
            val mediaType = if (mimeType != null && slashIndex != -1) {
                mimeType.substring(0, slashIndex)
            } else {
                null
            }
            val typeScore = if ("video" == mediaType) {
                policy.videoTypeScore.score(metadata.scoreInput)
            } else {
                policy.otherTypeScore.score(metadata.scoreInput)
            }

            if (ageScore + sizeWeight + typeScore < policy.retentionThreshold) {
                removedCount++
                MediaFileCacheManager.metadataStore(manager).remove(file)
                CacheFiles.delete(file)
                manager.logger.log("MediaFileCacheManager") { "Removed cached file ${file.path}" }
            }
        }
    }

    // The in-memory metadata entries are cleared even when listFiles returned null and no file was
    // examined.
    manager.logger.log("MediaFileCacheManager") { "Removed $removedCount cached files" }
    val store = manager.metadataStoreLazy.value
    synchronized(store.lock) {
        store.entries.clear()
    }
}
