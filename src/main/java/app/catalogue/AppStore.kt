/*
 * Every property and function reads or writes one key on each call and keeps nothing in memory, so
 * a value written through the same file shows up at the next read. Aliases with different names
 * share a key, and each getter brings its own default for an absent key. ContextProvider.mContext
 * must be set before the first access.
 */
package app.catalogue

import android.content.Context
import android.content.SharedPreferences
import com.ralravio.reader.base.ContextProvider
import common.ScreenUtils
import readconfig.BackgroundTheme
import readconfig.PageMode

/** The reader settings are this store too. */
typealias ReadConfig = AppStore

/**
 * The app's one settings and data store, kept in SharedPreferences "app_store". Names used by
 * different screens for the same value read and write the same key.
 */
class AppStore private constructor() {

    /**
     * Created once when the companion is initialised; the private constructor means create,
     * getInstance and get all hand out this one object.
     */
    companion object StoreFactory {
        private val store = AppStore()

        fun create(): AppStore = store
        fun getInstance(): AppStore = store
        fun get(): AppStore = store

        private const val EMPTY_JSON = "{}"
        private const val SHELF = "book_shelf"
        private const val HISTORY = "read_history"
        private const val RECORD = "book_record"
        private const val INSTALL_DATE = "install_date"
        private const val LAST_CHECK = "last_check_time"
        private const val LAST_UPDATE = "last_update"
        private const val CACHED_RESPONSE = "cached_response"
        private const val URL_COUNT = "url_count"
        private const val CLIENT_JSON = "client_json"
        private const val ARRAY_JSON = "array_json"
        private const val CONFIG_JSON = "config_json"
        private const val AGREED = "agreed"
        private const val HIDE_STATUS_BAR = "hide_status_bar"
        private const val BRIGHTNESS = "brightness"
        private const val LIMITED_BRIGHTNESS = "limited_brightness"
        private const val BRIGHTNESS_SAVED = "brightness_saved"
        private const val AUTO_BRIGHTNESS = "auto_brightness"
        private const val NIGHT_MODE = "night_mode"
        private const val TEXT_SIZE = "text_size"
        private const val LINE_SPACING = "line_spacing"
        private const val FONT_TYPE = "font_type"
        private const val PAGE_MODE = "page_mode"
        private const val BACKGROUND_THEME = "background_theme"
        private const val SPEECH_RATE = "speech_rate"
        private const val SPEECH_PITCH = "speech_pitch"
    }

    /**
     * Looked up on every access instead of being stored, so the store can exist before any context
     * does; the platform caches the preferences object per file name.
     */
    private val sp: SharedPreferences
        get() = ContextProvider.mContext.getSharedPreferences("app_store", Context.MODE_PRIVATE)

