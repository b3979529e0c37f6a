/*
 * Gson-mapped description of one promo notification, with helpers the notifier uses to decide
 * whether and when to show it. Date and flag fields are kept as the raw strings received and are
 * interpreted on demand. Dates go through AppDateUtils and the login flag through toBoolean.
 * Whether the item was already shown is read from the comma-separated id list in
 * InternalPreferences. Whether it is suppressed depends on its list of exclusive package ids.
 */
package jp.co.weltalin.android.ybrowser.coupon

import android.content.Context
import androidx.annotation.Keep
import app.util.PackageCheck
import com.google.gson.annotations.SerializedName
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import jp.co.weltalin.android.ybrowser.preference.InternalPreferences
import jp.co.weltalin.android.ybrowser.util.AppDateUtils
import jp.co.weltalin.android.ybrowser.util.ErrorLogger

/**
 * クーポンプロモの通知情報
 */
@Keep
class CouponPromoNotificationInfo(
    id: String?,

    title: String?,

    message: String?,

    ticker: String?,

    notifyTime: String?,

    url: String?,

    rawStartDate: String?,

    rawEndDate: String?,

    exclusiveAppIds: List<String>?,

    rawOnlyLogin: String?,

    type: String?,

    normal: String?,

    large: String?
) {
    @SerializedName("id")
    var id: String? = id

    @SerializedName("notificationTitle")
    var title: String? = title

    @SerializedName("notificationMessage")
    var message: String? = message

    @SerializedName("notificationTicker")
    var ticker: String? = ticker

    @SerializedName("notifyTime")
    var notifyTime: String? = notifyTime

    @SerializedName("linkUrl")
    var url: String? = url

    @SerializedName("notifyStartDate")
    var rawStartDate: String? = rawStartDate

    @SerializedName("notifyEndDate")
    var rawEndDate: String? = rawEndDate

    @SerializedName("exclusive")
    var exclusiveAppIds: List<String>? = exclusiveAppIds

    @SerializedName("onlyLogin")
    var rawOnlyLogin: String? = rawOnlyLogin

    @SerializedName("type")
    var type: String? = type

    @SerializedName("normal")
    var normal: String? = normal

    @SerializedName("large")
    var large: String? = large

    /**
     * 期間の終了日時を取得
     * @return 期間の終了日時
     */
    fun endDate(): Date {
        return AppDateUtils.parseDateTime(rawEndDate)
    }

    /**
     * 期間の開始日時を取得
     * @return 期間の開始日時
     */
    fun startDate(): Date {
        return AppDateUtils.parseDateTime(rawStartDate)
    }

    /**
     * Both bounds are exclusive, so a now equal to the start or end instant returns false; both
     * dates are parsed again on every call.
     */
    fun isDateInPromotionPeriod(now: Date): Boolean {
        return now.after(startDate()) && now.before(endDate())
    }

    /**
     * 排他アプリIDのいずれかに該当する端末では無効と判定
     */
    fun isDisabled(context: Context): Boolean {
        // A null list means no exclusion, and an empty list also gives false because any finds
        // nothing.
        val appIds = exclusiveAppIds ?: return false
        return appIds.any {
            PackageCheck.isInstalled(context, it)
        }
    }

    /**
     * すでに通知したかを判定
     *
     * @return 通知済みの場合はtrue
     */
    fun isNotified(settingsManager: InternalPreferences): Boolean {
        // The stored value is a comma-joined id string: for example, "3,17" marks ids 3 and 17 as
        // notified. An empty string returns early, and a null id never matches an entry.
        val ids = settingsManager.couponPromoJsonId

        if (ids.isEmpty()) {
            return false
        }

        return ids.split(",").any {
            it == this.id
        }
    }

    /**
     * Only checks that notifyTime parses with the HH:mm pattern; the parsed Date is discarded, and
     * a null time counts as invalid.
     */
    fun isValidNotifyTime(): Boolean {
        val notifyTimeString = this.notifyTime ?: return false
        val dateFormat = SimpleDateFormat(NOTIFY_TIME_FORMAT, Locale.getDefault())

        return try {
            dateFormat.parse(notifyTimeString)
            true
        } catch (e: ParseException) {
            ErrorLogger.log(e)
            false
        }
    }

    /**
     * toBoolean ignores case, so "TRUE" gives true, while any other non-empty text, such as "yes",
     * gives false.
     */
    fun onlyLogin(): Boolean {
        val rawOnlyLogin = this.rawOnlyLogin
        return if (rawOnlyLogin == null || rawOnlyLogin.isEmpty()) {
            false
        } else {
            rawOnlyLogin.toBoolean()
        }
    }

    companion object {

        private const val NOTIFY_TIME_FORMAT = "HH:mm"
    }
}
