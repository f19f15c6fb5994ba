/*
 * Writes the decor view's system UI flags directly; each call replaces the whole set rather than
 * adding to it, so the last call decides which bars show.
 */
package common

import android.app.Activity
import android.view.View

/**
 * Reader full screen: the navigation bar hides with the menu, the status bar only when the
 * hide-status-bar setting is on.
 */
object ImmersiveUtils {
    private const val LAYOUT_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

    /** Lays the content out under the bars once, so showing or hiding them does not move it. */
    fun setup(activity: Activity) {
        activity.window.decorView.systemUiVisibility = LAYOUT_FLAGS
    }

    fun hideBars(activity: Activity, hideStatusBar: Boolean) {
        // IMMERSIVE_STICKY lets a swipe show the bars for a short time without leaving the hidden
        // state.
        var flags = LAYOUT_FLAGS or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        if (hideStatusBar) flags = flags or View.SYSTEM_UI_FLAG_FULLSCREEN
        activity.window.decorView.systemUiVisibility = flags
    }

    /**
     * Writing only the layout flags clears both hide flags at once.
     */
    fun showBars(activity: Activity, hideStatusBar: Boolean) {
        // With the status bar hidden while reading, it comes back with the menu like the
        // navigation bar; otherwise it was never hidden.
        activity.window.decorView.systemUiVisibility = LAYOUT_FLAGS
    }
}
