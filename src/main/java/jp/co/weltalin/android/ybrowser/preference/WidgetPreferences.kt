/*
 * Persists the state of the home-screen widgets in one internal preference store: module orders,
 * display and search settings, the saved location, and cached weather, fortune, RSS, mail-count
 * and buzz-word data, plus a last-success timestamp for each data source. Lists are stored as
 * ";"-joined strings and objects as Gson JSON. Most getters fall back to a default when a key is
 * missing, empty or unparsable, and the shared JSON reader also deletes an unparsable entry. The
 * should…/isWeatherUpdateDue helpers combine those timestamps with login, location and fortune
 * state. In this class the timestamps are written only by saveLoadTime, so a source keeps
 * reporting due until that is called.
 */
package jp.co.weltalin.android.ybrowser.preference

import android.content.Context
import android.location.Location
import auth.AuthManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.Calendar
import java.util.Random
import jp.co.weltalin.android.ybrowser.appwidget.BuzzWidgetContentsType
import jp.co.weltalin.android.ybrowser.appwidget.base.ModuleName
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetDisplaying
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetDisplayingAction
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetDisplayingPortal
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetSearchType
import jp.co.weltalin.android.ybrowser.appwidget.fortune.Constellation
import jp.co.weltalin.android.ybrowser.appwidget.fortune.LineFortuneApiData
import jp.co.weltalin.android.ybrowser.appwidget.fortune.LineFortuneData
import jp.co.weltalin.android.ybrowser.appwidget.news.FlipIntervalMarker
import jp.co.weltalin.android.ybrowser.appwidget.news.NewsTitles
import jp.co.weltalin.android.ybrowser.appwidget.news.RssItem
import jp.co.weltalin.android.ybrowser.appwidget.news.RssReaderWorker
import jp.co.weltalin.android.ybrowser.appwidget.weathers.model.WeatherWidgetData
import jp.co.weltalin.android.ybrowser.common.JsonHelper
import jp.co.weltalin.android.ybrowser.mail.MailCountCoroutineWorker
import jp.co.weltalin.android.ybrowser.mail.MailCountResult
import jp.co.weltalin.android.ybrowser.notification.quicktool.buzz_word.model.BuzzTweetWord
import jp.co.weltalin.android.ybrowser.preference.Key.Internal.*
import jp.co.weltalin.android.ybrowser.setting.widget.SearchWidgetSetting
import jp.co.weltalin.android.ybrowser.util.AppDateUtils
import jp.co.weltalin.android.ybrowser.util.FeatureFlags
import jp.co.weltalin.android.ybrowser.util.LatLonFormatter
import kotlin.math.abs
import kb.BuzzHomeLauncher

/**
 * Every property re-reads the store on access; nothing is cached in fields, and the only state
 * held is the context and the store handle.
 */
class WidgetPreferences(private val context: Context) {
    private val preferences: InternalPreferenceStore = BasePreferenceStore.getInternalStore(context)

    /**
     * Raw stored text, read without the migration step that latitudeValue runs; isLocationEmpty
     * and migrateLocationIfNeeded use these raw values.
     */
    private val latitude: String?
        get() = preferences.getString(LOCATION_WIDGET_LATITUDE_STRING, null)

    private val longitude: String?
        get() = preferences.getString(LOCATION_WIDGET_LONGITUDE_STRING, null)

    /**
     * Becomes true once saveLocation has written both coordinates through LatLonFormatter; while
     * it is false, the public coordinate getters reformat the stored text first.
     */
    private val isLocationMigrated: Boolean
        get() = preferences.getBoolean(LOCATION_WIDGET_MIGRATED_BOOLEAN, false)

    private fun setCompactModuleList(text: String) {
        preferences.putString(WIDGET_LIST_MODULE_COMPACT_STRING, text)
    }

    private fun setPortalModuleList(text: String) {
        preferences.putString(WIDGET_LIST_MODULE_PORTAL_STRING, text)
    }

    /**
     * Splits the stored text on ";" and drops empty pieces, so "0;3;" gives [0, 3]; missing or
     * empty text gives the default [0]. Each piece goes through toInt.
     */
    private fun loadNewsCategoryIndexes(): IntArray {
        val raw = preferences.getString(LIST_INDEX_NEWS_CATEGORY_STRING, "")
        if (raw.isNullOrEmpty()) {
            return defaultCategoryIndexes
        }
        return raw.split(";").filter { it.isNotEmpty() }.map { it.toInt() }.toIntArray()
    }

