/*
 * Measures one child inside padding and reports the padded size. The four padding values are
 * mapped to left and right by layout direction and rejected if any is negative. Each side is
 * rounded to pixels, and the totals are taken off the incoming constraints before the child is
 * measured. The result is the child size plus the padding, clamped back into the original
 * constraints, and placement is passed to ProcessLayout. Equality and hashing use only the padding
 * values.
 */
package unnamed

class PaddingModifier(
    val paddings: PaddingValues,
    inspectorInfo: Function1<*, Unit>
) : AbstractStoreAdapter(inspectorInfo), LayoutMeasurer {

    override fun MeasureScope.measure(measurable: Measurable, constraints: Long): MeasureResult {
        val bottom = paddings.bottom
        val top = paddings.top
        val end = paddings.end
        val start = paddings.start
        // Start and end map to left and right depending on the layout direction
        val leftPadding = if (node.layoutDirection == LayoutDirection.Ltr) start else end
        val rightPadding = if (node.layoutDirection == LayoutDirection.Ltr) end else start

        if (leftPadding.compareTo(0.0f) < 0 || top.compareTo(0.0f) < 0 ||
            rightPadding.compareTo(0.0f) < 0 || bottom.compareTo(0.0f) < 0
        ) {
            throwInvalidArgumentInfo("Padding must be non-negative")
        }

        // Each side is rounded on its own before summing, so a total can differ from rounding the
        // summed padding.
        val horizontalSpaceTaken = roundToPx(leftPadding) + roundToPx(rightPadding)
        val verticalSpaceTaken = roundToPx(top) + roundToPx(bottom)

        // Negative offsets shrink the constraints, so the child's maximum size leaves room for the
        // padding.
        val placeable = measurable.measure(ConstraintsUtils.offset(
            -horizontalSpaceTaken,
            -verticalSpaceTaken,
            constraints
        ))

        // Clamping means the padded width never exceeds the parent's bounds, even if the child
        // reports more than it was given.
        val width = ConstraintsUtils.constrainWidth(
            placeable.width + horizontalSpaceTaken,
            constraints
        )

        val height = ConstraintsUtils.constrainHeight(
            placeable.height + verticalSpaceTaken,
            constraints
        )

        return MeasureScope.layout(this, width, height, ProcessLayout(6, placeable, this, this@PaddingModifier))
    }

    override fun equals(other: Any?): Boolean {
        if (other !is PaddingModifier) return false
        return paddings == other.paddings
    }

    override fun hashCode(): Int {
        return paddings.hashCode()
    }
}
