/*
 * Packs the outcome of a login flow into a Serializable result, hands it back to the calling
 * activity and closes that activity; callers read it back with fromIntent.
 */
package jp.co.weltalin.yconnect.sso

import android.app.Activity
import android.content.Intent
import java.io.Serializable
import jp.co.weltalin.yconnect.data.util.DataUtil

sealed class LoginResult : Serializable {

    data class Success internal constructor(val serviceUrl: String? = null) : LoginResult()
    data class Failure internal constructor(val error: Throwable? = null) : LoginResult()

    companion object {
        const val EXTRA_LOGIN_RESULT = "jp.co.weltalin.yconnect.sso.LoginResult"

        /**
         * Clears all shared preference data through DataUtil before setting the result. RESULT_OK
         * is used for failures too, so callers tell outcomes apart by the LoginResult subtype, not
         * by the result code.
         */
        internal fun finishWithError(activity: Activity, error: Throwable?) {
            DataUtil.deleteAllSharedPreferenceData()
            val result = Failure(error)
            Intent().also {
                it.putExtra(EXTRA_LOGIN_RESULT, result)
                activity.setResult(Activity.RESULT_OK, it)
            }
            activity.finish()
        }

        internal fun finishWithSuccess(activity: Activity, serviceUrl: String?) {
            DataUtil.deleteAllSharedPreferenceData()
            val result = Success(serviceUrl)
            Intent()
                    .also { it.putExtra(EXTRA_LOGIN_RESULT, result) }
                    .also { activity.setResult(Activity.RESULT_OK, it) }
            activity.finish()
        }

        @Suppress("UNCHECKED_CAST")
        fun fromIntent(data: Intent?): LoginResult? {
            // Returns null when data is null, when the extra is missing or when it holds something
            // other than a LoginResult.
            return data?.getSerializableExtra(EXTRA_LOGIN_RESULT) as? LoginResult
        }
    }
}