    /**
     * Reads the single-index key and wraps it in a one-element array, so a stored 2 gives [2].
     */
    private fun loadNewsCategoryIndex(): IntArray {
        return intArrayOf(preferences.getInt(INDEX_NEWS_CATEGORY_INT, 0))
    }

    /**
     * Inverse of the list parser: [0, 3] becomes "0;3" and an empty array becomes "".
     */
    fun joinIndexes(categoryIndexes: IntArray): String {
        return categoryIndexes.joinToString(";")
    }

    /**
     * Converts checkbox positions to an index string. All boxes unchecked stores "", which
     * newsCategoryIndexes reads back as the default [0].
     */
    fun setNewsCategoryIndexes(listIndexChecked: BooleanArray) {
        val text = buildCategoryString(listIndexChecked)
        preferences.putString(LIST_INDEX_NEWS_CATEGORY_STRING, text)
    }

    /**
     * Writes the text unchanged into the key that loadNewsCategoryIndexes parses, so it has to use
     * the ";"-separated integer form; each piece is later passed to toInt.
     */
    fun setNewsCategory(category: String) {
        preferences.putString(LIST_INDEX_NEWS_CATEGORY_STRING, category)
    }

    /**
     * A zero or negative interval is replaced by the fifteen-second default, so -5 stores the
     * default and 30 stores 30.
     */
    fun setFlipInterval(interval: Int) {
        preferences.putInt(FLIP_INTERVAL_NEWS_INT, if (interval <= 0) defaultFlipInterval else interval)
    }

    /**
     * The positive check is repeated on read, so a non-positive value already in the store still
     * yields the default.
     */
    val flipInterval: Int
        get() {
            val value = preferences.getInt(FLIP_INTERVAL_NEWS_INT, defaultFlipInterval)
            return if (value > 0) value else defaultFlipInterval
        }

    /**
     * Stored without checks; the lastFlipInterval getter applies the same positive-only fallback
     * as flipInterval.
     */
    fun setLastFlipInterval(interval: Int) {
        preferences.putInt(LAST_FLIP_INTERVAL_NEWS_INT, interval)
    }

    fun setLocation(location: Location) {
        saveLocation(location.latitude, location.longitude)
    }

    val lastFlipInterval: Int
        get() {
            val value = preferences.getInt(LAST_FLIP_INTERVAL_NEWS_INT, defaultFlipInterval)
            return if (value > 0) value else defaultFlipInterval
        }

    /**
     * Runs the one-time reformatting before returning, so the caller gets formatter output even
     * when the stored text has not yet been through LatLonFormatter.
     */
    val latitudeValue: String?
        get() {
            migrateLocationIfNeeded()
            return latitude
        }

    val longitudeValue: String?
        get() {
            migrateLocationIfNeeded()
            return longitude
        }

    /**
     * Checks the raw keys without migrating. Either coordinate being null or "" counts as empty,
     * and shouldLoadWeather uses this to skip weather loads.
     */
    fun isLocationEmpty(): Boolean {
        val lon = longitude
        if (lon == null || lon.isEmpty()) {
            return true
        }
        val lat = latitude
        return lat == null || lat.isEmpty()
    }

    val lastNewsUrl: String
        get() = preferences.getString(LAST_URL_NEWS_ITEM_STRING, "")

    fun setLastNewsUrl(link: String) {
        preferences.putString(LAST_URL_NEWS_ITEM_STRING, link)
    }

    /**
     * When no list is stored, or an empty string is stored, the feature flag chooses which default
     * names to return. Otherwise the stored text is split on ";" and returned in saved order.
     */
    val compactModuleNames: Array<String>
        get() {
            val text = preferences.getString(WIDGET_LIST_MODULE_COMPACT_STRING, "")
            if (text.isNullOrEmpty()) {
                return if (FeatureFlags.isFeatureEnabled()) {
                    compactModuleList.map { it.name }.toTypedArray()
                } else {
                    defaultPortalModules
                }
            }
            return text.split(";").toTypedArray()
        }

    /**
     * Same rules as compactModuleNames, applied to the portal key.
     */
    val portalModuleNames: Array<String>
        get() {
            val text = preferences.getString(WIDGET_LIST_MODULE_PORTAL_STRING, "")
            if (text.isNullOrEmpty()) {
                return if (FeatureFlags.isFeatureEnabled()) {
                    portalModuleList.map { it.name }.toTypedArray()
                } else {
                    defaultCompactModules
                }
            }
            return text.split(";").toTypedArray()
        }

    fun setWeatherAreaName(name: String) {
        preferences.putString(WEATHER_AREA_NAME_STRING, name)
    }

