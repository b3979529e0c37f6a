/*
 * Gson model for the "ResultSet" object. A code of "TRS000" marks success, and the three fields
 * are null in the error instance.
 */
package jp.co.weltalin.android.ybrowser.defaultsetting.campaign

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ResultSet(@SerializedName("Code") val code: String?,
                     @SerializedName("Message") val message: String?,
                     @SerializedName("Result") val result: Result?)
