/*
 * Converts dp and sp to pixels and reports screen size and status bar height, using the system
 * Resources metrics for conversions and the window manager's default display for size.
 */
package common

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.WindowManager
import services.systemService

object ScreenUtils {

    /**
     * Taken from the system Resources, so the conversions need no Context.
     */
    private val displayMetrics: DisplayMetrics
        get() = Resources.getSystem().getDisplayMetrics()

    fun dpToPx(dp: Int): Int {
        // toInt truncates, e.g. 3 dp at density 2.625 gives 7.875, which becomes 7 px.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            displayMetrics
        ).toInt()
    }

    fun getScreenSize(): IntArray {
        // Index 0 holds the width and index 1 the height, both in pixels.
        val screenSize = IntArray(2)
        val displayMetrics =
            DisplayMetrics()
        val windowManager =
            systemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.getDefaultDisplay().getMetrics(displayMetrics)
        screenSize[0] = displayMetrics.widthPixels
        screenSize[1] = displayMetrics.heightPixels
        return screenSize
    }

    fun getStatusBarHeight(): Int {
        val resources = Resources.getSystem()
        // The lookup returns 0 when no resource of that name exists.
        val resourceId =
            resources.getIdentifier("status_bar_height", "dimen", "android")
        return resources.getDimensionPixelSize(resourceId)
    }

    fun spToPx(sp: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            sp.toFloat(),
            displayMetrics
        ).toInt()
    }
}