    val weatherAreaName: String?
        get() = preferences.getString(WEATHER_AREA_NAME_STRING, null)

    /**
     * A null argument is ignored and leaves the earlier cached data in place; only
     * clearWeatherData or clearAll removes it.
     */
    fun setWeatherData(data: WeatherWidgetData?) {
        if (data == null) {
            return
        }
        val json = Gson().toJson(data)
        preferences.putString(WEATHER_DATA_IN_DATE_STRING, json)
    }

    /**
     * Goes through readJsonObject, so an unparsable entry is deleted and the result can be null.
     */
    val weatherData: WeatherWidgetData?
        get() = readJsonObject(WEATHER_DATA_IN_DATE_STRING, WeatherWidgetData::class.java)

    // 0: コンパクト、それ以外: ポータル
    fun getModuleNames(type: Int): Array<String> {
        return when (type) {
            0 -> {
                compactModuleNames
            }
            1 -> {
                portalModuleNames
            }
            else -> {
                portalModuleNames
            }
        }
    }

    /**
     * Joins names with ";" and no trailing separator, so [WEATHER_TODAY, MAIL] becomes
     * "WEATHER_TODAY;MAIL". An empty list stores "", which the name getters treat as unset and
     * replace with defaults. Type codes map as in getModuleNames, so saves and reads agree.
     */
    fun saveModuleList(type: Int, moduleNames: List<ModuleName>) {
        val builder = StringBuilder()
        for (i in moduleNames.indices) {
            val module = moduleNames[i]
            if (i != moduleNames.size - 1) {
                builder.append(module.name).append(";")
            } else {
                builder.append(module.name)
            }
        }
        when (type) {
            0 -> {
                setCompactModuleList(builder.toString())
            }
            1 -> {
                setPortalModuleList(builder.toString())
            }
            else -> {
                setPortalModuleList(builder.toString())
            }
        }
    }

    /**
     * Writes the companion list explicitly instead of removing the key, so isCompactModuleListSet
     * is true afterwards.
     */
    fun resetCompactModules() {
        saveModuleList(0, compactModuleList)
    }

    fun resetPortalModules() {
        saveModuleList(1, portalModuleList)
    }

    fun resetModules() {
        resetCompactModules()
        resetPortalModules()
    }

    /**
     * Holds the current compact display; the last-shown compact display is kept under a separate
     * key by setLastCompactDisplaying.
     */
    fun setCompactDisplaying(widgetDisplaying: WidgetDisplaying) {
        preferences.putString(WIDGET_DISPLAYING_COMPACT_STRING, Gson().toJson(widgetDisplaying))
    }

    fun setPortalDisplaying(widgetDisplayingPortal: WidgetDisplayingPortal) {
        preferences.putString(WIDGET_DISPLAYING_PORTAL_STRING, Gson().toJson(widgetDisplayingPortal))
    }

    /**
     * Never null: a missing or unparsable entry yields a new WidgetDisplaying().
     */
    val compactDisplaying: WidgetDisplaying
        get() {
            val widgetDisplaying = readJsonObject(WIDGET_DISPLAYING_COMPACT_STRING, WidgetDisplaying::class.java)
            return widgetDisplaying ?: WidgetDisplaying()
        }

    val portalDisplaying: WidgetDisplayingPortal
        get() {
            val portalDisplaying = readJsonObject(WIDGET_DISPLAYING_PORTAL_STRING, WidgetDisplayingPortal::class.java)
            return portalDisplaying ?: WidgetDisplayingPortal()
        }

    // 0: コンパクト、それ以外: ポータル
    fun getDisplaying(type: Int): WidgetDisplayingAction {
        // Both display types are returned as WidgetDisplayingAction, so callers can handle compact
        // and portal through one interface.
        return when (type) {
            0 -> {
                compactDisplaying
            }
            1 -> {
                portalDisplaying
            }
            else -> {
                portalDisplaying
            }
        }
    }

    /**
     * Formats both coordinates before writing. If either formats to empty, nothing is written and
     * the migrated flag stays false, so the old values remain. The flag is set only after both
     * keys are written.
     */
    private fun saveLocation(latitude: Double, longitude: Double) {
        val latitudeText = LatLonFormatter.formatLatLon(latitude)
        val longitudeText = LatLonFormatter.formatLatLon(longitude)
        if (latitudeText.isEmpty() || longitudeText.isEmpty()) {
            return
        }
        preferences.putString(LOCATION_WIDGET_LATITUDE_STRING, latitudeText)
        preferences.putString(LOCATION_WIDGET_LONGITUDE_STRING, longitudeText)
        setLocationMigrated()
    }

