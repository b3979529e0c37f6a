package jp.co.weltalin.android.ybrowser.context_dialog.contact

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes

/**
 * Data class that contains item information, can help click listener identify which one is being
 * clicked.
 * @param id id
 * @param drawableResId drawableResId
 * @param stringResId stringResId
 * @param hasDivider hasDivider
 */

data class ContextMenuIconItem(
    @IdRes val id: Int,
    @DrawableRes val drawableResId: Int,
    @StringRes val stringResId: Int,
    val hasDivider: Boolean = false
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in declaration order with the flag as one byte (1 or 0); a reader must
     * consume them in exactly this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(drawableResId)
        dest.writeInt(stringResId)
        dest.writeByte(if (hasDivider) (1).toByte() else 0)
    }
}
