/*
 * Turns a Drawable into a Bitmap with a required config and size for the image pipeline. If the
 * drawable already wraps a bitmap that fits, that bitmap is returned as is; otherwise the drawable
 * is drawn into a bitmap taken from the pool.
 */
package app.bitmap

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import coil.bitmap.BitmapPool
import coil.decode.DecodeUtils
import coil.size.OriginalSize
import coil.size.Scale
import coil.size.Size
import util.height
import util.normalize
import util.width

internal class DrawableConverter(private val bitmapPool: BitmapPool) {

    /**
     * Compares against the normalized config, so the requested config is first mapped through
     * util.normalize before matching the bitmap's own config.
     */
    private fun isConfigMatch(bitmap: Bitmap, config: Bitmap.Config): Boolean {
        return bitmap.config == config.normalize()
    }

    private fun isSizeAcceptable(
        allowInexactSize: Boolean,
        size: Size,
        bitmap: Bitmap,
        scale: Scale
    ): Boolean {
        // The size fits when inexact sizes are allowed, when the original size is asked for, or
        // when scaling the bitmap's own width and height to the target gives back exactly that
        // target.
        return allowInexactSize || size is OriginalSize || size == DecodeUtils.computePixelSize(bitmap.width, bitmap.height, size, scale)
    }

    /**
     * Returns the drawable's own bitmap when it already fits, otherwise draws the
     * drawable into a pooled bitmap of the resolved size.
     */
    fun drawableToBitmap(
        drawable: Drawable,
        config: Bitmap.Config,
        size: Size,
        scale: Scale,
        allowInexactSize: Boolean
    ): Bitmap {
        if (drawable is BitmapDrawable) {
            val bitmap = drawable.bitmap
            if (isConfigMatch(bitmap, config) && isSizeAcceptable(
                    allowInexactSize,
                    size,
                    bitmap,
                    scale
                )
            ) {
                return bitmap
            }
        }

        // A drawable with no positive size of its own, such as one reporting -1, is treated as 512
        // pixels on that side before it is scaled to the target.
        val requestWidth = drawable.width.let { if (it > 0) it else SIZE_FALLBACK }
        val requestHeight = drawable.height.let { if (it > 0) it else SIZE_FALLBACK }
        val resolveSize = DecodeUtils.computePixelSize(requestWidth, requestHeight, size, scale)
        val width = resolveSize.width
        val height = resolveSize.height

        // The pooled bitmap may hold old pixels; drawing below covers the whole area set by the
        // bounds.
        val newBitmap = bitmapPool.get(width, height, config.normalize())
        // The bounds are saved so that drawing at the target size does not leave the drawable
        // resized for its other users.
        val originBounds = drawable.bounds
        val originLeft = originBounds.left
        val originTop = originBounds.top
        val originRight = originBounds.right
        val originBottom = originBounds.bottom

        drawable.setBounds(0, 0, width, height)
        drawable.draw(Canvas(newBitmap))
        // Restores the saved bounds after drawing.
        drawable.setBounds(originLeft, originTop, originRight, originBottom)
        return newBitmap
    }

    companion object {
        /** Used when the drawable reports no positive size of its own. */
        private const val SIZE_FALLBACK = 512
    }
}
