package jp.co.weltalin.android.ybrowser.appwidget.fortune

import android.content.Context
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * One constellation's entry in the fortune list (LineFortuneApiData.lineFortuneList).
 */
@Keep
data class LineFortuneData(
    @SerializedName("zodiac") val zodiac: String?,
    @SerializedName("ranking") val ranking: String?,
    @SerializedName("date") val date: String?,
    @SerializedName("total_score") val totalScore: String?,
    @SerializedName("lucky_item") val luckyItem: String?,
    @SerializedName("lucky_color") val luckyColor: String?,
    @SerializedName("url") val url: String?
) {
    /** The constellation's display name; the zodiac code itself when it names no constellation. */
    fun kana(context: Context): String {
        val constellation = zodiac?.let { Constellation.findByName(it) } ?: return zodiac.orEmpty()
        return context.getString(constellation.nameResId)
    }

    companion object {
        /** date is a compact date, as AppDateUtils.todayCompactString gives it. */
        fun dateFormat() = SimpleDateFormat("yyyyMMdd", Locale.JAPAN)
    }
}
