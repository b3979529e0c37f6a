package app.security

import androidx.room.TypeConverter
import jp.co.weltalin.android.ybrowser.security.ScanGraphDayOfWeek

/** Room's converters for [SecurityScan]: a day of the week is kept under its name. */
class TypeConverter {
    @TypeConverter
    fun fromDayOfWeek(dayOfWeek: ScanGraphDayOfWeek?): String? = dayOfWeek?.name

    @TypeConverter
    fun toDayOfWeek(name: String?): ScanGraphDayOfWeek? = name?.let { ScanGraphDayOfWeek.valueOf(it) }
}
