/*
 * Maps a forecast's weather code string to a drawable, using separate day and night tables. Only
 * today's module can get a night icon, and only from 17:00 on; tomorrow's module always uses the
 * day table. Text that is not a number gives w_999_day, and a number missing from a table gives
 * that table's w_999 icon, so a resource id is returned in every case.
 */
package jp.co.weltalin.android.ybrowser.appwidget.weathers

import android.util.SparseIntArray
import java.util.Calendar
import jp.co.weltalin.android.ybrowser.R

/**
 * Holds no state apart from the two lookup tables, which are filled once when the object is first
 * used.
 */
internal object WeatherIconMapper {

    // Hours before 17:00 count as daytime; evaluated on each read
    private val isDaytime: Boolean get() = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 17

    /**
     * Maps 66 codes to day drawables; the initial capacity of 150 leaves room, so the table does
     * not regrow. Lookups are binary searches over the sorted keys.
     */
    private val dayIcons: SparseIntArray = SparseIntArray(150).apply {
        put(100, R.drawable.w_100_day)
        put(101, R.drawable.w_101_day)
        put(102, R.drawable.w_102_day)
        put(103, R.drawable.w_103_day)
        put(104, R.drawable.w_104_day)
        put(105, R.drawable.w_105_day)
        put(111, R.drawable.w_111_day)
        put(114, R.drawable.w_114_day)
        put(117, R.drawable.w_117_day)
        put(119, R.drawable.w_119_day)
        put(140, R.drawable.w_140_day)
        put(149, R.drawable.w_149_day)
        put(150, R.drawable.w_150_day)
        put(156, R.drawable.w_156_day)
        put(158, R.drawable.w_158_day)
        put(166, R.drawable.w_166_day)
        put(168, R.drawable.w_168_day)
        put(200, R.drawable.w_200_day)
        put(201, R.drawable.w_201_day)
        put(202, R.drawable.w_202_day)
        put(203, R.drawable.w_203_day)
        put(204, R.drawable.w_204_day)
        put(205, R.drawable.w_205_day)
        put(211, R.drawable.w_211_day)
        put(214, R.drawable.w_214_day)
        put(217, R.drawable.w_217_day)
        put(219, R.drawable.w_219_day)
        put(240, R.drawable.w_240_day)
        put(249, R.drawable.w_249_day)
        put(250, R.drawable.w_250_day)
        put(255, R.drawable.w_255_day)
        put(256, R.drawable.w_256_day)
        put(257, R.drawable.w_257_day)
        put(258, R.drawable.w_258_day)
        put(266, R.drawable.w_266_day)
        put(268, R.drawable.w_268_day)
        put(300, R.drawable.w_300_day)
        put(301, R.drawable.w_301_day)
        put(302, R.drawable.w_302_day)
        put(311, R.drawable.w_311_day)
        put(313, R.drawable.w_313_day)
        put(315, R.drawable.w_315_day)
        put(330, R.drawable.w_330_day)
        put(341, R.drawable.w_341_day)
        put(343, R.drawable.w_343_day)
        put(345, R.drawable.w_345_day)
        put(350, R.drawable.w_350_day)
        put(400, R.drawable.w_400_day)
        put(401, R.drawable.w_401_day)
        put(402, R.drawable.w_402_day)
        put(411, R.drawable.w_411_day)
        put(413, R.drawable.w_413_day)
        put(414, R.drawable.w_414_day)
        put(441, R.drawable.w_441_day)
        put(443, R.drawable.w_443_day)
        put(444, R.drawable.w_444_day)
        put(450, R.drawable.w_450_day)
        put(500, R.drawable.w_500_day)
        put(550, R.drawable.w_550_day)
        put(600, R.drawable.w_600_day)
        put(650, R.drawable.w_650_day)
        put(700, R.drawable.w_700_day)
        put(750, R.drawable.w_750_day)
        put(800, R.drawable.w_800_day)
        put(850, R.drawable.w_850_day)
        put(999, R.drawable.w_999_day)
    }

