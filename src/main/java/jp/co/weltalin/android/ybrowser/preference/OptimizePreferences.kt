/*
 * Stores in the internal store the ids of shown optimize banners as a pipe-separated string. It
 * also keeps a cached promotion list as Gson JSON with the time it was saved, and the day a banner
 * was last shown as a date string.
 */
package jp.co.weltalin.android.ybrowser.preference

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import jp.co.weltalin.android.ybrowser.cache.CacheCleanAppPromoList
import jp.co.weltalin.android.ybrowser.util.AppDateUtils

class OptimizePreferences(context: Context) {
    private val internalPreferences: InternalPreferenceStore

    init {
        internalPreferences = InternalPreferenceStore(context)
    }

    /**
     * Null ids are ignored. An id already present is not added again, but the list is written back
     * either way.
     */
    fun addShowBannerId(id: String?) {
        if (id == null) return
        val idList = showBannerIds
        if (!idList.contains(id)) {
            idList.add(id)
        }
        internalPreferences.putString(
            Key.Internal.OPTIMIZE_SHOW_BANNER_ID_LIST_STRING,
            idList.joinToString("|")
        )
    }

    val showBannerIds: MutableList<String>
        get() {
            val ids = internalPreferences.getString(
                Key.Internal.OPTIMIZE_SHOW_BANNER_ID_LIST_STRING,
                ""
            )
            // An empty string gives an empty list rather than a list holding one blank id.
            return if (ids.isEmpty()) mutableListOf() else ids.split("|").toMutableList()
        }

    /**
     * Records the current time as the update time, then replaces the stored JSON.
     */
    fun savePromotionList(items: CacheCleanAppPromoList) {
        setPromotionUpdateDateMillis(System.currentTimeMillis())
        val json = Gson().toJson(items)
        internalPreferences.putString(Key.Internal.OPTIMIZE_PROMOTION_JSON_STRING, json)
    }

    val promotionList: CacheCleanAppPromoList
        get() {
            val jsonList = internalPreferences.getString(Key.Internal.OPTIMIZE_PROMOTION_JSON_STRING, "")
            // A missing value gives an empty promotion list without parsing.
            return if (jsonList.isNullOrEmpty()) {
                CacheCleanAppPromoList(emptyList())
            } else {
                GsonBuilder().create().fromJson(jsonList, CacheCleanAppPromoList::class.java)
            }
        }

    fun setPromotionUpdateDateMillis(updateDate: Long) {
        internalPreferences.putLong(Key.Internal.OPTIMIZE_PROMOTION_UPDATE_DATE_MILLIS_LONG, updateDate)
    }

    val promotionUpdateDateMillis: Long
        get() = internalPreferences.getLong(Key.Internal.OPTIMIZE_PROMOTION_UPDATE_DATE_MILLIS_LONG, 0)

    companion object {
    }

    /**
     * Overwrites the stored value with today's string from AppDateUtils.
     */
    fun updateShowBannerLastDate() {
        internalPreferences.putString(
            Key.Internal.OPTIMIZE_SHOW_BANNER_LAST_DATE_STRING,
            AppDateUtils.getTodayCompactString()
        )
    }
}
