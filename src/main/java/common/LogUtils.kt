package common

import android.util.Log

internal object LogUtils {
    private const val DEBUG: Boolean = false

    fun logDebug(tag: String, vararg objs: Any?) {
        // DEBUG is a compile-time false, so debug logging never happens.
        if (!DEBUG) return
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
