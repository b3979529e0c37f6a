package jp.co.weltalin.android.yrequiredcondition.config

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

/**
 * Settings of the area check started by AreaCheckLauncher: the alert shown in a GDPR area.
 */
class AvailableAreaCheckConfiguration(
    context: Context,
    val alertConfig: AlertConfig = AlertConfig(null, null, false)
) {
    val applicationContext: Context = context.applicationContext

    /**
     * Texts of the alert (null falls back to the bundled strings), whether it stays open after its
     * button opens [url], and the page that button opens (no button without a valid URL).
     */
    class AlertConfig(
        private val title: String?,
        private val message: String?,
        private val keepOpen: Boolean,
        private val url: String? = null
    ) : Parcelable {
        fun keepsOpen(): Boolean = keepOpen

        fun message(): String? = message

        fun title(): String? = title

        fun url(): String? = url

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(title)
            dest.writeString(message)
            dest.writeInt(if (keepOpen) 1 else 0)
            dest.writeString(url)
        }

        companion object CREATOR : Parcelable.Creator<AlertConfig> {
            override fun createFromParcel(source: Parcel): AlertConfig =
                AlertConfig(source.readString(), source.readString(), source.readInt() == 1, source.readString())

            override fun newArray(size: Int): Array<AlertConfig?> = arrayOfNulls(size)
        }
    }
}
