package jp.co.weltalin.android.ybrowser.mail

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The unread mail count of the signed-in user, kept by WidgetPreferences as JSON.
 */
@Keep
data class MailCountResult(
    @SerializedName("new_mail_count") val newMailCount: Int = 0
)