    private fun setLocationMigrated() {
        preferences.putBoolean(LOCATION_WIDGET_MIGRATED_BOOLEAN, true)
    }

    fun clearWeatherData() {
        preferences.remove(WEATHER_DATA_IN_DATE_STRING)
    }

    /**
     * Removes the display, location, fortune, news, energy-saving and load-time keys, but
     * resetModules runs in between, so the module lists end up rewritten with companion defaults
     * rather than absent. The RSS cache, mail count result, buzz words, badge flags, search widget
     * setting, font scale and location-migrated flag are left as they are.
     */
    fun clearAll() {
        preferences.remove(WIDGET_LAST_DISPLAYING_COMPACT_STRING)
        preferences.remove(WIDGET_DISPLAYING_COMPACT_STRING)
        preferences.remove(WIDGET_LAST_DISPLAYING_PORTAL_STRING)
        preferences.remove(WIDGET_DISPLAYING_PORTAL_STRING)
        resetModules()
        preferences.remove(SEARCH_WINDOW_PORTAL_WIDGET_ENABLE_BOOLEAN)
        preferences.remove(LOCATION_WIDGET_LATITUDE_STRING)
        preferences.remove(LOCATION_WIDGET_LONGITUDE_STRING)
        preferences.remove(WEATHER_AREA_NAME_STRING)
        preferences.remove(LINE_FORTUNE_DATA_LIST_STRING)
        preferences.remove(INDEX_CONSTELLATION_INT)
        preferences.remove(LIST_INDEX_NEWS_CATEGORY_STRING)
        preferences.remove(INDEX_NEWS_CATEGORY_INT)
        preferences.remove(LAST_URL_NEWS_ITEM_STRING)
        preferences.remove(FLIP_INTERVAL_NEWS_INT)
        preferences.remove(LAST_FLIP_INTERVAL_NEWS_INT)
        preferences.remove(WIDGET_SAVING_ENERGY_ENABLE_BOOLEAN)
        preferences.remove(LAST_TIME_LOADED_WEATHER_SUCCESSFULLY_LONG)
        preferences.remove(LAST_TIME_LOADED_RSS_SUCCESSFULLY_LONG)
        preferences.remove(LAST_TIME_LOADED_MAIL_TPOINT_SUCCESSFULLY_LONG)
        preferences.remove(WEATHER_DATA_IN_DATE_STRING)
    }

    val isEnergySavingEnabled: Boolean
        get() = preferences.getBoolean(WIDGET_SAVING_ENERGY_ENABLE_BOOLEAN, false)

    /**
     * Looks up the entry for the stored constellation in the cached API data; returns null when
     * nothing is cached, otherwise whatever find returns.
     */
    val lineFortuneData: LineFortuneData?
        get() {
            val fortuneData = lineFortuneApiData
            return if (fortuneData == null) null else fortuneData.find(this.constellation)
        }

    /**
     * An empty or missing string makes Gson return null, and any parse exception also gives null.
     * Unlike readJsonObject, this getter keeps a bad entry in the store.
     */
    val lineFortuneApiData: LineFortuneApiData?
        get() {
            val json = preferences.getString(LINE_FORTUNE_DATA_LIST_STRING, "")
            var result: LineFortuneApiData? = null
            try {
                result = Gson().fromJson(json, LineFortuneApiData::class.java)
            } catch (_: Exception) {
            }
            return result
        }

    /**
     * A null argument is ignored; only clearLineFortuneData or clearAll removes the cache.
     */
    fun setLineFortuneData(data: LineFortuneApiData?) {
        if (data == null) {
            return
        }
        val json = Gson().toJson(data)
        preferences.putString(LINE_FORTUNE_DATA_LIST_STRING, json)
    }

    fun clearLineFortuneData() {
        preferences.remove(LINE_FORTUNE_DATA_LIST_STRING)
    }

    /**
     * Stores the constellation's settingIndex; the getter maps it back with findByIndex, using the
     * default index when nothing has been set.
     */
    fun setConstellation(constellation: Constellation) {
        preferences.putInt(INDEX_CONSTELLATION_INT, constellation.settingIndex)
    }

    val constellation: Constellation
        get() = Constellation.findByIndex(
            preferences.getInt(INDEX_CONSTELLATION_INT, Constellation.defaultIndex)
        )

