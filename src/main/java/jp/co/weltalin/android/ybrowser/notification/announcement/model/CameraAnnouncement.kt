package jp.co.weltalin.android.ybrowser.notification.announcement.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * カメラお知らせ一覧
 */
@Keep
data class CameraAnnouncement(
    @SerializedName("items") val items: List<Item>?,
)
