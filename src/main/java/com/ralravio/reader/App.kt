/*
 * Application startup. It ensures the root directory exists, then initialises analytics and stats,
 * in that order, after the base setup.
 */
package com.ralravio.reader

import app.analytics.Analytics
import app.di.AppBaseApplication
import config.AppConfig
import java.io.File
import stat.Stat

open class App : AppBaseApplication(), Thread.UncaughtExceptionHandler {

    override fun onCreate() {
        super.onCreate()
        if (!File(AppConfig.ROOT_PATH).exists()) {
            // mkdir creates only the last path segment, so the parent directory must already
            // exist.
            File(AppConfig.ROOT_PATH).mkdir()
        }
        Analytics.init(this, "YOUR_APP_ID", true)
        Stat.init(this, false)
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        TODO("Not yet implemented")
    }

}
