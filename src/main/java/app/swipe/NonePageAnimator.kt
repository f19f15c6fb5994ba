/*
 * Only the current page is ever drawn, so there is no in-between frame.
 */
package app.swipe

import android.graphics.Canvas
import android.view.View
import listener.PageFlipListener

/** PageMode.NONE: the new page replaces the old one as soon as the turn starts. */
class NonePageAnimator(
    width: Int,
    height: Int,
    horizontalMargin: Int,
    verticalMargin: Int,
    view: View,
    listener: PageFlipListener
) : BitmapFlipAnimator(width, height, horizontalMargin, verticalMargin, view, listener) {

    /**
     * Replaces the base onStart's redraw with finish, so the turn's ending work runs as soon as it
     * starts.
     */
    override fun onStart() = finish()

    override fun drawFrame(canvas: Canvas) {
        canvas.drawBitmap(captureBitmap(), 0f, 0f, null)
    }
}
