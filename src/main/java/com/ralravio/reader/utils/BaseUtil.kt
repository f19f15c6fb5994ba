/*
 * Reads the device's ANDROID_ID from secure settings and reports a fixed version name.
 */
package com.ralravio.reader.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.provider.Settings

object BaseUtil {
    /**
     * 获取设备 ID
     */
    @SuppressLint("HardwareIds")
    fun getAndroidId(mainActivity: Activity): String {
        val id = Settings.Secure.getString(
            mainActivity.contentResolver,
            Settings.Secure.ANDROID_ID
        )
        // 已知的无效 ID
        return if ("9774d56d682e549c" == id) {
            ""
        } else id ?: ""
    }

    val versionName: String
        get() = "1.0.0"
}
