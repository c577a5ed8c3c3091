/*
 * Picasso transformation that crops a bitmap to its centred square, then paints that square
 * through a clamped shader as a filled circle on a new bitmap of the same side.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.squareup.picasso.Transformation

/**
 * Crops a picture to the largest centred circle (the account photo in the drawer header).
 */
class CircleTransform : Transformation {
    override fun transform(source: Bitmap): Bitmap {
        val config = source.config ?: Bitmap.Config.ARGB_8888
        val size = minOf(source.width, source.height)
        // A 400x300 picture gives size 300, x 50 and y 0.
        val x = (source.width - size) / 2
        val y = (source.height - size) / 2
        val square = Bitmap.createBitmap(source, x, y, size, size)
        // The crop may return source itself, and that one must not be recycled here.
        if (square != source) {
            source.recycle()
        }
        val output = Bitmap.createBitmap(size, size, config)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val radius = size / 2f
        Canvas(output).drawCircle(radius, radius, radius, paint)
        square.recycle()
        return output
    }

    override fun key() = "circle"
}
