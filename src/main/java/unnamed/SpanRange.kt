/*
 * Pairs a metric-affecting text span with the start and end offsets it covers.
 */
package unnamed

import android.text.style.MetricAffectingSpan

data class SpanRange(val span: MetricAffectingSpan, val start: Int, val end: Int)
