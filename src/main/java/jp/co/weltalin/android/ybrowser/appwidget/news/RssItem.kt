/*
 * Holds one feed entry as title, link and publication date string, parcels the three in a fixed
 * order, and gives entries equality by title and link, a validity check on all three fields and a
 * newest-first ordering from the parsed date.
 */
package jp.co.weltalin.android.ybrowser.appwidget.news

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import androidx.annotation.Keep
import java.text.ParseException
import jp.co.weltalin.android.ybrowser.util.DateFormats
import jp.co.weltalin.android.ybrowser.util.ErrorLogger

@Keep
class RssItem(
    var title: String? = null,
    var link: String? = null,
    var publicDate: String? = null
) : Parcelable, Comparable<RssItem> {
    companion object CREATOR : Parcelable.Creator<RssItem> {
        /**
         * 0 is the sentinel for a missing or unparseable date, so dates at or before the epoch
         * count as invalid too.
         */
        private const val PUBLIC_DATE_INVALID = 0L

        override fun createFromParcel(parcel: Parcel): RssItem {
            return RssItem(parcel)
        }

        override fun newArray(size: Int): Array<RssItem?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads title, link and date in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString())

    private val publicTime: Long
        get() {
            var l = PUBLIC_DATE_INVALID
            try {
                if (!TextUtils.isEmpty(publicDate)) {
                    // Parse failures are logged and leave the sentinel; an empty date skips
                    // parsing.
                    l = DateFormats().getUtcFormat().parse(publicDate).time
                }
            } catch (e: ParseException) {
                ErrorLogger.logFatal(e)
            }

            return l
        }

    private val isValidPubTime: Boolean
        get() = publicTime > PUBLIC_DATE_INVALID

    /**
     * Sorts newest first, items whose date does not parse after those whose date does, then by
     * title and then link, both descending because other is compared against this. Items equal by
     * title and link compare as 0 whatever
     * their dates.
     */
    override fun compareTo(other: RssItem): Int {
        // Comparing other's time against this one's puts later dates first: with this at 1000 and
        // other at 2000 the result is 1, placing this after other.
        val pubDiff = other.publicTime.compareTo(this.publicTime)
        val titleDiff = (other.title ?: "").compareTo(this.title ?: "")
        val linkDiff = (other.link ?: "").compareTo(this.link ?: "")

        if (equals(other)) {
            return 0
        } else if (pubDiff != 0) {
            return pubDiff
        } else if (titleDiff != 0) {
            return titleDiff
        } else if (linkDiff != 0) {
            return linkDiff
        } else {
            return 0
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (other !is RssItem) {
            return super.equals(other)
        }
        // publicDate is ignored, matching hashCode; a non-RssItem argument falls back to identity
        // comparison.
        return TextUtils.equals(other.title, this.title)
            && TextUtils.equals(other.link, this.link)
    }

    override fun hashCode(): Int {
        var code = 0
        // A null field contributes 0, so an item with both fields null hashes to 0.
        code = 31 * code + (if (this.title != null) this.title!!.hashCode() else 0)
        code = 31 * code + (if (this.link != null) this.link!!.hashCode() else 0)
        return code
    }

    fun isInvalid(): Boolean {
        // Any one of the three fields being null or empty makes the item invalid.
        return this.link.isNullOrEmpty() || this.title.isNullOrEmpty() || this.publicDate.isNullOrEmpty()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.title)
        parcel.writeString(this.link)
        parcel.writeString(this.publicDate)
    }
}
