package common

import android.util.Log

internal object LogUtils {
    private const val DEGUG: Boolean = false

    fun logDebug(tag: String, vararg objs: Any?) {
        // DEGUG is a compile-time false, so debug logging never happens.
        if (!DEGUG) return
        for (obj in objs) {
            // Logs one line per argument; a null argument is logged as "null".
            Log.d(tag, obj.toString())
        }
    }

    fun logError(tag: String, vararg objs: Any?) {
        for (obj in objs) {
            Log.e(tag, obj.toString())
        }
    }
}