    /**
     * Each write opens its own editor and applies it, so the value can be read at once and reaches
     * disk later. A null string removes the key, and the getter then falls back to its default.
     */
    private fun put(key: String, value: String?) = sp.edit().putString(key, value).apply()
    private fun put(key: String, value: Int) = sp.edit().putInt(key, value).apply()
    private fun put(key: String, value: Long) = sp.edit().putLong(key, value).apply()
    private fun put(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()
    private fun put(key: String, value: Float) = sp.edit().putFloat(key, value).apply()

    // Bookshelf {"book_shelf0": {...}, ...}
    var shelfJson: String?
        get() = sp.getString(SHELF, null)
        set(value) = put(SHELF, value)
    /**
     * Never stored: it is always the empty object, the fallback for a shelf that was never saved.
     */
    val shelfJsonBackup: String
        get() = EMPTY_JSON
    /**
     * Null until a shelf is saved, unlike the backup getters.
     */
    fun getBookShelf(): String? = shelfJson
    fun getShelf(): String? = shelfJson
    fun getBookShelfJson(): String? = shelfJson
    fun setBookShelf(json: String) { shelfJson = json }
    fun setShelf(json: String) { shelfJson = json }
    fun getDefaultShelf(): String = shelfJsonBackup
    fun getDefaultBookShelfJson(): String = shelfJsonBackup

    // Read history {"Read_History0": {...}, ...}, newest first
    var historyJson: String
        get() = sp.getString(HISTORY, null) ?: ""
        set(value) = put(HISTORY, value)
    val historyJsonBackup: String
        get() = EMPTY_JSON
    /**
     * Null when nothing is stored, whereas historyJson reads an empty string for the same state.
     */
    fun getReadHistory(): String? = sp.getString(HISTORY, null)
    fun getReadHistoryJson(): String? = getReadHistory()
    fun setReadHistory(json: String) { historyJson = json }
    fun getDefaultReadHistory(): String = historyJsonBackup
    fun getDefaultReadHistoryJson(): String = historyJsonBackup

    // The book being opened: {"record": [{key, link, title}, ...]}
    val bookJson: String
        get() = sp.getString(RECORD, null) ?: EMPTY_JSON
    /**
     * setRecord, setCurrentRecord and saveRecord do the same thing: each replaces the whole
     * record, and bookJson reads "{}" until one of them has run.
     */
    fun setRecord(json: String) = put(RECORD, json)
    fun setCurrentRecord(json: String) = put(RECORD, json)
    fun saveRecord(json: String) = put(RECORD, json)

    // Install date, yyyy-MM-dd
    var date: String?
        get() = sp.getString(INSTALL_DATE, null)
        set(value) = put(INSTALL_DATE, value)
    /**
     * An empty string until the date has been set.
     */
    fun getInstallTime(): String = date ?: ""
    fun installTime(): String = getInstallTime()

    /**
     * Zero, the epoch, until a check time is saved.
     */
    fun getLastCheckTime(): Long = sp.getLong(LAST_CHECK, 0)
    fun setLastCheckTime(time: Long) = put(LAST_CHECK, time)

    /**
     * Also 0 until set; it uses a key separate from the last check time.
     */
    var lastUpdate: Long
        get() = sp.getLong(LAST_UPDATE, 0)
        set(value) = put(LAST_UPDATE, value)

    // Site-tier config: the last response saved, and how many sites it named
    var cachedResponse: String?
        get() = sp.getString(CACHED_RESPONSE, null)
        set(value) = put(CACHED_RESPONSE, value)
    /**
     * Defaults to 0 and is stored apart from cachedResponse, which stays null until set.
     */
    var urlCount: Int
        get() = sp.getInt(URL_COUNT, 0)
        set(value) = put(URL_COUNT, value)

    /**
     * Absent JSON reads as an empty object here and as an empty array for arrayJson, so a parser
     * always gets valid JSON.
     */
    var clientJson: String
        get() = sp.getString(CLIENT_JSON, null) ?: EMPTY_JSON
        set(value) = put(CLIENT_JSON, value)
    var arrayJson: String
        get() = sp.getString(ARRAY_JSON, null) ?: "[]"
        set(value) = put(ARRAY_JSON, value)
    var configJson: String
        get() = sp.getString(CONFIG_JSON, null) ?: EMPTY_JSON
        set(value) = put(CONFIG_JSON, value)

    /**
     * False until agreement is stored.
     */
    var isAgreed: Boolean
        get() = sp.getBoolean(AGREED, false)
        set(value) = put(AGREED, value)

    // Reader: hide the status bar too while reading
    val isEnabled: Boolean
        get() = sp.getBoolean(HIDE_STATUS_BAR, false)
    /**
     * This store never writes the key, so it reads false unless the file already holds it.
     */
    fun isHideStatusBar(): Boolean = isEnabled

    // Brightness 0..255 (day), the limited 0..60 range (night) and the system value seen first
    fun getBrightness(): Int = sp.getInt(BRIGHTNESS, 128)
    /**
     * Defaults are 128 by day and 30 at night; dayBrightness and nightBrightness read the same
     * keys.
     */
    fun setBrightness(brightness: Int) = put(BRIGHTNESS, brightness)
    val dayBrightness: Int
        get() = getBrightness()
    fun getLimitedBrightness(): Int = sp.getInt(LIMITED_BRIGHTNESS, 30)
    fun setLimitedBrightness(brightness: Int) = put(LIMITED_BRIGHTNESS, brightness)
    val nightBrightness: Int
        get() = getLimitedBrightness()
    /**
     * 0 until a system value has been saved.
     */
    var brightnessSaved: Int
        get() = sp.getInt(BRIGHTNESS_SAVED, 0)
        set(value) = put(BRIGHTNESS_SAVED, value)
    /**
     * Also never written here; it is false unless the file holds it.
     */
    val followSystemBrightness: Boolean
        get() = sp.getBoolean(AUTO_BRIGHTNESS, false)
    fun isAutoBrightness(): Boolean = followSystemBrightness

    /**
     * setDarkMode and isNightMode are aliases of this key.
     */
    var nightMode: Boolean
        get() = sp.getBoolean(NIGHT_MODE, false)
        set(value) = put(NIGHT_MODE, value)
    fun isNightMode(): Boolean = nightMode
    fun setDarkMode(dark: Boolean) { nightMode = dark }

    // Text size in px (default: 16 sp, as the dialog's default button sets)
    fun getTextSize(): Int = sp.getInt(TEXT_SIZE, ScreenUtils.spToPx(16))
    /**
     * The default is converted on every read, so it follows the current display, while a saved
     * size is kept in pixels as given. getFontSize and setFontSize are aliases.
     */
    fun setTextSize(size: Int) = put(TEXT_SIZE, size)
    fun getFontSize(): Int = getTextSize()
    fun setFontSize(size: Int) = setTextSize(size)

    // Line spacing 1..3
    fun getLineSpacing(): Int = sp.getInt(LINE_SPACING, 1)
    /**
     * Reads 1 until set; getSpacingMode and setSpacingMode share the key.
     */
    fun setLineSpacing(spacing: Int) = put(LINE_SPACING, spacing)
    fun getSpacingMode(): Int = getLineSpacing()
    fun setSpacingMode(spacing: Int) = setLineSpacing(spacing)

    /**
     * Font type is 0 until set.
     */
    fun getFontType(): Int = sp.getInt(FONT_TYPE, 0)
    fun setFontType(type: Int) = put(FONT_TYPE, type)

    /** null while no mode was chosen. */
    fun getPageMode(): PageMode? = sp.getString(PAGE_MODE, null)?.let { PageMode.valueOf(it) }
    /**
     * Stored by constant name: reordering PageMode leaves saved modes intact, but renaming a
     * constant makes valueOf throw on the old name.
     */
    fun setPageMode(mode: PageMode) = put(PAGE_MODE, mode.name)

    /**
     * A missing key gives the first constant; the theme is stored by name, like the page mode.
     */
    fun getBackgroundTheme(): BackgroundTheme =
        sp.getString(BACKGROUND_THEME, null)?.let { BackgroundTheme.valueOf(it) } ?: BackgroundTheme.values()[0]
    fun setBackgroundTheme(theme: BackgroundTheme) = put(BACKGROUND_THEME, theme.name)

    // Speech rate and pitch, stored 0..10 (the engine gets stored × 2 / 10)
    var speechRate: Float
        get() = sp.getFloat(SPEECH_RATE, 5f)
        set(value) = put(SPEECH_RATE, value)
    /**
     * Both default to 5, which the stored × 2 / 10 rule turns into 1.0 for the engine; 10 gives
     * 2.0.
     */
    var speechPitch: Float
        get() = sp.getFloat(SPEECH_PITCH, 5f)
        set(value) = put(SPEECH_PITCH, value)
}
