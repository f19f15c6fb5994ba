/*
 * Every drag or scroller step goes through scrollBy, which moves top, asks for the page beside
 * through prepare, and swaps that page in once it fills the view. settle picks a target for top
 * and the scroller feeds scrollBy in steps; finish then jumps the rest of the way to that target.
 */
package app.swipe

import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import listener.PageFlipListener
import page.PageDirection

/**
 * PageMode.SCROLL: the pages lie one under the other and the text moves with the finger. top is
 * where the current page's top edge is; the page below (NEXT) or above (PREVIOUS) is asked for as
 * soon as it comes into view and becomes the current one when it fills the view. On release the
 * view settles on a whole page in the direction of the last motion; settling back gives the page
 * asked for up (listener.onCancel).
 */
class ScrollPageAnimator(
    width: Int,
    height: Int,
    horizontalMargin: Int,
    verticalMargin: Int,
    view: View,
    listener: PageFlipListener
) : BitmapFlipAnimator(width, height, horizontalMargin, verticalMargin, view, listener) {

    /**
     * Offset of the current page's top in pixels, kept between -height and height by scrollBy; 0
     * means the page fills the view.
     */
    private var top = 0f
    /**
     * Direction of the last nonzero vertical step, true when the finger moved up; settle reads it.
     */
    private var movingUp = false
    private var settleTarget = 0f
    /**
     * The last scroller y applied, so each computeScroll passes scrollBy only the step since then.
     */
    private var scrollerY = 0

    override fun turn(direction: PageDirection): Boolean {
        if (!prepare(direction)) return false
        movingUp = direction == PageDirection.NEXT
        settle()
        return true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                pressDown(event.x, event.y)
                setCurrentX(event.x)
                setCurrentY(event.y)
            }
            MotionEvent.ACTION_MOVE -> {
                moveTo(event.x, event.y)
                val dy = event.y - getPreviousY()
                if (dy != 0f) movingUp = dy < 0
                scrollBy(dy)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> settle()
        }
        return true
    }

    /** Makes the page in that direction the one in the bitmap beside the current one. */
    private fun prepare(direction: PageDirection): Boolean {
        if (getDirection() == direction) return true
        if (getDirection() != PageDirection.NONE) {
            // The page asked for in the other direction is given up before the new one is
            // requested, so at most one is pending.
            getListener().onCancel()
            setDirection(PageDirection.NONE)
        }
        return begin(direction)
    }

    private fun scrollBy(dy: Float) {
        val height = getHeight().toFloat()
        top += dy
        while (true) {
            // At the first or last page prepare fails and top is clamped to 0, so the text cannot
            // move past the end.
            if (top < 0 && !prepare(PageDirection.NEXT) || top > 0 && !prepare(PageDirection.PREVIOUS)) {
                top = 0f
                break
            }
            if (top > -height && top < height) break
            // The page beside fills the view: it is the current page now.
            swapBitmaps()
            // With height 2000 and top -2050, the next page becomes current at top -50, and the
            // loop then asks for the page after it.
            top += if (top < 0) height else -height
            setDirection(PageDirection.NONE)
            setStarted(false)
        }
        getView().invalidate()
    }

    override fun settle() {
        val height = getHeight().toFloat()
        settleTarget = when {
            top < 0 && movingUp -> -height
            top > 0 && !movingUp -> height
            else -> 0f
        }
        scrollerY = top.toInt()
        // With height 2000, width 1080 and top -600 while moving up: the target is -2000 and the
        // distance -1400, taking about 518 ms, because duration scales with the width.
        val distance = settleTarget.toInt() - scrollerY
        getScroller().startScroll(0, scrollerY, 0, distance, duration(distance))
        getView().invalidate()
    }

    override fun computeScroll() {
        val scroller = getScroller()
        if (!scroller.computeScrollOffset()) return
        if (scroller.isFinished) {
            finish()
            return
        }
        // scrollBy invalidates the view, which brings the next computeScroll.
        scrollBy((scroller.currY - scrollerY).toFloat())
        scrollerY = scroller.currY
    }

    /** Ends a settle at once on the page it was heading for. */
    override fun finish() {
        getScroller().forceFinished(true)
        // Jumps the rest of the way, which also absorbs the int rounding of the scroller steps.
        // Reaching ±height swaps the page in and leaves top at 0 with no direction.
        scrollBy(settleTarget - top)
        // Reset so that a later finish with no settle returns top to 0.
        settleTarget = 0f
        if (top == 0f && getDirection() != PageDirection.NONE) {
            getListener().onCancel()
            setDirection(PageDirection.NONE)
            setStarted(false)
        }
        getView().invalidate()
    }

    override fun drawFrame(canvas: Canvas) {
        val height = getHeight().toFloat()
        canvas.drawBitmap(captureBitmap(), 0f, top, null)
        when (getDirection()) {
            PageDirection.NEXT -> canvas.drawBitmap(getBitmap(), 0f, top + height, null)
            PageDirection.PREVIOUS -> canvas.drawBitmap(getBitmap(), 0f, top - height, null)
            else -> {}
        }
    }
}
