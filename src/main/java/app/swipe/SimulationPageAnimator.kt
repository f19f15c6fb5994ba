/*
 * Each frame is built from scratch. The page underneath is drawn whole, then the front page
 * clipped to the side of the fold away from the corner, a shadow on the uncovered side, and
 * finally the front page mirrored over the fold through a colour filter. Both clip paths and the
 * matrix are reused between frames.
 */
package app.swipe

import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.view.View
import listener.PageFlipListener
import page.PageDirection
import kotlin.math.sqrt

/**
 * PageMode.SIMULATION: the page curls over. The lifted corner C (bottom right, top right when the
 * drag starts in the upper third) is carried to the point T; the page folds along the
 * perpendicular bisector of CT, the part beyond the fold shows the page underneath and its back is
 * drawn mirrored over the fold. A turn to the previous page runs the same curl backwards.
 */
class SimulationPageAnimator(
    width: Int,
    height: Int,
    horizontalMargin: Int,
    verticalMargin: Int,
    view: View,
    listener: PageFlipListener
) : BitmapFlipAnimator(width, height, horizontalMargin, verticalMargin, view, listener) {

    private val keepPath = Path()
    private val turnedPath = Path()
    private val mirror = Matrix()
    private val backPaint = Paint(Paint.FILTER_BITMAP_FLAG).apply {
        // Red, green and blue each become 0.55 × value + 100 while alpha is kept, so 0 turns into
        // 100 and 255 into about 240.
        colorFilter = ColorMatrixColorFilter(ColorMatrix(floatArrayOf(
            0.55f, 0f, 0f, 0f, 100f,
            0f, 0.55f, 0f, 0f, 100f,
            0f, 0f, 0.55f, 0f, 100f,
            0f, 0f, 0f, 1f, 0f)))
    }
    private val shadowPaint = Paint()
    private val shadowWidth = 24 * view.resources.displayMetrics.density

    override fun drawFrame(canvas: Canvas) {
        if (!isStarted() || getDirection() == PageDirection.NONE) {
            canvas.drawBitmap(captureBitmap(), 0f, 0f, null)
            return
        }
        val w = getWidth().toFloat()
        val h = getHeight().toFloat()
        val toNext = getDirection() == PageDirection.NEXT
        val dx = getCurrentX() - getDownX()
        // Share of the page turned over: 0 nothing, 1 all.
        val turned = (if (toNext) -dx / w else 1f - dx / w).coerceIn(0f, 1f)
        val front = if (toNext) captureBitmap() else getBitmap()
        val under = if (toNext) getBitmap() else captureBitmap()
        canvas.drawBitmap(under, 0f, 0f, null)
        if (turned >= 1f) return
        if (turned <= 0f) {
            canvas.drawBitmap(front, 0f, 0f, null)
            return
        }
        val cx = w
        val cy = if (getDownY() < h / 3) 0f else h
        // A drag in the middle third folds straight down; the fold straightens as the turn ends.
        val fingerY = if (getDownY() < h / 3 || getDownY() > h * 2 / 3) getCurrentY() else cy
        // T runs from the corner at share 0 to one page width left of the page at share 1, and its
        // y moves from the finger's to the corner's. With width 1080, height 2000, a press in the
        // lower third, the finger at y 1600 and share 0.25, T is (540, 1700).
        val tx = w - 2 * w * turned
        val ty = fingerY + (cy - fingerY) * turned
        val nx = cx - tx
        val ny = cy - ty
        // n = C - T is the fold's normal and M is the midpoint of CT; in the example above, n is
        // (540, 300) and M is (810, 1850).
        val length = sqrt(nx * nx + ny * ny)
        // When C and T nearly meet, n has no usable length to divide by, so the page is drawn
        // unturned.
        if (length < 1f) {
            canvas.drawBitmap(front, 0f, 0f, null)
            return
        }
        val mx = (cx + tx) / 2
        val my = (cy + ty) / 2
        // C lies on the positive side of n from M, so keepPath is the side without the corner and
        // turnedPath is the corner's side.
        halfPlane(keepPath, w, h, mx, my, nx, ny, false)
        halfPlane(turnedPath, w, h, mx, my, nx, ny, true)

        canvas.save()
        canvas.clipPath(keepPath)
        canvas.drawBitmap(front, 0f, 0f, null)
        canvas.restore()

        // Shadow of the fold on the page underneath.
        canvas.save()
        canvas.clipPath(turnedPath)
        shadowPaint.shader = LinearGradient(mx, my, mx + nx / length * shadowWidth, my + ny / length * shadowWidth,
            0x88000000.toInt(), 0, Shader.TileMode.CLAMP)
        canvas.drawPaint(shadowPaint)
        canvas.restore()

        // The back of the lifted part, mirrored over the fold (unit direction d of the fold).
        val ux = -ny / length
        val uy = nx / length
        val r00 = 2 * ux * ux - 1
        val r01 = 2 * ux * uy
        val r11 = 2 * uy * uy - 1
        mirror.setValues(floatArrayOf(
            r00, r01, mx - r00 * mx - r01 * my,
            r01, r11, my - r01 * mx - r11 * my,
            0f, 0f, 1f))
        canvas.save()
        canvas.concat(mirror)
        // The clip is applied after concat, so it is the mirror image of the corner's side, which
        // lands on the kept side next to the fold.
        canvas.clipPath(turnedPath)
        canvas.drawBitmap(front, 0f, 0f, backPaint)
        canvas.restore()
    }

    /** The part of the page on one side of the line through (mx, my) with normal (nx, ny). */
    private fun halfPlane(path: Path, w: Float, h: Float, mx: Float, my: Float, nx: Float, ny: Float, turned: Boolean) {
        path.reset()
        val xs = floatArrayOf(0f, w, w, 0f)
        val ys = floatArrayOf(0f, 0f, h, h)
        var first = true
        fun add(x: Float, y: Float) {
            if (first) path.moveTo(x, y) else path.lineTo(x, y)
            first = false
        }
        // Walks the page corners clockwise, keeping each corner on the wanted side plus the
        // crossing point of every edge the line cuts. A corner exactly on the line counts as kept,
        // not turned.
        for (i in 0 until 4) {
            val ax = xs[i]
            val ay = ys[i]
            val bx = xs[(i + 1) % 4]
            val by = ys[(i + 1) % 4]
            val da = (ax - mx) * nx + (ay - my) * ny
            val db = (bx - mx) * nx + (by - my) * ny
            if ((da > 0) == turned) add(ax, ay)
            if ((da > 0) != (db > 0)) {
                // Fraction of the edge from a to the crossing, taken from the signed distances: da
                // 3 and db -1 give 0.75.
                val t = da / (da - db)
                add(ax + (bx - ax) * t, ay + (by - ay) * t)
            }
        }
        path.close()
    }
}
