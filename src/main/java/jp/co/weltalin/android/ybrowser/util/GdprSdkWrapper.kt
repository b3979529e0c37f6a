/*
 * Works out whether the user is in a GDPR area and, if so, turns off Adjust and shows the area
 * alert. checkGdprConsent first checks a preference gate, then sets Adjust from the cached area
 * type. A cached AVAILABLE ends the call, and a cached GDPR shows the alert again. Otherwise the
 * area is fetched over HTTP on the io scheduler, and the result is handled on the main thread.
 * currentAreaType lives for the whole process, is written only by that fetch callback and is read
 * by isGdprArea.
 */
package jp.co.weltalin.android.ybrowser.util

import androidx.fragment.app.FragmentActivity
import valrivel.AreaTypeParser
import valrivel.DefaultAreaDialogPresenter
import com.adjust.sdk.Adjust
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.ult.GdprDialogLogger
import jp.co.weltalin.android.yrequiredcondition.valrivel.AreaType
import jp.co.weltalin.android.yrequiredcondition.config.AvailableAreaCheckConfiguration
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object GdprSdkWrapper {
    private var currentAreaType: AreaType? = null

    fun checkGdprConsent(activity: FragmentActivity, from: String, disposable: CompositeDisposable) {
        val permitType = AppPreferences(activity).lastNotificationPermit
        if (!permitType.enableGdprSdk()) {
            return
        }
        // GDPRエリアの場合はAdjust SDKを無効にする
        Adjust.setEnabled(!isGdprArea())
        when (currentAreaType) {
            // 既に有効エリアと取得済みの場合は、通信を行わず、何もせず終了
            AreaType.AVAILABLE -> return
            // 既にGDPRと取得済み、GDPRアラートを再表示し、終了
            AreaType.GDPR -> {
                showGdprAlert(activity, from)
                return
            }
            // 未取得またはUNKNOWNの場合は、エリア情報を取得し、GDPR 判定をするので下記の処理へ
            else -> {}
        }
        val url = activity.getString(R.string.url_notification_permit)
        // A failed fetch (timeout, parse error) only logs. The cache stays null or UNKNOWN, so the
        // next call fetches again.
        val subscribe: Disposable = Single.fromCallable { fetchAreaType(url) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ type ->
                currentAreaType = type
                if (isGdprArea()) {
                    showGdprAlert(activity, from)
                }
            }, { e ->
                ErrorLogger.d(e)
            })
        // Tying the subscription to the caller's CompositeDisposable means disposing it drops the
        // callback, so no alert is shown on a finished activity.
        subscribe.addTo(disposable)
    }

    private fun fetchAreaType(url: String): AreaType {
        val okHttpClient: OkHttpClient =
            HttpClientProvider.getClientWithTimeout(3, TimeUnit.SECONDS);
        val request: Request = Request.Builder().url(url).build()
        // execute() blocks. This is allowed only because fromCallable runs this on
        // Schedulers.io().
        val response: Response = okHttpClient.newCall(request).execute()
        return detectArea(response)
    }

    private fun detectArea(response: Response): AreaType {
        return AreaTypeParser().parseResponse(response)
    }

    /**
     * Is true only after a fetch has returned GDPR. It is false while nothing is cached, and for
     * AVAILABLE or UNKNOWN.
     */
    fun isGdprArea(): Boolean = currentAreaType == AreaType.GDPR

    private fun showGdprAlert(activity: FragmentActivity, from: String) {
        val config = AvailableAreaCheckConfiguration.AlertConfig(null, null, true)
        // Any area dialog already showing is dismissed first, so showing the alert again replaces
        // it instead of stacking a second one.
        DefaultAreaDialogPresenter().dismissDialog(activity.supportFragmentManager)
        DefaultAreaDialogPresenter().showDialog(activity.supportFragmentManager, config)
        GdprDialogLogger(activity).logDialogFrom(from)
    }

}
