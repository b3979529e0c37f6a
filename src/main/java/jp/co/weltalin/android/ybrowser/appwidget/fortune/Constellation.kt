/*
 * Maps each zodiac sign to a stored setting index, an icon and a display-name resource, with NONE
 * at index 0 standing for no sign chosen. Lookups by index fall back to NONE, lookups by constant
 * name return null when nothing matches, and apiResponseIndex shifts the setting index down by one
 * so that ARIES maps to 0.
 */
package jp.co.weltalin.android.ybrowser.appwidget.fortune

import android.content.Context
import jp.co.weltalin.android.ybrowser.R

/**
 * 星座の列挙型
 */
enum class Constellation(
    val settingIndex: Int,
    val iconResId: Int,
    val nameResId: Int
) {
    /**
     * NONE is the default sign, and its apiResponseIndex works out to -1.
     */
    NONE(0, R.drawable.ic_fortune, R.string.fortune_name_none),
    ARIES(1, R.drawable.ic_constellation_01, R.string.fortune_name_aries),
    TAURUS(2, R.drawable.ic_constellation_02, R.string.fortune_name_taurus),
    GEMINI(3, R.drawable.ic_constellation_03, R.string.fortune_name_gemini),
    CANCER(4, R.drawable.ic_constellation_04, R.string.fortune_name_cancer),
    LEO(5, R.drawable.ic_constellation_05, R.string.fortune_name_leo),
    VIRGO(6, R.drawable.ic_constellation_06, R.string.fortune_name_virgo),
    LIBRA(7, R.drawable.ic_constellation_07, R.string.fortune_name_libra),
    SCORPIO(8, R.drawable.ic_constellation_08, R.string.fortune_name_scorpio),
    SAGITTARIUS(9, R.drawable.ic_constellation_09, R.string.fortune_name_sagittarius),
    CAPRICORN(10, R.drawable.ic_constellation_10, R.string.fortune_name_capricorn),
    AQUARIUS(11, R.drawable.ic_constellation_11, R.string.fortune_name_aquarius),
    PISCES(12, R.drawable.ic_constellation_12, R.string.fortune_name_pisces);
    
    companion object {
        /**
         * 星座の設定におけるデフォルト値を返す関数
         */
        @JvmStatic
        val defaultIndex: Int
            get() = defaultConstellation.settingIndex
        
        /**
         * 設定のインデックス値に対応する星座の列挙型を返す関数
         * 見つからなければデフォルトの星座を返す
         */
        @JvmStatic
        fun findByIndex(index: Int): Constellation {
            // Linear scan over all constants; an index outside 0..12, such as 13 or -1, returns
            // NONE instead of failing.
            return values().find {
                index == it.settingIndex
            } ?: defaultConstellation
        }
        
        /**
         * 名前に対応する星座を返す関数
         * 該当しなければnullを返す
         */
        fun findByName(name: String): Constellation? {
            // valueOf needs the exact, case-sensitive constant name, so "ARIES" gives ARIES,
            // "aries" gives null, and "NONE" gives NONE.
            return try { valueOf(name) } catch (e: Exception) { null }
        }
        
        /**
         * 星座の列挙型の順序通りに星座名のリストを返す関数
         */
        fun getNames(context: Context): List<String> = values().map(fun(constellation: Constellation): String {
            // Declaration order matches settingIndex 0..12, so the list position of each name
            // equals its setting index, with NONE's name first.
            return context.getString(constellation.nameResId)
        }).toList()
        
        /**
         * デフォルトの星座
         */
        val defaultConstellation: Constellation
            get() = Constellation.NONE
    }
    
    /**
     * True only for NONE.
     */
    val isDefault: Boolean get() = (this == Constellation.defaultConstellation)
    
    // APIレスポンス上のインデックス値(設定のインデックス値から1を引いた値)
    val apiResponseIndex: Int get() = (settingIndex - 1)
}