    /**
     * True only when cached data exists, has a date and lucky fields, and that date equals
     * AppDateUtils' compact string for today. A missing cache gives false.
     */
    val isFortuneDateToday: Boolean
        get() {
            val fortuneData = lineFortuneApiData ?: return false
            if (fortuneData.getDate() == null || !fortuneData.hasLuckyFields()) {
                return false
            }
            val today = AppDateUtils.getTodayCompactString()
            return fortuneData.getDate() == today
        }

    /**
     * Requires a login, checked with the context passed in rather than the stored one. A
     * never-saved time of -1 is due at once. Because abs is used, a stored time at least one
     * interval in the future, for example after the clock moved back, also counts as due.
     */
    fun shouldLoadMail(context: Context): Boolean {
        val isLogin: Boolean = AuthManager.getInstance().isLoginAvailable(context)
        if (!isLogin) {
            return false
        }
        val loadTime = this.getLoadTime(LoadApiType.MAIL_COUNT)
        val dist: Long = abs(currentTime - loadTime)
        return loadTime < 0L || dist >= MailCountCoroutineWorker.defaultIntervalMillis()
    }

    /**
     * With the default constellation this is always false, whatever the cache holds.
     */
    val shouldRefreshFortune: Boolean
        get() =// 星座が未設定
            // 運勢データが本日のものである場合
            !this.constellation.isDefault && !isFortuneDateToday

    /**
     * Same rule as shouldLoadMail without the login check: never loaded (-1) or at least
     * RssReaderWorker's refresh interval away from now.
     */
    fun shouldLoadNews(): Boolean {
        val loadTime = this.getLoadTime(LoadApiType.NEWS_RSS)
        val dist: Long = abs(currentTime - loadTime)
        return loadTime < 0L || dist >= RssReaderWorker.refreshIntervalMillis
    }

    fun shouldLoadWeather(): Boolean {
        // 位置情報が未設定の場合はデータ取得しない
        if (this.isLocationEmpty()) {
            return false
        }
        // 取得タイミングでない場合はデータ取得しない
        return isWeatherUpdateDue
    }

    /**
     * Null is stored as an empty string rather than removing the key; the getter reads it back
     * through readJsonObject.
     */
    fun setMailCountResult(mailCountResult: MailCountResult?) {
        val text =
            if (mailCountResult == null) ""
            else Gson().toJson(mailCountResult)
        preferences.putString(NOTIFICATION_NUMBER_USER_CHANGED_STRING, text)
    }

    val mailCountResult: MailCountResult?
        get() = readJsonObject(NOTIFICATION_NUMBER_USER_CHANGED_STRING, MailCountResult::class.java)

    /**
     * An empty list is ignored, so the previous cache stays; only clearRssCache removes it.
     */
    fun setRssItems(rssItems: ArrayList<RssItem>) {
        if (rssItems.isEmpty()) {
            return
        }
        val json = Gson().toJson(rssItems, object : TypeToken<ArrayList<RssItem?>?>() {}.type)
        preferences.putString(RSS_DATA_CACHE_STRING, json)
    }

    /**
     * When the helper's flag reports failure, the cache key is deleted. A null value becomes a new
     * empty list, so callers never receive null.
     */
    val rssItems: ArrayList<RssItem>
        get() {
            val key = RSS_DATA_CACHE_STRING
            val json = preferences.getString(key, "")
            val type: Type = object : TypeToken<ArrayList<RssItem?>?>() {}.type
            val result = JsonHelper.fromJsonType<ArrayList<RssItem>>(json, type)
            if (!result.second) {
                preferences.remove(key)
            }
            return result.first ?: ArrayList()
        }

    fun clearRssCache() {
        preferences.remove(RSS_DATA_CACHE_STRING)
    }

    fun setLastPortalDisplaying(widgetDisplayingPortal: WidgetDisplayingPortal) {
        val result = Gson().toJson(widgetDisplayingPortal)
        preferences.putString(WIDGET_LAST_DISPLAYING_PORTAL_STRING, result)
    }

    fun setLastCompactDisplaying(widgetDisplaying: WidgetDisplaying) {
        val result = Gson().toJson(widgetDisplaying)
        preferences.putString(WIDGET_LAST_DISPLAYING_COMPACT_STRING, result)
    }

    val lastPortalDisplaying: WidgetDisplayingPortal
        get() {
            val portalDisplaying =
                readJsonObject(
                    WIDGET_LAST_DISPLAYING_PORTAL_STRING,
                    WidgetDisplayingPortal::class.java
                )
            return portalDisplaying ?: WidgetDisplayingPortal()
        }

