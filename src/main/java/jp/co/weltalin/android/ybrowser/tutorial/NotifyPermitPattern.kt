/*
 * Lists the tutorial's notification-permission patterns, each tied to the drawable shown for it.
 */
package jp.co.weltalin.android.ybrowser.tutorial

import androidx.annotation.DrawableRes
import jp.co.weltalin.android.ybrowser.R

enum class NotifyPermitPattern(@DrawableRes val imageId: Int) {
    CONTROL(R.drawable.img_tutorial_notification),
    IMAGE(R.drawable.img_tutorial_notify_a),
    DEVICE(R.drawable.img_tutorial_notify_b),
    EMG(R.drawable.img_tutorial_notify_c),
    QUICK_TOOL(R.drawable.img_tutorial_notify_d);

    /**
     * True only for CONTROL.
     */
    fun isControll() = this == CONTROL

    companion object
}
