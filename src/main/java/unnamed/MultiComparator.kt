package unnamed

import android.util.Size
import com.google.android.exoplayer2.metadata.mp4.SlowMotionData
import com.google.android.exoplayer2.upstream.cache.CacheSpan
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.firebase.firestore.model.FieldIndex
import com.google.firebase.firestore.model.MutableDocument
import com.google.firebase.firestore.model.mutation.MutationBatch
import com.google.firebase.firestore.util.Util
import java.util.Comparator
import kotlin.Pair

/** Comparator whose ordering is selected by [kind]. */
class MultiComparator(val kind: Int) : Comparator<Any?> {
    /**
     * Both arguments are cast to the type kind expects, so mismatched elements throw
     * ClassCastException. Any kind without its own branch compares TextItem trimmed text.
     */
    override fun compare(e1: Any?, e2: Any?): Int {
        return when (kind) {
            // Higher matchCount first. Ties go to label, then key, both ascending.
            26 -> {
                e1 as RankedRecord
                e2 as RankedRecord
                var d = e2.matchCount.compareTo(e1.matchCount)
                if (d == 0) {
                    d = e1.label.compareTo(e2.label)
                    if (d == 0) {
                        d = e1.key.compareTo(e2.key)
                    }
                }
                d
            }
            25 -> {
                e1 as RankedEntry
                e2 as RankedEntry
                var d = e2.matchCount.compareTo(e1.matchCount)
                if (d == 0) {
                    d = e1.label.compareTo(e2.label)
                    if (d == 0) {
                        d = e1.key.compareTo(e2.key)
                    }
                }
                d
            }
            // Higher usageCount first. Ties go to label, then key, both descending.
            28 -> {
                e1 as RankedRecord
                e2 as RankedRecord
                var d = e2.usageCount.compareTo(e1.usageCount)
                if (d == 0) {
                    d = e2.label.compareTo(e1.label)
                    if (d == 0) {
                        d = e2.key.compareTo(e1.key)
                    }
                }
                d
            }
            27 -> {
                e1 as RankedEntry
                e2 as RankedEntry
                var d = e2.usageCount.compareTo(e1.usageCount)
                if (d == 0) {
                    d = e2.label.compareTo(e1.label)
                    if (d == 0) {
                        d = e2.key.compareTo(e1.key)
                    }
                }
                d
            }
            24 -> SlowMotionData.Segment.a(e1 as SlowMotionData.Segment, e2 as SlowMotionData.Segment)
            23 -> {
                e1 as FormatScore
                e2 as FormatScore
                e1.score.compareTo(e2.score)
            }
            22 -> {
                e1 as TrackScore
                e2 as TrackScore
                e1.score.compareTo(e2.score)
            }
            21 -> {
                e1 as FormatScore
                e2 as FormatScore
                // Lower index first. For example, indices 2 and 5 give -3.
                e1.index - e2.index
            }
            20 -> {
                e1 as TrackScore
                e2 as TrackScore
                e1.index - e2.index
            }
            19 -> {
                e1 as MutationBatch
                e2 as MutationBatch
                Util.compareIntegers(e1.batchId, e2.batchId)
            }
            18 -> {
                e1 as FieldIndex
                e2 as FieldIndex
                // Lower sequence number first, with collectionGroup as the tie-break.
                val sequenceNumberCmp = e1.indexState.sequenceNumber
                    .compareTo(e2.indexState.sequenceNumber)
                if (sequenceNumberCmp == 0) e1.collectionGroup.compareTo(e2.collectionGroup)
                else sequenceNumberCmp
            }
            17 -> {
                e2 as String
                e1 as String
                // Longer strings first. For example, e1 = "abc" and e2 = "a" give 1 - 3 = -2.
                e2.length - e1.length
            }
            16 -> {
                e1 as Product
                e2 as Product
                // Higher rank first.
                e2.rank - e1.rank
            }
            15 -> {
                e1 as Product
                e2 as Product
                e1.title.compareTo(e2.title)
            }
            14 -> {
                e1 as OptionKey
                e2 as OptionKey
                e1.name.compareTo(e2.name)
            }
            13 -> {
                e1 as Size
                e2 as Size
                // The area is computed in Long so that width times height cannot overflow Int.
                // signum then reduces the Long difference to -1, 0 or 1. For example, 1920x1080
                // (2073600) against 1280x720 (921600) gives 1.
                val left: Long = e1.width.toLong() * e1.height
                val right: Long = e2.width.toLong() * e2.height
                java.lang.Long.signum(left - right)
            }
            12 -> {
                e1 as Meal
                e2 as Meal
                e1.position - e2.position
            }
            11 -> {
                e1 as Long
                e2 as Long
                // Arguments are swapped, so larger values come first.
                e2.compareTo(e1)
            }
            10 -> {
                e1 as ScheduledTask
                e2 as ScheduledTask
                val dtDiff = e1.time - e2.time
                // Only the sign of the time difference is used, which keeps a large Long
                // difference from being narrowed to Int. Equal times fall back to compareSequence.
                val stackTraceCmp = if (dtDiff == 0L) e1.compareSequence(e2) else if (e1.time >= e2.time) 1 else -1
                stackTraceCmp
            }
            9 -> {
                e1 as CacheSpan
                e2 as CacheSpan
                LeastRecentlyUsedCacheEvictor.a(e1, e2)
            }
            8 -> {
                e1 as FocusState
                e2 as FocusState
                // Lower priority first, with order as the tie-break.
                val passCmp = e1.priority.compareTo(e2.priority)
                val recTimeCmp =
                    if (e1.priority == e2.priority) e1.order.compareTo(e2.order) else passCmp
                recTimeCmp
            }
            7 -> {
                e1 as Pair<Int, Int>
                e2 as Pair<Int, Int>
                // Shorter spans first, where the span is second minus first. For example, (3, 10)
                // has span 7 and (0, 4) has span 4, giving 3.
                val first = e1.second - e1.first
                val second = e2.second - e2.first
                first - second
            }
            6 -> {
                e1 as WeightedItem
                e2 as WeightedItem
                // Multiplying by -1 reverses the order, so heavier items come first. Kinds 5 and 4
                // likewise put higher rating and higher price first.
                e1.weight.compareTo(e2.weight) * -1
            }
            5 -> {
                e1 as RankedCandidate
                e2 as RankedCandidate
                e1.rating.value.compareTo(e2.rating.value) * -1
            }
            4 -> {
                e1 as AdResultBase
                e2 as AdResultBase
                e1.adUnit.price.compareTo(e2.adUnit.price) * -1
            }
            3 -> {
                e1 as ByteArray
                e2 as ByteArray
                // Shorter arrays sort first regardless of content. For equal lengths, the first
                // differing byte decides using signed values, so 0x80 (-128) sorts before 0x01.
                // Identical arrays give 0.
                if (e1.size != e2.size) {
                    e1.size - e2.size
                } else {
                    var diff = 0
                    for (i in e1.indices) {
                        val left: Byte =  e1[i]
                        val right: Byte =  e2[i]
                        if (left != right) {
                            diff = (left - right)
                            break
                        }
                    }
                    diff
                }
            }
            2 -> {
                e1 as MutableDocument
                e2 as MutableDocument
                FieldIndex.IndexOffset.fromDocument(e1).compareTo(FieldIndex.IndexOffset.fromDocument(e2))
            }
            1 -> {
                e1 as FieldIndex
                e2 as FieldIndex
                // Collection group is compared first, then the segments pairwise in order.
                var entryCmp = e1.collectionGroup.compareTo(e2.collectionGroup)
                if (entryCmp == 0) {
                    val iterator1 = e1.segments.iterator()
                    val iterator2 = e2.segments.iterator()
                    while(iterator1.hasNext() && iterator2.hasNext()) {
                        val left = iterator1.next()
                        val right = iterator2.next()
                        entryCmp = left.compareTo(right)
                        if(entryCmp != 0) break
                    }
                    // All shared segments are equal: the index with more segments sorts last
                    if (entryCmp == 0) {
                        entryCmp = java.lang.Boolean.compare(iterator1.hasNext(), iterator2.hasNext())
                    }
                }
                entryCmp
            }
            0 -> {
                e1 as TimedEntry
                e2 as TimedEntry
                // If e1 has no endTime the result is -1. If only e2 lacks one the result is 1.
                // When both are set, the later endTime comes first.
                val end = e1.endTime
                val result =
                    if (end == null) -1 else {
                        val v2 = e2.endTime
                        if (v2 == null) 1 else v2.toLong().compareTo(end)
                    }
                result
            }
            else -> ((e1 as TextItem).getTrimmedText()).compareTo(((e2 as TextItem).getTrimmedText()))
        }
    }
}
