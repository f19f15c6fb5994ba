/*
 * Draws from the two bitmaps only. With no turn it draws just the current page; otherwise it draws
 * the lower page whole, the moving page shifted by the clamped drag, and a fading strip along the
 * moving page's right edge.
 */
package app.swipe

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.view.View
import listener.PageFlipListener
import page.PageDirection

/** PageMode.COVER: the page on top slides over the other one, with a shadow on its edge. */
class CoverPageAnimator(
    width: Int,
    height: Int,
    horizontalMargin: Int,
    verticalMargin: Int,
    view: View,
    listener: PageFlipListener
) : BitmapFlipAnimator(width, height, horizontalMargin, verticalMargin, view, listener) {

    /**
     * 16 dp in pixels, e.g. 44 px at density 2.75.
     */
    private val shadowWidth = 16 * view.resources.displayMetrics.density
    private val shadowPaint = Paint()

    override fun drawFrame(canvas: Canvas) {
        val width = getWidth().toFloat()
        val dx = getCurrentX() - getDownX()
        when {
            !isStarted() || getDirection() == PageDirection.NONE -> canvas.drawBitmap(captureBitmap(), 0f, 0f, null)
            getDirection() == PageDirection.NEXT -> {
                // The current page slides off to the left and uncovers the next one.
                val left = dx.coerceIn(-width, 0f)
                canvas.drawBitmap(getBitmap(), 0f, 0f, null)
                // With width 1080 and dx -300, the current page is drawn from -300, with its edge
                // and the shadow at 780. Dragging right of the press clamps it back to 0.
                canvas.drawBitmap(captureBitmap(), left, 0f, null)
                drawShadow(canvas, left + width)
            }
            else -> {
                // The previous page slides in from the left over the current one.
                val left = (dx - width).coerceIn(-width, 0f)
                canvas.drawBitmap(captureBitmap(), 0f, 0f, null)
                // dx 300 gives left -780, so the previous page's right edge and its shadow sit at
                // 300.
                canvas.drawBitmap(getBitmap(), left, 0f, null)
                drawShadow(canvas, left + width)
            }
        }
    }

    private fun drawShadow(canvas: Canvas, edge: Float) {
        // Fades from partly transparent black at the edge to clear one shadow width to its right,
        // over the page below.
        shadowPaint.shader = LinearGradient(edge, 0f, edge + shadowWidth, 0f, 0x66000000, 0, Shader.TileMode.CLAMP)
        canvas.drawRect(edge, 0f, edge + shadowWidth, getHeight().toFloat(), shadowPaint)
    }
}