    /**
     * Holds the same 66 codes as dayIcons, with night drawables. A code added to only one table
     * falls back to a w_999 icon whenever the other table is used, so both tables need the same
     * change.
     */
    private val nightIcons: SparseIntArray = SparseIntArray(150).apply {
        put(100, R.drawable.w_100_night)
        put(101, R.drawable.w_101_night)
        put(102, R.drawable.w_102_night)
        put(103, R.drawable.w_103_night)
        put(104, R.drawable.w_104_night)
        put(105, R.drawable.w_105_night)
        put(111, R.drawable.w_111_night)
        put(114, R.drawable.w_114_night)
        put(117, R.drawable.w_117_night)
        put(119, R.drawable.w_119_night)
        put(140, R.drawable.w_140_night)
        put(149, R.drawable.w_149_night)
        put(150, R.drawable.w_150_night)
        put(156, R.drawable.w_156_night)
        put(158, R.drawable.w_158_night)
        put(166, R.drawable.w_166_night)
        put(168, R.drawable.w_168_night)
        put(200, R.drawable.w_200_night)
        put(201, R.drawable.w_201_night)
        put(202, R.drawable.w_202_night)
        put(203, R.drawable.w_203_night)
        put(204, R.drawable.w_204_night)
        put(205, R.drawable.w_205_night)
        put(211, R.drawable.w_211_night)
        put(214, R.drawable.w_214_night)
        put(217, R.drawable.w_217_night)
        put(219, R.drawable.w_219_night)
        put(240, R.drawable.w_240_night)
        put(249, R.drawable.w_249_night)
        put(250, R.drawable.w_250_night)
        put(255, R.drawable.w_255_night)
        put(256, R.drawable.w_256_night)
        put(257, R.drawable.w_257_night)
        put(258, R.drawable.w_258_night)
        put(266, R.drawable.w_266_night)
        put(268, R.drawable.w_268_night)
        put(300, R.drawable.w_300_night)
        put(301, R.drawable.w_301_night)
        put(302, R.drawable.w_302_night)
        put(311, R.drawable.w_311_night)
        put(313, R.drawable.w_313_night)
        put(315, R.drawable.w_315_night)
        put(330, R.drawable.w_330_night)
        put(341, R.drawable.w_341_night)
        put(343, R.drawable.w_343_night)
        put(345, R.drawable.w_345_night)
        put(350, R.drawable.w_350_night)
        put(400, R.drawable.w_400_night)
        put(401, R.drawable.w_401_night)
        put(402, R.drawable.w_402_night)
        put(411, R.drawable.w_411_night)
        put(413, R.drawable.w_413_night)
        put(414, R.drawable.w_414_night)
        put(441, R.drawable.w_441_night)
        put(443, R.drawable.w_443_night)
        put(444, R.drawable.w_444_night)
        put(450, R.drawable.w_450_night)
        put(500, R.drawable.w_500_night)
        put(550, R.drawable.w_550_night)
        put(600, R.drawable.w_600_night)
        put(650, R.drawable.w_650_night)
        put(700, R.drawable.w_700_night)
        put(750, R.drawable.w_750_night)
        put(800, R.drawable.w_800_night)
        put(850, R.drawable.w_850_night)
        put(999, R.drawable.w_999_night)
    }

    /**
     * Example: for today at 18:00, "101" gives w_101_night; at 10:00, or for tomorrow at any hour,
     * it gives w_101_day.
     */
    fun getIconResource(isTodayModule: Boolean, weatherCode: String?): Int {
        // Null, empty or non-numeric text such as "1a" returns the day fallback before the time
        // check, so it gets the day icon even at night.
        val code = weatherCode
            ?.toIntOrNull()
            ?: return R.drawable.w_999_day
        // isDaytime reads the clock on every call, so the same code changes icon across 17:00
        // without the tables being rebuilt.
        return if (isTodayModule && isDaytime.not()) {
            // A numeric code missing from the table returns the w_999 icon.
            nightIcons.get(code, R.drawable.w_999_night)
        } else {
            // Also reached for today before 17:00; a numeric code that no table holds, such as 12,
            // returns w_999_day.
            dayIcons.get(code, R.drawable.w_999_day)
        }
    }
}