    val lastCompactDisplaying: WidgetDisplaying
        get() {
            val widgetDisplaying =
                readJsonObject(
                    WIDGET_LAST_DISPLAYING_COMPACT_STRING,
                    WidgetDisplaying::class.java
                )
            return widgetDisplaying ?: WidgetDisplaying()
        }

    /**
     * Wall-clock time that the should… helpers compare against stored load times.
     */
    val currentTime: Long
        get() = System.currentTimeMillis()

    /**
     * Records the current time under the source's own key; the should… helpers and
     * isWeatherUpdateDue read it back through getLoadTime.
     */
    fun saveLoadTime(apiType: LoadApiType) {
        preferences.putLong(apiType.key, System.currentTimeMillis())
    }

    fun clearLoadTime(apiType: LoadApiType) {
        preferences.remove(apiType.key)
    }

    /**
     * -1 means the source has never been recorded, and every due check treats that as due
     * immediately.
     */
    fun getLoadTime(apiType: LoadApiType): Long {
        return preferences.getLong(apiType.key, -1)
    }

    fun setCanShowNewBadgeService(canShow: Boolean) {
        preferences.putBoolean(WIDGET_CAN_SHOW_NEW_BADGE_SERVICE_BOOLEAN, canShow)
    }

    /**
     * Defaults to true until setCanShowNewBadgeService(false) is stored; isBadgeSettingShown
     * follows the same pattern.
     */
    val isNewBadgeServiceShown: Boolean
        get() = preferences.getBoolean(WIDGET_CAN_SHOW_NEW_BADGE_SERVICE_BOOLEAN, true)

    fun setCanShowBadgeSetting(canShow: Boolean) {
        preferences.putBoolean(WIDGET_CAN_SHOW_BADGE_SETTING_BOOLEAN, canShow)
    }

    val isBadgeSettingShown: Boolean
        get() = preferences.getBoolean(WIDGET_CAN_SHOW_BADGE_SETTING_BOOLEAN, true)

    /**
     * Checks sources in order: the list key, then the single-index key, then [0]. For example, if
     * only the single-index key holds 2, the result is [2].
     */
    val newsCategoryIndexes: IntArray
        get() = if (preferences.contains(LIST_INDEX_NEWS_CATEGORY_STRING)) {
            loadNewsCategoryIndexes()
        } else if (preferences.contains(INDEX_NEWS_CATEGORY_INT)) {
            loadNewsCategoryIndex()
        } else {
            defaultCategoryIndexes
        }

    /**
     * Serialises the resolved indexes, so [0, 2] becomes "0;2".
     */
    val newsCategory: String
        get() = joinIndexes(this.newsCategoryIndexes)

    /**
     * Adds "" for unchecked positions and then filters them out, so [true, false, true] gives
     * "0;2" and an all-false array gives "".
     */
    fun buildCategoryString(listIndexChecked: BooleanArray): String {
        val categoryList = ArrayList<String>(listIndexChecked.size)
        for (i in listIndexChecked.indices) {
            categoryList.add(if (listIndexChecked[i]) Integer.toString(i) else "")
        }

        return categoryList
            .filter { it.isNotEmpty() }
            .joinToString(";")
    }

    /**
     * Only checks that the key exists. After resetModules or clearAll this is true, because the
     * defaults are written back.
     */
    val isCompactModuleListSet: Boolean
        get() = preferences.contains(WIDGET_LIST_MODULE_COMPACT_STRING)

    val isPortalModuleListSet: Boolean
        get() = preferences.contains(WIDGET_LIST_MODULE_PORTAL_STRING)

    fun setLastSendDailyLoggerSearchTime(time: Long) {
        preferences.putLong(LAST_SEND_APP_WIDGET_DAILY_LOGGER_SEARCH_LONG, time)
    }

    val lastSendDailyLoggerSearchTime: Long
        get() = preferences.getLong(LAST_SEND_APP_WIDGET_DAILY_LOGGER_SEARCH_LONG, -1)

    fun setFontScale(scale: Float) {
        preferences.putFloat(WIDGET_LAST_FONT_SCALE_CURRENT_FLOAT, scale)
    }

    /**
     * 1.0 is returned until a scale has been saved.
     */
    val fontScale: Float
        get() {
            return preferences.getFloat(WIDGET_LAST_FONT_SCALE_CURRENT_FLOAT, 1.0f)
        }

    /**
     * Offline always gives false. Otherwise the stored choice is used, and when none is stored the
     * feature flag supplies the default.
     */
    val isDemoNewsDisplayed: Boolean
        get() {
            if (NewsTitles.isOffline()) {
                return false
            }
            return preferences.getBoolean(DISPLAY_DEMO_NEWS_BOOLEAN, FeatureFlags.isFeatureEnabled())
        }

