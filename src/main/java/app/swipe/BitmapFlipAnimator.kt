/*
 * Subclasses supply drawFrame and may replace settle or computeScroll. On the touch path, DOWN
 * records the press, the first MOVE calls begin, each later MOVE updates cancelled and the
 * position, and UP or CANCEL calls settle. The scroller then drives computeScroll until finish
 * swaps the bitmaps or calls onCancel, then clears the turn state.
 */
package app.swipe

import android.graphics.Bitmap
import android.view.MotionEvent
import android.view.View
import listener.PageFlipListener
import page.PageDirection
import kotlin.math.abs

/**
 * What the page animations share: the current page's bitmap and the bitmap the page turned to is
 * drawn into, and a horizontal turn. A drag to the left turns to the next page, to the right to
 * the previous one; the listener moves to that page and draws it when the drag starts, and the
 * last motion decides on release whether the turn completes or is given up (listener.onCancel).
 * The settle runs on the scroller in terms of dx = currentX - downX: 0 is no turn, -width a
 * completed turn to the next page, +width to the previous one.
 */
abstract class BitmapFlipAnimator(
    width: Int,
    height: Int,
    horizontalMargin: Int,
    verticalMargin: Int,
    view: View,
    listener: PageFlipListener
) : PageFlipAnimator(width, height, horizontalMargin, verticalMargin, view, listener) {

    /**
     * Two page-sized ARGB_8888 buffers at four bytes a pixel. They are swapped and never copied,
     * so every turn reuses both.
     */
    private var current: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    private var next: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    protected var cancelled = false
    /**
     * Set by the first MOVE of a gesture, so begin runs at most once per touch, even when it finds
     * no page.
     */
    private var decided = false
    private var lastX = 0f

    override fun getBitmap(): Bitmap = next

    override fun captureBitmap(): Bitmap = current

    /** The bitmap holding the page the listener is on: the turned-to one while a turn runs. */
    fun shownBitmap(): Bitmap = if (isStarted() && getDirection() != PageDirection.NONE) next else current

    /** A whole turn without a drag (a tap or a key); false when there is no such page. */
    open fun turn(direction: PageDirection): Boolean {
        // x 0 makes dx start at 0. The bottom row puts the press in the lower third, so the curl
        // lifts the bottom corner.
        pressDown(0f, getHeight() - 1f)
        setCurrentX(0f)
        setCurrentY(getHeight() - 1f)
        if (!begin(direction)) return false
        // Starting from dx 0, the settle covers the full width: a width of 1080 gives a scroll of
        // -1080 to the next page in 400 ms.
        settle()
        return true
    }

    protected fun begin(direction: PageDirection): Boolean {
        changeDirection(direction)
        val turned = if (direction == PageDirection.NEXT) getListener().hasNext() else getListener().hasPrevious()
        if (!turned) {
            setDirection(PageDirection.NONE)
            return false
        }
        cancelled = false
        start()
        return true
    }

    override fun onStart() {
        getView().invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                pressDown(x, y)
                setCurrentX(x)
                setCurrentY(y)
                lastX = x
                decided = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (!decided) {
                    decided = true
                    // The first move fixes the direction: left of the press is NEXT, and level
                    // with it or right of it is PREVIOUS.
                    begin(if (x < getDownX()) PageDirection.NEXT else PageDirection.PREVIOUS)
                }
                if (!isStarted()) return true
                // Reversal is judged against the last move, not the press. During NEXT, a step
                // from 500 to 520 sets cancelled and a later step left clears it; a move with no
                // change in x keeps the current value.
                if (x != lastX) cancelled = if (getDirection() == PageDirection.NEXT) x > lastX else x < lastX
                lastX = x
                moveTo(x, y)
                getView().invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> settle()
        }
        return true
    }

    protected open fun settle() {
        if (!isStarted()) return
        val dx = getCurrentX() - getDownX()
        val target = when {
            cancelled -> 0f
            getDirection() == PageDirection.NEXT -> -getWidth().toFloat()
            else -> getWidth().toFloat()
        }
        // Worked case with width 1080 and NEXT: a press at 900 and the finger at 600 give dx -300,
        // so the scroll covers -780 in 288 ms. If cancelled, it covers 300 in 111 ms.
        val distance = (target - dx).toInt()
        getScroller().startScroll(getCurrentX().toInt(), getCurrentY().toInt(), distance, 0, duration(distance))
        getView().invalidate()
    }

    /**
     * A full width takes 400 ms and shorter distances take proportionally less, but never under
     * 100 ms. The width is kept at least 1, so a zero width cannot divide by zero.
     */
    protected fun duration(distance: Int): Int = (400 * abs(distance) / getWidth().coerceAtLeast(1)).coerceAtLeast(100)

    /** Called from the view's computeScroll: moves the settle on and ends the turn with it. */
    open fun computeScroll() {
        val scroller = getScroller()
        if (!scroller.computeScrollOffset()) return
        setCurrentX(scroller.currX.toFloat())
        setCurrentY(scroller.currY.toFloat())
        // postInvalidate asks for another frame, which brings the next computeScroll call.
        if (scroller.isFinished) finish() else getView().postInvalidate()
    }

    /** Ends the turn: the turned-to page becomes the current one, or the listener moves back. */
    override fun finish() {
        if (!isStarted()) return
        // Stops the scroller too, so a finish in mid-settle leaves no computeScroll steps behind.
        getScroller().forceFinished(true)
        if (cancelled) {
            getListener().onCancel()
        } else {
            // current now holds the turned-to page, and the old page's buffer waits for the next
            // turn.
            swapBitmaps()
        }
        cancelled = false
        setStarted(false)
        setDirection(PageDirection.NONE)
        getView().invalidate()
    }

    /** A new touch or turn ends a running one at once, as it would have ended. */
    override fun cancelAnimation() = finish()

    protected fun swapBitmaps() {
        val turned = next
        next = current
        current = turned
    }

    fun recycle() {
        current.recycle()
        next.recycle()
    }
}
