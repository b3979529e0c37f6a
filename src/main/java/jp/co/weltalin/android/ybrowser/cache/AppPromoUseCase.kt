/*
 * Decides which stored app promotions may be shown and records when the user closes a banner.
 * getEligiblePromos reads the stored list and keeps only entries that are not disabled, have a
 * package name that is not installed, fall within their optional start and end dates, and have an
 * id not in the dismissed set. pickRandomPromo draws one of those at random. dismissPromo adds the
 * id to the same set that isDismissed reads, so a closed promo is excluded from the next
 * selection.
 */
package jp.co.weltalin.android.ybrowser.cache

import android.content.Context
import jp.co.weltalin.android.ybrowser.preference.OptimizePreferences
import jp.co.weltalin.android.ybrowser.util.DateFormats
import app.util.PackageCheck

/**
 * アプリプロモの選定と表示制御だけを担当するUseCase (ロジック担当)
 *
 * - 期間判定
 */
class AppPromoUseCase(
    private val context: Context
) {
    private val preferences = OptimizePreferences(context)

    fun now(): Long = System.currentTimeMillis()

    /**
     * 期間判定のみ
     */
    fun isWithinPeriod(info: CacheCleanAppPromo, currentMillis: Long): Boolean {
        // A missing or unparsable date leaves that side open. For example, with only endDate set,
        // any time up to and including the end passes.
        val startMillis = parseDate(info.startDate) ?: Long.MIN_VALUE
        val endMillis = parseDate(info.endDate) ?: Long.MAX_VALUE
        return currentMillis in startMillis..endMillis
    }

    fun isDismissed(info: CacheCleanAppPromo): Boolean {
        // These ids are the ones written by dismissPromo, so membership means the user already
        // closed this promo.
        val showIds = preferences.showBannerIds
        return info.id in showIds
    }

    /**
     * 選定可能かの判定
     */
    fun isEligible(info: CacheCleanAppPromo?): Boolean {
        info ?: return false
        if (info.isDisable()) {
            return false
        }
        val packageName = info.packageName ?: return false
        // A promo for an app that is already installed is never shown.
        if (PackageCheck.isInstalled(context, packageName)) return false
        if (!isWithinPeriod(info, now())) return false
        if (isDismissed(info)) return false
        return true
    }

    /**
     * 選定可能なアプリプロモのリストを返す
     */
    fun getEligiblePromos(): List<CacheCleanAppPromo> {
        val infoList = getStoredPromoList().infoList
        return buildList {
            for (info in infoList) {
                if (isEligible(info)) {
                    add(info)
                }
            }
        }
    }

    fun getStoredPromoList(): CacheCleanAppPromoList =
        preferences.promotionList

    /**
     * 表示してよいアプリプロモをランダムに1つ選ぶ
     */
    fun pickRandomPromo(): CacheCleanAppPromo? =
        getEligiblePromos().randomOrNull()

    /**
     * ユーザーがバナーを閉じたことの永続化
     */
    fun dismissPromo(id: String?) {
        preferences.addShowBannerId(id)
        preferences.updateShowBannerLastDate()
    }

    private fun parseDate(textDate: String?): Long? {
        // Null or empty means no bound, which isWithinPeriod turns into MIN_VALUE or MAX_VALUE.
        if (textDate.isNullOrEmpty()) return null
        return try {
            DateFormats().getIsoDateTimeFormat().parse(textDate)?.time
        } catch (e: Exception) {
            null
        }
    }
}
