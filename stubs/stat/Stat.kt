// Stand-in for the usage-statistics SDK that App starts (Stat.init) and HomeFragment reports to (Stat.report);
// the real SDK cannot be had here. It sends nothing anywhere: it only counts the reports it was given.
package stat

import android.app.Activity
import android.content.Context

object Stat {
    var enabled = false
        private set
    var reports = 0
        private set

    fun init(context: Context, enabled: Boolean) {
        this.enabled = enabled
    }

    fun report(activity: Activity?) {
        if (activity != null) reports++
    }
}
