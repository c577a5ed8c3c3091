/*
 * Draws a round button: an optional radial glow, a filled circle inset by ringWidth, and the
 * drawable's bitmap centred and tinted with imageColor. Touches swap the circle's color between
 * the default and pressed colors, and the ColorMixer companion blends colors to derive the pressed
 * one. The glow shader and the image matrix are built on the first draw and reused.
 */
package com.obvolix.caloriecount.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.obvolix.caloriecount.R

class ColoredImageButton(context: Context?, attrs: AttributeSet?) : AppCompatImageView(context!!, attrs) {

    var index = -1
    private var defaultButtonColor = Color.parseColor("#3F51B5")
    private var pressedButtonColor = 0
    /**
     * SRC_ATOP keeps the bitmap's alpha and replaces its colors; the default 0 is fully
     * transparent and leaves the bitmap unchanged.
     */
    var imageColor = 0
        set(value) {
            field = value
            imagePaint.colorFilter = PorterDuffColorFilter(value, PorterDuff.Mode.SRC_ATOP)
            invalidate()
        }
    /**
     * Taken from paddingLeft once, in initPaints, as the gap between the circle and the view edge.
     */
    private var ringWidth = 0
    private var imageMatrix: Matrix? = null
    private var glowColor = 0
    private var glowEnabled = false

    private var gradientReady = false

    private var buttonPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var imagePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var glowPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        initPaints()
    }

    /**
     * Solid glowColor out to half the radius, then fading to alpha 0 at the edge, so width 100
     * gives radius 50 with a solid part of 25px. A zero width falls back to size 2, since
     * RadialGradient rejects a radius of 0.
     */
    private fun createGlowShader(width: Int): android.graphics.Shader {
        val size = if (width > 0) width else 2
        val center = size / 2f
        val colors = intArrayOf(
            glowColor,
            glowColor,
            Color.argb(0, Color.red(glowColor), Color.green(glowColor), Color.blue(glowColor)) // полностью прозрачный в конце
        )

        val stops = floatArrayOf(0f, 0.5f, 1f)

        return RadialGradient(
            center,
            center,
            center,
            colors,
            stops,
            Shader.TileMode.CLAMP
        )
    }

    private fun initPaints() {
        glowColor = ContextCompat.getColor(context, R.color.b)

        // Ratio 1 yields the second color's RGB at full opacity. pressedButtonColor is still 0
        // here, so the pressed color starts as opaque black until a setter replaces it.
        pressedButtonColor = ColorMixer.blendColors(defaultButtonColor, pressedButtonColor, 1f)

        buttonPaint.apply {
            color = defaultButtonColor
            style = Paint.Style.FILL
        }

        imagePaint.apply {
            colorFilter = PorterDuffColorFilter(imageColor, PorterDuff.Mode.SRC_ATOP)
        }

        glowPaint.apply {
            color = ContextCompat.getColor(context, R.color.h)
            style = Paint.Style.FILL
        }

        ringWidth = paddingLeft
    }

    fun setDefaultButtonColor(defaultButtonColor: Int) {
        this.defaultButtonColor = defaultButtonColor
        buttonPaint.color = defaultButtonColor
    }

    fun setPressedButtonColor(pressedColor: Int) {
        pressedButtonColor = pressedColor
    }

    /**
     * The pressed color lies 45% of the way to pressedColor: red 200 toward 0 gives 110.
     */
    fun setColors(defaultColor: Int, pressedColor: Int) {
        setDefaultButtonColor(defaultColor)
        setPressedButtonColor(ColorMixer.blendColors(defaultColor, pressedColor, 0.45f))
    }

    /**
     * pressedAlpha is used as the blend ratio, not as an alpha channel.
     */
    fun setColorsWithAlpha(defaultColor: Int, pressedColor: Int, pressedAlpha: Float) {
        setDefaultButtonColor(defaultColor)
        setPressedButtonColor(ColorMixer.blendColors(defaultColor, pressedColor, pressedAlpha))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Built from the width at the first draw; later size changes keep this shader.
        if (!gradientReady) {
            val size = width
            glowPaint.shader = createGlowShader(size)
            gradientReady = true
        }

        // радиальное свечение под кнопкой
        if (glowEnabled) {
            canvas.drawCircle(
                (width / 2).toFloat(),
                (height / 2).toFloat(),
                (width / 2).toFloat(),
                glowPaint
            )
        }

        // фон кнопки
        canvas.drawCircle(
            (width / 2).toFloat(),
            (height / 2).toFloat(),
            (width / 2 - ringWidth).toFloat(),
            buttonPaint
        )

        // Works only with a BitmapDrawable. Any other drawable, or none, draws no image.
        val bitmap = (drawable as? BitmapDrawable)?.bitmap ?: return
        val drawWidth = bitmap.width
        val drawHeight = bitmap.height

        // Translation that centres the bitmap, fixed at the first draw: a 100px view and a 48px
        // bitmap give an offset of 26.
        if (imageMatrix == null) {
            imageMatrix = Matrix().apply {
                postTranslate(
                    (width / 2 - drawWidth / 2).toFloat(),
                    (height / 2 - drawHeight / 2).toFloat()
                )
            }
        }

        canvas.drawBitmap(bitmap, imageMatrix!!, imagePaint)
    }

    /**
     * Only recolors the circle; the event still goes to ImageView's own handling, whose result is
     * returned.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                buttonPaint.color = pressedButtonColor
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                buttonPaint.color = defaultButtonColor
                invalidate()
            }
        }

        return super.onTouchEvent(event)
    }

    companion object ColorMixer {

        /**
         * Mixes each RGB channel linearly and truncates; alpha is dropped and the result is
         * opaque. Blending (255,0,0) toward (0,0,255) at 0.45 gives (140,0,114).
         */
        @JvmStatic
        fun blendColors(from: Int, to: Int, ratio: Float): Int {
            val inverseRatio = 1f - ratio

            val r = Color.red(from) * inverseRatio + Color.red(to) * ratio
            val g = Color.green(from) * inverseRatio + Color.green(to) * ratio
            val b = Color.blue(from) * inverseRatio + Color.blue(to) * ratio

            return Color.rgb(r.toInt(), g.toInt(), b.toInt())
        }

        /**
         * Replaces the alpha: 0.5 gives 127.
         */
        fun withAlpha(color: Int, alpha: Float): Int {
            return Color.argb(
                (alpha * 255).toInt(),
                Color.red(color),
                Color.green(color),
                Color.blue(color)
            )
        }
    }
}
