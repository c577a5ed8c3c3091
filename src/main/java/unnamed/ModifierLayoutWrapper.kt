/*
 * Coordinator for a layout node that measures it through its measure policy, places it, draws and
 * hit-tests its children, and answers density conversions from the node's density. measure marks
 * the lookahead children and hands the policy's result to the inner coordinator; placeAt notifies
 * placement-aware modifiers, recomputes the node's total z-index and assigns its place order. Both
 * get and placeAt end by requesting a lookahead remeasure. Hit testing walks children from last to
 * first, drawing from first to last.
 */
package unnamed

import android.graphics.Paint
import androidx.compose.ui.platform.AndroidComposeView

class ModifierLayoutWrapper (layoutNode: LayoutNode) : NodeCoordinator(layoutNode), Measurable {
    /**
     * Captured once at construction; later changes to the node's density reach only
     * densityProvider.
     */
    val layoutDensity: Density = layoutNode.density

    companion object {
        /**
         * Shared paint for the debug bounds outline: blue, stroke width 1, style 1.
         */
        val boundsPaint = DiaryColumns2.createPaint().apply {
            setColor(Color.Blue)
            (internalPaint as Paint).strokeWidth = 1f
            setStyle(1)
        }

    }

    override val fontScale: Float
        get() = layoutDensity.fontScale

    override val density: Float
        get() = layoutDensity.density

    /**
     * Scales by density alone, ignoring fontScale: density 2.5 turns 4 into 10.
     */
    override fun toPx (value: Float): Float = layoutDensity.density * value

    /**
     * Records that alignment lines are needed, also requiring a lookahead remeasure when
     * layoutState is 1 and the node was measured once; in any other state children must be laid
     * out again. Returns Int.MIN_VALUE when the line is absent from the map.
     */
    override fun get(alignmentLine: AlignmentLine): Int {
        val layoutState = layoutNode.layoutState
        val measurePassDelegate = layoutNode.measurePassDelegate
        if (layoutState == 1) {
            measurePassDelegate.alignmentLinesRequired = true
            if (measurePassDelegate.measuredOnce) {
                layoutNode.requireLookaheadRemeasure = true
            }
        } else {
            measurePassDelegate.layingOutChildrenRequired = true
        }

        layoutNode.requestLookaheadRemeasure()
        return measurePassDelegate.alignmentLineMap[alignmentLine] ?: Int.MIN_VALUE
    }

    override val densityProvider: Density
        get() = layoutNode.density

    override fun hitTest (
        hitTestSource: HitTestSource,
        pointerPosition: Long,
        hitTestResult: HitTestResult,
        isTouchEvent: Boolean,
        isInLayer: Boolean
    ) {
        val layoutNode = layoutNode
        var isInLayer = isInLayer
        var isHit = false
        // A hit needs a valid pointer inside the clip layer when clipping; a touch that misses
        // still hits when distanceToEdge against the minimum touch target is finite, but children
        // then see it as outside the layer.
        if (hitTestSource.isInLayer(layoutNode)) {
            val layer = layerClip
            if (isValidPosition(pointerPosition) &&
                (layer == null || !isClipping || layer.containsPosition(pointerPosition))) {
                isHit = true
            } else if (isTouchEvent) {
                val distance = distanceToEdge(pointerPosition, minimumTouchTarget())
                if (!distance.isInfinite() && !distance.isNaN()) {
                    isInLayer = false
                    isHit = true
                }
            }
        }
        if (isHit) {
            // Depth is saved here and restored after the loop, so child tests can move it without
            // the change reaching the caller.
            val positionInHitTestResult = hitTestResult.depth
            val mutableVector = layoutNode.children
            val i = mutableVector.size

            if (i > 0) {
                val adapterList = mutableVector.content
                // Children are tried from last to first.
                var currentIndex = i - 1
                do {
                    val child = adapterList[currentIndex] as LayoutNode
                    if (child.isPlaced) {
                        hitTestSource.hitTestChild(child, pointerPosition, hitTestResult, isTouchEvent, isInLayer)
                        // hit distance in the high 32 bits, flag in the low 32 bits
                        val position = hitTestResult.position
                        // A negative distance with a non-zero flag stops the loop unless the root
                        // allows in-layer hits; otherwise depth moves to the last entry.
                        if (Float.fromBits((position shr 32).toInt()) < 0f &&
                            (position and 0xffffffffL).toInt() != 0) {
                            if (!child.owner.root.isInLayerHitAllowed()) break
                            hitTestResult.depth = hitTestResult.size - 1
                        }
                    }
                } while (--currentIndex >= 0)
            }

            hitTestResult.depth = positionInHitTestResult
        }
    }

