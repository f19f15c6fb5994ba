/*
 * Wraps one SharedPreferences file named after the package, with typed getters and setters. init
 * must run before any other call, since sp is lateinit and reading it earlier throws. Writes use
 * apply, so they are visible in memory at once and reach disk in the background.
 */
package common

import android.content.Context
import android.content.SharedPreferences
import java.util.Locale

object SpUtils {
    private lateinit var sp: SharedPreferences

    private var locale: Locale = Locale.ENGLISH

    fun init(context: Context) {
        sp =
            context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
    }

    /**
     * A null value removes the key rather than storing null.
     */
    fun putString(key: String?, value: String?) {
        val editor = sp.edit()
        editor.putString(key, value)
        editor.apply()
    }

    fun getString(key: String?, defaultValue: String?): String? {
        return sp.getString(key, defaultValue)
    }

    fun putBoolean(key: String?, value: Boolean) {
        val editor = sp.edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    fun getBoolean(key: String?): Boolean {
        // A missing key reads as false; getBooleanOrDefault lets the caller choose the default.
        return sp.getBoolean(key, false)
    }

    fun putInt(key: String?, value: Int) {
        val editor = sp.edit()
        editor.putInt(key, value)
        editor.apply()
    }

    fun getInt(key: String?, def: Int): Int {
        return sp.getInt(key, def)
    }

    fun getBooleanOrDefault(key: String?, def: Boolean): Boolean {
        return sp.getBoolean(key, def)
    }

    fun putFloat(key: String?, f: Float) {
        val editor = sp.edit()
        editor.putFloat(key, f)
        editor.apply()
    }

    fun getFloat(key: String?, def: Float): Float {
        return sp.getFloat(key, def)
    }

    /**
     * Gives the index that LocaleUtils maps to a Locale; it is 0 until a value is stored.
     */
    fun getLanguageSelect(): Int {
        return SpUtils.getInt("language_select", 0)
    }
}
