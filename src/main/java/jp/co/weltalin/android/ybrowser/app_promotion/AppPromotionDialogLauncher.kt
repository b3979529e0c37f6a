/*
 * Drives the promotion dialog in two steps. cacheIfNeed fetches the feed, records the received ID,
 * checks the threshold and display conditions, and preloads the images into a cache.
 * showPendingDialog later shows the dialog from that cache once. The prepared cache lives in a
 * companion field, so all launcher instances share it and it outlives the activity that started
 * the download.
 */
package jp.co.weltalin.android.ybrowser.app_promotion

import androidx.fragment.app.FragmentActivity
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import jp.co.weltalin.android.ybrowser.dialog.AfterOptimizePromotionDialog
import jp.co.weltalin.android.ybrowser.preference.AppPromotionPreference
import timber.log.Timber

class AppPromotionDialogLauncher(private val activity: FragmentActivity) {
    private val preference = AppPromotionPreference(activity)
    private val dataFetcher = AppPromotionDataFetcher(activity)

    companion object {
        // Set only on the main thread through observeOn and cleared after the dialog is shown.
        private var pendingCache: AppPromotionCache? = null
    }

    /**
     * データ本体の読み込みも終わったものから順次使用画像をキャッシュ.
     */
    private fun downloadImages(data: AppPromotionData, callback: (AppPromotionCache) -> Unit): Disposable =
            Single.fromCallable { dataFetcher.createCache(data) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        callback(it)
                    }, {
                        Timber.e(it)
                    })

    /**
     * キャッシュ作成処理を開始.
     */
    fun cacheIfNeed(compositeDisposable: CompositeDisposable) {
        if (!preference.shouldShowIntro()) {
            return
        }
        dataFetcher.invoke {
            if (it.appId == null) {
                return@invoke
            }
            // The ID is passed to the preference before the threshold check, so it is recorded
            // even when no cache gets prepared.
            preference.onBuzzIdReceived(it.appId)
            if (preference.isThresholdReached().not()) {
                return@invoke
            }
            if (it.shouldShow(activity)) {
                // Both disposables go into the caller's CompositeDisposable, so disposing it
                // cancels the fetch and the image download.
                downloadImages(it) {
                    pendingCache = it
                }.addTo(compositeDisposable)
            }
        }.addTo(compositeDisposable)
    }

    /**
     * 必要ならプロモーションダイアログを表示.
     */
    fun showPendingDialog(shouldFinishActivity: Boolean): Boolean {
        // Returns false when no cache is ready yet.
        val cache = pendingCache ?: return false

        preference.markIntroduced()
        AfterOptimizePromotionDialog.show(activity, cache, shouldFinishActivity)
        // Clearing the field after showing means each prepared cache opens at most one dialog.
        pendingCache = null

        return true
    }
}
