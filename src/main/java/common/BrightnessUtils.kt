/*
 * Overrides or clears the screen brightness of one activity's window by editing its layout
 * parameters; exceptions are caught and printed, so callers never see a failure.
 */
package common

import android.app.Activity
import android.util.Log
import android.view.WindowManager

object BrightnessUtils {

    fun setBrightness(activity: Activity, brightness: Int) {
        try {
            val lp: WindowManager.LayoutParams = activity.getWindow().getAttributes()
            // Maps the integer linearly onto the window's 0..1 scale, e.g. 255 gives about 1.0 and
            // 128 about 0.502; values are not clamped here.
            lp.screenBrightness = brightness * 0.003921569f
            Log.d("BrightnessUtils", "lp.screenBrightness == " + lp.screenBrightness)
            // Edits to the LayoutParams take effect only once they are set back on the window.
            activity.getWindow().setAttributes(lp)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun resetBrightness(activity: Activity) {
        try {
            val lp: WindowManager.LayoutParams = activity.getWindow().getAttributes()
            // BRIGHTNESS_OVERRIDE_NONE (-1) clears the override, so the window follows the system brightness again.
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
            activity.getWindow().setAttributes(lp)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
