/*
 * Gson model of the response, whose "result" array holds one entry per sign. It offers lookups by
 * sign and by rank and accessors that read only the first entry.
 */
package jp.co.weltalin.android.ybrowser.appwidget.fortune

import androidx.annotation.Keep
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName

/**
 * LINE占いのデータモデル
 */
@Keep
data class LineFortuneApiData(
    @SerializedName("result")
    val lineFortuneList: ArrayList<LineFortuneData>?
) {
    
    companion object {
        fun parse(json: String?): LineFortuneApiData {
            return GsonBuilder().create().fromJson(json, LineFortuneApiData::class.java)
        }
    }
    
    fun find(constellation: Constellation): LineFortuneData? {
        return lineFortuneList?.find {
            // Compares against the enum constant name, such as "ARIES".
            it.zodiac == constellation.name
        }
    }
    
    fun findByRank(rank: Int): LineFortuneData? {
        return lineFortuneList?.find {
            // Ranking is held as a string, so rank 1 matches "1".
            it.ranking == rank.toString()
        }
    }
    
    fun getDate(): String? {
        return lineFortuneList?.getOrNull(0)?.date
    }
    
    fun getFortuneData(): LineFortuneData? {
        return lineFortuneList?.getOrNull(0)
    }
    
    fun hasLuckyFields(): Boolean {
        // True only when the first entry's luckyItem is non-empty; luckyColor is not checked, and
        // a null or empty list gives false.
        return lineFortuneList?.getOrNull(0)?.let {
            it.luckyItem?.count()?.let { count ->
                count > 0
            }
        } ?: false
    }
}
