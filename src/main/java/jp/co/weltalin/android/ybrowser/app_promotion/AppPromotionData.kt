/*
 * Models one promotion entry read from JSON by Gson field names and decides whether it should be
 * shown. The current time must lie between its start and end dates, and none of its exclusive
 * package IDs may be installed. The date strings are kept as raw text and parsed each time they
 * are needed. The whole entry is written to a Parcel and rebuilt from it in one fixed field order.
 */
package jp.co.weltalin.android.ybrowser.app_promotion

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.util.PackageCheck
import com.google.gson.annotations.SerializedName
import java.text.ParseException
import jp.co.weltalin.android.ybrowser.util.DateFormats
import jp.co.weltalin.android.ybrowser.util.ErrorLogger

/**
 * 1件のお知らせデータ.
 *
 * 公開期間内で、端末にインストール済みの除外対象アプリがなければ表示する.
 */
class AppPromotionData(
        @SerializedName("id")
        val appId: String?,

        @SerializedName("start_date")
        private val startDate: String?,

        @SerializedName("end_date")
        private val endDate: String?,

        @SerializedName("title")
        val title: String?,

        @SerializedName("message")
        val message: String?,

        @SerializedName("xxh_image_url")
        val imageUrl: String?,

        @SerializedName("icon_url")
        val iconUrl: String?,

        @SerializedName("link_url")
        val linkUrl: String?,

        @SerializedName("button_text")
        val buttonText: String?,

        @SerializedName("exclusive")
        private val exclusiveAppIds: List<String>?
) : Parcelable {

    /**
     * This getter parses the text again on every read, so each shouldShow call parses both dates.
     */
    private val startTimeMillis: Long
        get() = parseToMillis(startDate)

    private val endTimeMillis: Long
        get() = parseToMillis(endDate)

    private fun parseToMillis(textDate: String?): Long {
        // Returns -1 when the text is null or cannot be parsed. A null start date then passes the
        // start check for any current time, while a null end date makes now <= -1 false, so the
        // entry is hidden.
        var millis: Long = -1
        try {
            millis = DateFormats().isoDateTimeFormat.parse(textDate).time
        } catch (e: ParseException) {
            ErrorLogger().logFatal("parser Date error")
        } catch (e: NullPointerException) {
            ErrorLogger().logError("parser Date error")
        }

        return millis
    }

    private fun hasExclusiveAppInstalled(context: Context): Boolean {
        // A null list counts as nothing installed, and any stops at the first installed package.
        return exclusiveAppIds?.any {
            PackageCheck.isInstalled(context, it)
        } ?: false
    }

    private fun isWithinPeriod(): Boolean {
        val now = System.currentTimeMillis()
        return startTimeMillis <= now && now <= endTimeMillis
    }

    fun shouldShow(context: Context): Boolean {
        return isWithinPeriod() && !hasExclusiveAppInstalled(context)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in the Parcel constructor, or fields are restored
     * into the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(appId)
        parcel.writeString(startDate)
        parcel.writeString(endDate)
        parcel.writeString(title)
        parcel.writeString(message)
        parcel.writeString(imageUrl)
        parcel.writeString(iconUrl)
        parcel.writeString(linkUrl)
        parcel.writeString(buttonText)
        parcel.writeStringList(exclusiveAppIds)
    }

    companion object CREATOR : Parcelable.Creator<AppPromotionData> {
        override fun newArray(size: Int) = arrayOfNulls<AppPromotionData>(size)
        override fun createFromParcel(parcel: Parcel) = AppPromotionData(parcel)
    }

    /**
     * A list written as null comes back from createStringArrayList as null, so a null exclusive
     * list survives the round trip.
     */
    constructor(parcel: Parcel): this(
            appId = parcel.readString(),
            startDate = parcel.readString(),
            endDate = parcel.readString(),
            title = parcel.readString(),
            message = parcel.readString(),
            imageUrl = parcel.readString(),
            iconUrl = parcel.readString(),
            linkUrl = parcel.readString(),
            buttonText = parcel.readString(),
            exclusiveAppIds = parcel.createStringArrayList()
    )
}
