/*
 * Gson model for the response's "Result" object. Its nullable Url becomes the cleared mission's
 * link.
 */
package jp.co.weltalin.android.ybrowser.defaultsetting.campaign

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Result(@SerializedName("Url") val url: String?)
