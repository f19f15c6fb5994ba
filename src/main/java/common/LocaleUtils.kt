/*
 * Applies the saved language choice to the app's resources: the stored index picks a Locale, which
 * goes into the resource configuration and, on API 24 and up, into the default locale and locale
 * list.
 */
package common

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import android.util.DisplayMetrics
import java.util.Locale

object LocaleUtils {

    private val locale: Locale
        get() {
            val lan: Int = SpUtils.getLanguageSelect()
            // Index 0 gives Locale.CHINA, 1 gives Locale.TAIWAN and any other value English; an
            // unset preference reads as 0.
            when (lan) {
                0 -> return Locale.CHINA
                1 -> return Locale.TAIWAN
                else -> return Locale.ENGLISH
            }
        }

    fun applyLocale(context: Context) {
        val appContext = context.applicationContext

        val resources: Resources = appContext.getResources()
        val metrics: DisplayMetrics = resources.getDisplayMetrics()
        val configuration: Configuration = resources.getConfiguration()

        val target = locale
        configuration.locale = target

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val localeList = LocaleList(target)
            LocaleList.setDefault(localeList)
            configuration.setLocales(localeList)
            // The returned context is not kept; the change reaches the app through
            // updateConfiguration below.
            appContext.createConfigurationContext(configuration)
            Locale.setDefault(target)
        }

        // Runs on every API level, so below 24 only the locale field set above and this update
        // apply.
        resources.updateConfiguration(configuration, metrics)
    }
}
