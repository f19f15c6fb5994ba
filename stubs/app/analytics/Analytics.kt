// Stand-in for the analytics SDK that App starts (Analytics.init); the real SDK cannot be had here.
// It sends nothing anywhere: it only remembers that it was started, with which app id and debug flag.
package app.analytics

import android.content.Context

object Analytics {
    var appId: String? = null
        private set
    var debug = false
        private set

    fun init(context: Context, appId: String, debug: Boolean) {
        this.appId = appId
        this.debug = debug
    }
}