    fun setDisplayDemoNews(isDisplay: Boolean) {
        preferences.putBoolean(DISPLAY_DEMO_NEWS_BOOLEAN, isDisplay)
    }

    fun setSearchWindowPortalWidgetEnabled(enabled: Boolean) {
        preferences.putBoolean(SEARCH_WINDOW_PORTAL_WIDGET_ENABLE_BOOLEAN, enabled)
    }

    val isSearchWindowPortalEnabled: Boolean
        get() {
            // 未設定の場合アプリが有効ならfalseを無効ならtrueを返す
            // 設定がある場合はtrue/falseの値を返す
            val isContain = preferences.contains(SEARCH_WINDOW_PORTAL_WIDGET_ENABLE_BOOLEAN)
            if (!isContain && BuzzHomeLauncher.create(context).isInstalled(context)) {
                return false
            }
            return preferences.getBoolean(SEARCH_WINDOW_PORTAL_WIDGET_ENABLE_BOOLEAN, true)
        }

    fun setSearchWidgetSetting(setting: SearchWidgetSetting) {
        val data = setting.toJson()
        preferences.putString(SEARCH_WIDGET_SETTING_STRING, data)
    }

    /**
     * Returns the stored setting only when its search type is CUSTOM. A missing, unparsable or
     * non-CUSTOM setting yields a new SearchWidgetSetting built from the given context, and that
     * default is constructed on every call.
     */
    fun getSearchWidgetSetting(context: Context): SearchWidgetSetting {
        val defaultWidgetSetting = SearchWidgetSetting(context)
        if (!preferences.contains(SEARCH_WIDGET_SETTING_STRING)) {
            return defaultWidgetSetting
        }
        val widgetSetting =
            readJsonObject(SEARCH_WIDGET_SETTING_STRING, SearchWidgetSetting::class.java)
                ?: defaultWidgetSetting
        return if (widgetSetting.widgetSearchType == WidgetSearchType.CUSTOM) {
            widgetSetting
        } else defaultWidgetSetting
    }

    fun setMemoryUsage(memoryUsage: Int) {
        preferences.putInt(WIDGET_MEMORY_USAGE_INT, memoryUsage)
    }

    /**
     * -1 means no usage has been recorded; batteryRemainTime uses the same -1 sentinel.
     */
    val memoryUsage: Int
        get() = preferences.getInt(WIDGET_MEMORY_USAGE_INT, -1)

    fun setScreenBrightness(value: Int) {
        preferences.putInt(WIDGET_SCREEN_BRIGHTNESS_INT, value)
    }

    val batteryRemainTime: Long
        get() = preferences.getLong(WIDGET_BATTERY_REMAIN_TIME_LONG, -1)

    fun setBatteryRemainTime(time: Long) {
        preferences.putLong(WIDGET_BATTERY_REMAIN_TIME_LONG, time)
    }

    fun setBuzzContentsType(contentsType: BuzzWidgetContentsType) {
        val value = contentsType.index
        preferences.putInt(WIDGET_BUZZ_CONTENTS_TYPE_INT, value)
    }

    /**
     * Stored as the enum's index; when nothing is stored, the default type's index is used and
     * mapped back through findByIndex.
     */
    val buzzContentsType: BuzzWidgetContentsType
        get() {
            val key = WIDGET_BUZZ_CONTENTS_TYPE_INT
            val index = preferences.getInt(key, BuzzWidgetContentsType.default.index)
            return BuzzWidgetContentsType.findByIndex(index)
        }

    fun setBuzzWords(list: Array<BuzzTweetWord>) {
        val result = Gson().toJson(list)
        preferences.putString(WIDGET_BUZZ_WORDS_JSON_STRING, result)
    }

    /**
     * Missing, empty or malformed JSON gives an empty array; unlike readJsonObject, a malformed
     * entry is not removed.
     */
    val buzzWords: Array<BuzzTweetWord>
        get() {
            val result = preferences.getString(WIDGET_BUZZ_WORDS_JSON_STRING, "")
            if (result.isNullOrEmpty()) {
                return emptyArray()
            }
            return try {
                val array: Array<BuzzTweetWord> =
                    Gson().fromJson(result, Array<BuzzTweetWord>::class.java)
                array
            } catch (_: Exception) {
                emptyArray<BuzzTweetWord>()
            }
        }