    /**
     * While the wrapped coordinator is pending, only the base placement runs and none of the steps
     * below.
     */
    override fun placeAt (position: Long, zIndex: Float, layerBlock: Function1<*, *>?) {
        super.placeAt(position, zIndex, layerBlock)
        val wrapped = wrapped
        if (wrapped != null && wrapped.isPending) {
            return
        }
        // Calls onPlaced on each node of the chain starting at layers[4], following next until
        // null.
        var modifierNode: ModifierNode? = layers[4]
        while (modifierNode != null) {
            ((modifierNode as ModifierElementNode).modifier as LayoutAwareModifier)
                .onPlaced(this)
            modifierNode = modifierNode.next as ModifierNode?
        }
        val layoutNode = layoutNode
        val outerCoordinator = layoutNode.outerMostPlaced
        val soughtCoordinator = layoutNode.innerCoordinator
        // Total z is the inner coordinator's z plus every coordinator's z from the root down to
        // it: inner 1, root 0 and one wrapper of 2 give 3.
        var currentLayer = soughtCoordinator.zIndex
        var currentCoordinator: NodeCoordinator = layoutNode.owner.root

        while (currentCoordinator != soughtCoordinator) {
            val wrapper = currentCoordinator as LayoutModifierCoordinator
            currentLayer += wrapper.zIndex
            currentCoordinator = wrapper.next
        }

        // Only a changed total marks and invalidates the outer coordinator.
        if (currentLayer != layoutNode.totalZ) {
            layoutNode.totalZ = currentLayer
            outerCoordinator?.markChanged()
            outerCoordinator?.invalidate()
        }

        // The first placement invalidates the outer coordinator before marking the node placed.
        if (!layoutNode.isPlaced) {
            outerCoordinator?.invalidate()
            layoutNode.markPlaced()
        }

        outerCoordinator?.let {
            // Outside lookahead and with outer layoutState 2, the node takes the next order from
            // its outer coordinator: nextChildPlaceOrder 3 gives this node 3 and moves the counter
            // to 4. An order other than Int.MAX_VALUE means it was placed already, which fails.
            if (!layoutNode.isInLookahead && it.layoutState == 2) {
                if (layoutNode.placeOrder != Int.MAX_VALUE) {
                    failState("Place was called on a node which was placed already")
                    return
                }
                layoutNode.placeOrder = it.nextChildPlaceOrder
                it.nextChildPlaceOrder = layoutNode.placeOrder + 1
            }
        } ?: run {
            // With no outer coordinator the node is first in order.
            layoutNode.placeOrder = 0
        }

        layoutNode.requestLookaheadRemeasure()
    }

    /**
     * Draws placed children in list order, so later children paint over earlier ones, then the
     * bounds outline when the owner view shows layout bounds.
     */
    override fun drawContent(drawScope: DrawScope) {
        val layoutNode = layoutNode
        val owner: AndroidComposeView = requireOwner(layoutNode)
        val mutableVector = layoutNode.children
        val size = mutableVector.size

        if (size > 0) {
            val adapterList = mutableVector.content
            var i = 0

            do {
                val child = adapterList[i] as LayoutNode
                if (child.isPlaced)
                    child.draw(drawScope)
                ++i
            } while (i < size)
        }

        if (owner.showLayoutBounds) {
            drawBorder(drawScope, boundsPaint)
        }
    }

    /**
     * Measures itself first, sets measuredByParent 3 on each lookahead child, then runs the
     * measure policy over a list view of those children that is created once and cached on the
     * vector. The result goes to the inner coordinator before afterMeasure, and the coordinator
     * itself is returned as the measured value.
     */
    override fun measure(constraints: Long): Measured {
        performMeasure(constraints)
        val layoutNode = layoutNode
        val mutableVector = layoutNode.lookaheadChildren
        val i = mutableVector.size

        var j: Int
        if (i > 0) {
            val adapterList = mutableVector.content
            j = 0

            do {
                (adapterList[j] as LayoutNode).measuredByParent = 3
                ++j
            } while (j < i)
        }

        val measurePolicy = layoutNode.measurePolicy
        val nodeDensity = layoutNode.density
        val lookaheadChildren = layoutNode.lookaheadChildren
        var childList = lookaheadChildren.listView
        if (childList == null) {
            childList = VectorList(lookaheadChildren)
            lookaheadChildren.listView = childList
        }
        val measureResult = measurePolicy.measure(nodeDensity, childList, constraints)

        layoutNode.innerCoordinator.placeResult(measureResult)
        afterMeasure()

        return this
    }

    /**
     * These conversions delegate to the density captured at construction.
     */
    override fun toSize (value: Long): Long = layoutDensity.toSize(value)

    override fun toDp (value: Long): Float = layoutDensity.toDp(value)

    override fun roundToPx (value: Float): Int = layoutDensity.roundToPx(value)
}
