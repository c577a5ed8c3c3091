package unnamed

/**
 * Caches alpha, color filter and layout direction and re-applies each only when it changes between
 * draws.
 */
abstract class Painter {
    var usePaint = false
    var colorFilter: DrawColorFilter? = null
    var paint: NetworkHolder? = null

    open fun applyAlpha(alpha: Float): Boolean = false
    open fun applyColorFilter(colorFilter: DrawColorFilter?): Boolean = false
    open fun onLayoutDirectionChanged(layoutDirection: Direction) {}

    abstract fun onDraw(
        drawScope: DrawingScope
    )

    /**
     * Returns the intrinsic size of the painter, packed into a long
     */
    abstract fun getIntrinsicSize_NH_jbRc(): Long


    /**
     * Current alpha
     */
    var alpha: Float = 1.0f

    /**
     * Current layout direction
     */
    var layoutDirection: Direction = Direction.Ltr

    init {
        IndexedLambda(this, 20)
    }

    /**
     * Draws this painter into the canvas of [drawScope]
     *
     * @param drawScope Scoped transform and state object for underlying canvas
     * to draw into
     * @param size Size of surface to draw into
     * @param alpha Alpha value to render this painter with
     * @param colorFilter Color filter to draw this into the [drawScope]'s canvas with
     */
    fun draw_x_KDEd0(
        drawScope: DrawingScope,
        size: Long,
        alpha: Float = 1.0f,
        colorFilter: DrawColorFilter? = null
    ) {
        // Initialize alpha if it has changed since it was previously used
        if (this.alpha != alpha) {
            // A true result means the subclass applied alpha itself, so no layer paint is needed.
            if (!applyAlpha(alpha)) {
                if (alpha == 1.0f) {
                    paint?.setAlpha(alpha)
                    // Fully opaque drawing needs no separate layer paint
                    usePaint = false
                } else {
                    // The layer paint is created once and reused on later draws.
                    paint = paint ?: PaintFactory.create()
                    paint?.setAlpha(alpha)
                    usePaint = true
                }
            }
            this.alpha = alpha
        }

        // Initialize color filter if it has changed since it was previously used
        if (this.colorFilter != colorFilter) {
            if (!applyColorFilter(colorFilter)) {
                if (colorFilter == null) {
                    paint?.setColorFilter(null)
                    usePaint = false
                } else {
                    paint = paint ?: PaintFactory.create()
                    paint?.setColorFilter(colorFilter)
                    usePaint = true
                }
            }
            this.colorFilter = colorFilter
        }

        if (layoutDirection != drawScope.getLayoutDirection()) {
            onLayoutDirectionChanged(drawScope.getLayoutDirection())
            this.layoutDirection = drawScope.getLayoutDirection()
        }

        // Insets the right and bottom edges so onDraw sees a scope of the given size: a 200x100
        // scope with size 150x80 gives insets of 50 and 20.
        val xOffset = PackedSize.width(drawScope.getSize()) - PackedSize.width(size)
        val yOffset = PackedSize.height(drawScope.getSize()) - PackedSize.height(size)

        (drawScope.getDrawContext().transform as CanvasTransform).inset(
            0f,
            0f,
            xOffset ,
            yOffset,
        )

        // Nothing is drawn at zero alpha or with a zero width or height, but the inset is still
        // undone below.
        if (alpha > 0 && PackedSize.width(size) > 0 && PackedSize.height(size) > 0) {
            if (usePaint) {
                val bounds = Rects.fromOffsetSize(
                    Offsets.ZERO,
                    MeasurementColumns.sizeOf(PackedSize.width(size), PackedSize.height(size))
                )
                val canvas = drawScope.getDrawContext().getCanvas()
                val layerPaint = paint ?: PaintFactory.create().also { paint = it }
                // finally keeps restore paired with saveLayer even if onDraw throws.
                try {
                    canvas.saveLayer(bounds, layerPaint)
                    onDraw(drawScope)
                } finally {
                    canvas.restore()
                }
            } else {
                onDraw(drawScope)
            }
        }

        (drawScope.getDrawContext().transform as CanvasTransform).inset(
            -0f,
            -0f,
            -xOffset,
            -yOffset,
        )
    }
}
