/*
 * Holds the touch and layout state shared by page-turn animations and leaves drawing, touch
 * handling, bitmaps and finishing to subclasses. A gesture runs pressDown, then any number of
 * moveTo calls, then start. Each of these stores the points before calling an overridable hook.
 * Subclasses read the points, content size and a Scroller through protected accessors and can
 * overwrite some of that state through protected setters.
 */
package app.swipe

import listener.PageFlipListener
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Scroller
import page.PageDirection

abstract class PageFlipAnimator(
    width: Int,
    height: Int,
    horizontalMargin: Int,
    verticalMargin: Int,
    view: View,
    listener: PageFlipListener
) {

    private var started: Boolean = false
    private var downX: Float = 0f
    private var downY: Float = 0f
    private var currentX: Float = 0f
    private var currentY: Float = 0f
    private var previousX: Float = 0f
    private var previousY: Float = 0f
    private var direction: PageDirection = PageDirection.NONE
    private var width: Int = width
    private var height: Int = height
    private var horizontalMargin: Int = horizontalMargin
    private var verticalMargin: Int = verticalMargin
    /**
     * The content area is the size minus the margin on both sides, so a width of 1080 with a
     * margin of 40 gives 1000. It is computed once, at construction.
     */
    private var contentWidth: Int = width - horizontalMargin * 2
    private var contentHeight: Int = height - verticalMargin * 2
    private var view: View = view
    private var listener: PageFlipListener = listener

    private var scroller: Scroller

    init {
        // The linear interpolator makes any scroll run through this Scroller advance at a constant
        // speed.
        scroller = Scroller(view.context, LinearInterpolator())
    }

    /**
     * Sets all three points to the touch, so the first moveTo records this press as the previous
     * point.
     */
    fun pressDown(x: Float, y: Float) {
        downX = x
        downY = y
        previousX = x
        previousY = y
        currentX = x
        currentY = y
        onPressed(x, y)
    }

    open fun onPressed(x: Float, y: Float) {}

    /**
     * Moves the old current point into previous before storing the new one, which keeps one step
     * of history; moving to 10 and then 25 leaves previous at 10 and current at 25.
     */
    fun moveTo(x: Float, y: Float) {
        previousX = currentX
        previousY = currentY
        currentX = x
        currentY = y
        onMoved(x, y)
    }

    open fun onMoved(x: Float, y: Float) {}

    /**
     * canStart is checked on every call. A repeated start still runs onStart, but only the first
     * call sets started.
     */
    fun start() {
        if (!canStart()) {
            return
        }
        if (started) {
            onStart()
            return
        }
        started = true
        onStart()
    }

    open fun canStart(): Boolean = true

    open fun onStart() {}

    abstract fun cancelAnimation()

    fun release() {}

    abstract fun onTouchEvent(event: MotionEvent): Boolean

    abstract fun finish()

    /**
     * Unlike setDirection, this also calls onDirectionChanged.
     */
    fun changeDirection(direction: PageDirection) {
        this.direction = direction
        onDirectionChanged(direction)
    }

    open fun onDirectionChanged(direction: PageDirection) {}

    protected fun getDirection(): PageDirection = direction

    protected fun getDownX(): Float = downX
    protected fun getDownY(): Float = downY

    protected fun getCurrentX(): Float = currentX
    protected fun getCurrentY(): Float = currentY

    protected fun getPreviousY(): Float = previousY

    fun isStarted(): Boolean = started

    abstract fun drawFrame(canvas: Canvas)

    protected fun getView(): View = view

    protected fun getContentWidth(): Int = contentWidth

    protected fun getContentHeight(): Int = contentHeight

    protected fun getVerticalMargin(): Int = verticalMargin

    protected fun getListener(): PageFlipListener = listener

    abstract fun getBitmap(): Bitmap

    abstract fun captureBitmap(): Bitmap

    protected fun getWidth(): Int = width

    protected fun getHeight(): Int = height

    protected fun getScroller(): Scroller = scroller

    /**
     * Clearing the flag makes the next start take the first-start path again.
     */
    protected fun setStarted(started: Boolean) {
        this.started = started
    }

    protected fun setCurrentX(currentX: Float) {
        this.currentX = currentX
    }

    protected fun setCurrentY(currentY: Float) {
        this.currentY = currentY
    }

    protected fun setDirection(direction: PageDirection) {
        this.direction = direction
    }

    protected fun setDownX(downX: Float) {
        this.downX = downX
    }
}
