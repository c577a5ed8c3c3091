/*
 * Decides whether a view is visible enough by measuring how much of its on-screen area is covered
 * by later visible siblings, at each level up to the root. The constructor turns the allowed
 * hidden percentage into a minimum uncovered percentage, and checkOverlap compares each
 * overlapping sibling against it. Only the mode that FloatHashing.modeOrdinal maps to 0 measures
 * anything; the others just pass. Each failure is logged through the shared logger before
 * returning false.
 */
package unnamed

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import kotlin.jvm.internal.Ref

class OverlapVisibilityChecker(
    val visibilityMode: Int,
    maxHiddenPercent: Float,
) : VisibilityChecker {

    /**
     * For example, maxHiddenPercent 30 gives 70, so at least 70 percent of the view must stay
     * uncovered by each sibling.
     */
    val minVisibleFraction: Float = 100f - maxHiddenPercent

    init {
        // A mode of 0 is rejected at construction by throwing NullPointerException.
        if (visibilityMode == 0) throw NullPointerException()
    }

    // Walks up the hierarchy and fails when a later visible sibling covers too much of the view.
    override fun checkOverlap(view: View): Boolean {
        val current = Ref.ObjectRef<View>()
        current.element = view
        when (FloatHashing.modeOrdinal(visibilityMode)) {
            0 -> {
                val visibleRect = Rect()
                // A view with no visible rect on screen fails at once.
                if (!current.element.getGlobalVisibleRect(visibleRect)) {
                    logger.warn(
                        null,
                        SwitchLambda(current, 15)
                    )
                    return false
                }

                val root = current.element.rootView
                var parent = current.element.parent as? ViewGroup
                while (true) {
                    val ancestor = parent ?: break
                    val childCount = ancestor.childCount
                    // Only children after the current view in index order are checked.
                    for (i in ancestor.indexOfChild(current.element) + 1 until childCount) {
                        val sibling = ancestor.getChildAt(i)
                        // 0 is View.VISIBLE, so invisible and gone siblings are skipped.
                        if (sibling.visibility != 0) continue
                        val siblingRect = MeasurementColumns.viewRect(sibling)
                        if (!Rect.intersects(visibleRect, siblingRect)) continue

                        val totalArea = visibleRect.width().times(visibleRect.height())
                        // This is the uncovered fraction. A 100x100 view with a 50x100 sibling
                        // over it keeps 5000 of 10000, giving 0.5; 50 is below 70, so the check
                        // fails. A zero area gives 0, which fails any positive minimum.
                        val overlapFraction = if (totalArea == 0) 0f else {
                            val right = minOf(visibleRect.right, siblingRect.right)
                            val left = maxOf(visibleRect.left, siblingRect.left)
                            val bottom = minOf(visibleRect.bottom, siblingRect.bottom)
                            val top = maxOf(visibleRect.top, siblingRect.top)
                            val width = maxOf(0, right - left)
                            val height = maxOf(0, bottom - top)
                            val overlapArea = width * height
                            (totalArea - overlapArea).toFloat() / totalArea.toFloat()
                        }

                        // Each sibling is judged alone, so overlaps from several siblings are
                        // never summed.
                        if (overlapFraction * 100f < minVisibleFraction) {
                            logger.warn(
                                null,
                                OverlapFoundLambda(
                                    overlapFraction,
                                    this,
                                    current,
                                    sibling
                                )
                            )
                            return false
                        }
                    }

                    // Climbing moves current up, so the next pass checks the ancestor's own later
                    // siblings. The walk ends at the root or at a parent that is not a ViewGroup.
                    if (ancestor == root) break
                    current.element = ancestor
                    parent = ancestor.parent as? ViewGroup
                }
                return true
            }
            1 -> {
                // Modes mapped to 1 and 2 only log and report visible.
                logger.info(null, OverlapModeLambda(this, 0))
                return true
            }
            2 -> {
                logger.info(null, OverlapModeLambda(this, 1))
                return true
            }
            else -> return true
        }
    }

    companion object {
        val logger = Logger3("OverlapMetric")
    }
}
