/*
 * Reads the install referrer and records it. requestReferrer connects to the install referrer
 * service, and its ReferrerStateListener receives the result and hands the referrer string to
 * storeReferrer. storeReferrer saves an encoded copy for logging and may reset the homepage. Two
 * marks in InstallReferrerPreferences, the stored value and the requested flag, stop later calls
 * from asking again.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import android.net.Uri
import android.os.RemoteException
import android.text.TextUtils
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import jp.co.weltalin.android.customlog.CustomLogger
import jp.co.weltalin.android.ybrowser.common.SearchUrlProvider
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.InstallReferrerPreferences
import jp.co.weltalin.android.ybrowser.util.ErrorLogger

object InstallReferrerTracker {

    fun requestReferrer(context: Context) {
        val referrerPref = InstallReferrerPreferences(context)
        if (referrerPref.isInstallReferrerValueSet() || referrerPref.isInstallReferrerApiRequested()) {
            // Already set or API has been requested
            return
        }

        val referrerClient = InstallReferrerClient.newBuilder(context).build()
        try {
            // The result arrives later in the listener. If startConnection throws, the error is
            // logged and no requested flag is set, so the next call tries again.
            referrerClient.startConnection(ReferrerStateListener(referrerClient, context, referrerPref))
        } catch (e: RuntimeException) {
            ErrorLogger().logHandledError(context, e)
        }
    }

    @JvmStatic
    fun storeReferrer(context: Context, referrer: String?) {
        if (referrer == null) {
            return
        }

        // An empty string is neither encoded nor stored, but it still reaches the parsing below.
        if (!TextUtils.isEmpty(referrer)) {
            // The URI-encoded form goes both into the logger's common data under "referrer" and
            // into preferences.
            val value = Uri.encode(referrer)
            CustomLogger.getInstance().setValueToCommonData("referrer", value)
            InstallReferrerPreferences(context).setInstallReferrerValue(value)
        }

        val manager: rb.InstallReferrerParams = rb.InstallReferrerParams.create(context)
        manager.parse(referrer)
        // Without hasFr nothing is saved and the homepage stays as it is.
        if (manager.hasFr()) {
            manager.save(context)
            // 作成したパラメータに基づきデフォルト設定も合わせて更新
            val searchUrl: String = SearchUrlProvider.getSearchUrl(manager.fr(), context)
            val uri = Uri.parse(searchUrl)
            val pref: AppPreferences = AppPreferences(context)
            // Both the default and the current homepage are set to the same URI.
            pref.setHomepageUriDefault(uri)
            pref.setHomepageUri(uri)
        }
    }

    class ReferrerStateListener(
        private val mReferrerClient: InstallReferrerClient,
        private val mContext: Context,
        private val mPref: InstallReferrerPreferences
    ) : InstallReferrerStateListener {

        override fun onInstallReferrerSetupFinished(responseCode: Int) {
            when (responseCode) {
                // Only this branch reads the referrer. endConnection runs only when reading and
                // storing finish without a RemoteException.
                InstallReferrerClient.InstallReferrerResponse.OK -> try {
                    val response = mReferrerClient.installReferrer
                    storeReferrer(mContext, response.installReferrer)

                    mReferrerClient.endConnection()
                } catch (e: RemoteException) {
                    ErrorLogger.d(e)
                }

                InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED ->
                    // do nothing
                    { }
                InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE ->
                    // do nothing
                    { }
            }

            // Whatever the result, set the flag to true
            mPref.markInstallReferrerApiRequested()
        }

        override fun onInstallReferrerServiceDisconnected() {}
    }
}
