/*
 * Sets the status bar colour from a colour resource and toggles only the light-status-bar flag,
 * leaving the other system UI flags as they were.
 */
package common

import android.app.Activity
import android.os.Build
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

object StatusBarUtils {
    /** Colours the status bar; darkIcons draws its icons dark for a light colour. */
    fun setStatusBarColor(activity: Activity, @ColorRes colorRes: Int, darkIcons: Boolean) {
        val window = activity.window
        window.statusBarColor = ContextCompat.getColor(activity, colorRes)
        // The light-status-bar flag exists from API 23 on; below that only the colour changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decor = window.decorView
            decor.systemUiVisibility = if (darkIcons) {
                decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                // Clearing with the flag's inverse mask changes that one bit only.
                decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
    }
}