    /**
     * Shared reader for stored JSON. The helper returns a value and a success flag. When the flag
     * is false, the key is deleted so later reads start from a missing entry. The value itself may
     * be null, and callers supply their own defaults.
     */
    private fun <T> readJsonObject(key: Key.Internal, clazz: Class<T>): T? {
        val value = preferences.getString(key, "")
        val result = JsonHelper.fromJson(value, clazz)
        if (!result.second) {
            preferences.remove(key)
        }
        return result.first
    }

    /**
     * Returns early when the flag is already set or either coordinate is missing. Otherwise it
     * parses the stored text and re-saves it through saveLocation, which sets the flag. If the
     * formatter yields empty text, the flag stays false and the next getter call tries again.
     */
    private fun migrateLocationIfNeeded() {
        if (isLocationMigrated) {
            return
        }
        val latitudeText = latitude ?: return
        val longitudeText = longitude ?: return
        saveLocation(latitudeText.toDouble(), longitudeText.toDouble())
    }

    val isWeatherUpdateDue: Boolean
        get() {
            // Weather due times are fixed slots rather than an interval after the last load.
            val loadTime = this.getLoadTime(LoadApiType.WEATHER)
            // no data
            if (loadTime < 0) {
                return true
            }

            // Finds the next slot after the last success. A load at 12:30 (hour 12) gives 17:mm:ss
            // the same day, 18:10 gives 05:mm:ss the next day, 03:00 gives 05:mm:ss the same day,
            // and 09:00 gives 11:mm:ss.
            val lastUpdateTime = Calendar.getInstance()
            lastUpdateTime.timeInMillis = loadTime
            val hour = lastUpdateTime[Calendar.HOUR_OF_DAY]
            if (17 <= hour) {
                lastUpdateTime.add(Calendar.DATE, 1)
                lastUpdateTime[Calendar.HOUR_OF_DAY] = 5
            } else if (11 <= hour) {
                lastUpdateTime[Calendar.HOUR_OF_DAY] = 17
            } else if (5 <= hour) {
                lastUpdateTime[Calendar.HOUR_OF_DAY] = 11
            } else {
                lastUpdateTime[Calendar.HOUR_OF_DAY] = 5
            }

            // 5:00, 11:00, 17:00に更新を行う
            // 分・秒はランダムなタイミングにする
            val random = Random()
            // A new Random on each call draws a fresh minute and second, so near the slot hour
            // successive calls can disagree. From hh:59:59 of that slot onward every call returns
            // true. The millisecond field is kept from the load time.
            lastUpdateTime[Calendar.MINUTE] = random.nextInt(60)
            lastUpdateTime[Calendar.SECOND] = random.nextInt(60)

            val nextUpdateTime = lastUpdateTime.timeInMillis
            return currentTime >= nextUpdateTime
        }

    /**
     * Links each data source to its own last-success key; clearAll removes all three.
     */
    enum class LoadApiType(val key: Key.Internal) {
        NEWS_RSS(LAST_TIME_LOADED_RSS_SUCCESSFULLY_LONG),
        WEATHER(LAST_TIME_LOADED_WEATHER_SUCCESSFULLY_LONG),
        MAIL_COUNT(LAST_TIME_LOADED_MAIL_TPOINT_SUCCESSFULLY_LONG)
    }

    companion object {

        /**
         * Defaults used by the getters when nothing usable is stored.
         */
        private val defaultFlipInterval: Int = FlipIntervalMarker.FIFTEEN_SECOND.flipInterval

        private val defaultCategoryIndexes: IntArray = intArrayOf(0)

        private val defaultCompactModules: Array<String> = arrayOf(
            "WEATHER_TODAY", "WEATHER_TOMORROW",
            "MAIL", "SHOPPING", "PAY_PAY"
        )

        private val defaultPortalModules: Array<String> = arrayOf(
            "DATE_TIME_SMALL", "WEATHER_TODAY",
            "MAIL", "PAY_PAY"
        )

        /**
         * Serves both as the flag-on default read by portalModuleNames and as the list written by
         * resetPortalModules.
         */
        private val portalModuleList: List<ModuleName> = listOf(
            ModuleName.WEATHER_TODAY,
            ModuleName.ZOOM_RADAR,
            ModuleName.MAIL,
            ModuleName.FORTUNE,
            ModuleName.SPORT
        )

        /**
         * Serves both as the flag-on default read by compactModuleNames and as the list written by
         * resetCompactModules.
         */
        private val compactModuleList: List<ModuleName> = listOf(
            ModuleName.YAHOO_JAPAN,
            ModuleName.WEATHER_TODAY,
            ModuleName.ZOOM_RADAR,
            ModuleName.MAIL
        )
    }
}
