/*
 * Owns one animator at a time, built for the current page mode and view size, and passes drawing,
 * scrolling and gesture events to it, while PageLoader draws page content into the animator's
 * bitmaps. Until the view has a size there is no animator, so touches are only consumed and turns
 * fail. Changing the mode or the size throws the old animator away and builds a new one.
 */
package com.ralravio.reader.ui.widget.page

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import app.catalogue.AppStore
import app.swipe.BitmapFlipAnimator
import app.swipe.CoverPageAnimator
import app.swipe.NonePageAnimator
import app.swipe.ScrollPageAnimator
import app.swipe.SimulationPageAnimator
import com.ralravio.reader.model.BookInfo
import common.SpUtils
import page.PageDirection
import page.PageLoader
import readconfig.PageMode
import touch.TouchListener
import kotlin.math.abs

/**
 * Shows the page loader's pages through the animation of the page mode. A press first asks the
 * touch listener (false: the rest of that gesture is ignored); a tap in the middle of the page is
 * onTap, a tap on the right half turns to the next page and on the left half to the previous one
 * (the next one too when "single_turn_page" is on); a drag goes to the animation.
 */
class PageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var touchListener: TouchListener? = null
    private var pageLoader: PageLoader? = null
    private var animator: BitmapFlipAnimator? = null
    private var pageMode = PageMode.SIMULATION
    /**
     * Distance in pixels a finger may travel before a press counts as a drag rather than a tap.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    /**
     * Set once per gesture when movement passes the slop; only then does the animator get move
     * events.
     */
    private var moved = false
    /**
     * Decided at each press from the touch listener and kept for the rest of that gesture.
     */
    private var ignoring = false

    fun setTouchListener(listener: TouchListener) {
        touchListener = listener
    }

    fun createPageLoader(book: BookInfo): PageLoader {
        val loader = PageLoader(this, book)
        pageLoader = loader
        // Reads the stored page mode and falls back to SIMULATION when none is stored.
        pageMode = AppStore.get().getPageMode() ?: PageMode.SIMULATION
        // Builds nothing yet when the view has no size; onSizeChanged builds the animator later.
        buildAnimator()
        return loader
    }

    fun setPageMode(mode: PageMode) {
        pageMode = mode
        buildAnimator()
        // The loader draws the current page into the new animator's bitmap at once.
        pageLoader?.redraw()
    }

    /** A whole page turn as a tap would make it; false when there is no view size or no such page. */
    fun turnPage(direction: PageDirection): Boolean {
        val anim = animator ?: return false
        // A running animation is stopped before the new turn starts.
        anim.cancelAnimation()
        return anim.turn(direction)
    }

    internal fun pageBitmap(): Bitmap? = animator?.shownBitmap()

    internal fun nextBitmap(): Bitmap? = animator?.getBitmap()

    internal fun releaseAnimator() {
        // After this, drawing and touches do nothing and turns fail until buildAnimator runs
        // again.
        animator?.recycle()
        animator = null
    }

    private fun buildAnimator() {
        val loader = pageLoader ?: return
        // The old animator's animation is stopped and its recycle called before it is dropped.
        animator?.let {
            it.cancelAnimation()
            it.recycle()
        }
        animator = null
        // A zero width or height, as before the first layout, leaves no animator.
        if (width == 0 || height == 0) return
        val h = loader.horizontalMargin
        val v = loader.verticalMargin
        // Every animator gets the view size, the loader's margins, this view and the loader, which
        // is the PageFlipListener that moves the pages.
        animator = when (pageMode) {
            PageMode.SIMULATION -> SimulationPageAnimator(width, height, h, v, this, loader)
            PageMode.COVER -> CoverPageAnimator(width, height, h, v, this, loader)
            PageMode.NONE -> NonePageAnimator(width, height, h, v, this, loader)
            PageMode.SCROLL -> ScrollPageAnimator(width, height, h, v, this, loader)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The animator is rebuilt first, so the redraw inside setDisplaySize draws into the new
        // animator's bitmap.
        buildAnimator()
        pageLoader?.setDisplaySize(w, h)
    }

    override fun onDraw(canvas: Canvas) {
        animator?.drawFrame(canvas)
    }

    override fun computeScroll() {
        animator?.computeScroll()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Without an animator the event is still consumed, so the rest of the gesture keeps coming
        // here.
        val anim = animator ?: return true
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                moved = false
                // With no touch listener the comparison is null == false, which is false, so the
                // gesture is handled.
                ignoring = touchListener?.onTouch() == false
                if (ignoring) return true
                anim.cancelAnimation()
                // The animator gets the press even though it may turn out to be a tap, so a later
                // drag has its start point.
                anim.onTouchEvent(event)
            }
            MotionEvent.ACTION_MOVE -> {
                if (ignoring) return true
                // Movement past the slop on either axis makes it a drag; e.g. with a slop of 24
                // px, a move of 30 px sideways and 0 down starts one.
                if (!moved && (abs(event.x - downX) > touchSlop || abs(event.y - downY) > touchSlop)) {
                    moved = true
                    touchListener?.onScrollStart()
                }
                if (moved) anim.onTouchEvent(event)
            }
            MotionEvent.ACTION_UP -> {
                if (ignoring) return true
                if (moved) {
                    anim.onTouchEvent(event)
                    touchListener?.onScrollEnd()
                } else {
                    // A tap never reaches the animator's up handling; it goes to tap() instead.
                    tap(event.x, event.y)
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                if (!ignoring && moved) anim.onTouchEvent(event)
                // The listener hears of the cancel even when the gesture was being ignored.
                touchListener?.cancel()
            }
        }
        // Returning true for every action keeps the whole gesture coming to this view.
        return true
    }

    private fun tap(x: Float, y: Float) {
        // The middle ninth of the page, between one third and two thirds on both axes with the
        // bounds excluded, goes to onTap; e.g. on 1080 by 1920 that is x 360 to 720 and y 640 to
        // 1280.
        if (x > width / 3f && x < width * 2 / 3f && y > height / 3f && y < height * 2 / 3f) {
            touchListener?.onTap()
            return
        }
        // Outside that area, e.g. on a width of 1080, x 800 turns forward and x 200 turns back
        // unless single_turn_page is set.
        val next = x >= width / 2f || SpUtils.getBoolean("single_turn_page")
        turnPage(if (next) PageDirection.NEXT else PageDirection.PREVIOUS)
    }
}
