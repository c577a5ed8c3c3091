/*
 * Orders values of several unrelated types, with the type and rule chosen by the kind fixed at
 * construction. Each call to compare casts both arguments to the type its kind expects, so an
 * instance must only sort elements of that one type.
 */
package unnamed

import android.util.Size
import java.util.Comparator
import kotlin.Pair

/** Comparator whose ordering is selected by [kind]. */
class MultiComparator(val kind: Int) : Comparator<Any?> {
    /**
     * Both arguments are cast to the type kind expects, so mismatched elements throw
     * ClassCastException. Any kind without its own branch compares SportItem trimmed text.
     */
    override fun compare(e1: Any?, e2: Any?): Int {
        return when (kind) {
            // Kind 17 subtracts the first length from the second, so longer strings sort first:
            // "abc" against "a" gives 1 - 3 = -2.
            17 -> {
                e2 as String
                e1 as String
                e2.length - e1.length
            }
            13 -> {
                e1 as Size
                e2 as Size
                // Area is computed in Long so that large sizes cannot overflow Int, and signum
                // reduces the difference to -1, 0 or 1: 1920x1080 against 1280x720 gives 1.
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
                // Swapped operands give descending order.
                e2.compareTo(e1)
            }
            7 -> {
                e1 as Pair<Int, Int>
                e2 as Pair<Int, Int>
                // Pairs sort by span, second minus first: (2, 5) has span 3 and (1, 2) has span 1,
                // giving 2.
                val first = e1.second - e1.first
                val second = e2.second - e2.first
                first - second
            }
            3 -> {
                e1 as ByteArray
                e2 as ByteArray
                // Shorter arrays sort first. Arrays of equal length compare at their first
                // differing byte as signed values, and equal arrays give 0.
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
            else -> ((e1 as SportItem).getTrimmedText()).compareTo(((e2 as SportItem).getTrimmedText()))
        }
    }
}
