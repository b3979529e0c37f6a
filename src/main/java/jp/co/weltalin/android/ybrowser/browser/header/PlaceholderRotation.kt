/*
 * Cycles the header hint through words fetched from BuzzTweetApi. start fetches the list: a
 * non-empty result starts a five-second timer whose words reach the main thread, and an empty one
 * schedules a hint reset. stop cancels both the timer and any pending reset, then refreshes the
 * header's URL style.
 */
package jp.co.weltalin.android.ybrowser.browser.header

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import jp.co.weltalin.android.ybrowser.browser.HeaderView
import jp.co.weltalin.android.ybrowser.notification.quicktool.buzz_word.model.BuzzTweetApi
import jp.co.weltalin.android.ybrowser.notification.quicktool.buzz_word.model.BuzzTweetWord
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.util.UrlUtils
import java.util.concurrent.TimeUnit

class PlaceholderRotation(
    private val headerView: HeaderView,
    private val settingsPreferences: AppPreferences
) {
    private val placeholderAnimator = PlaceholderAnimator(headerView)
    /**
     * Begins already disposed so that the isDisposed check lets the first word list start a
     * rotation.
     */
    private var rotationDisposable: Disposable = Disposables.disposed()
    private var pendingDisposable: Disposable? = null

    fun start() {
        BuzzTweetApi(headerView.context).fetchWords(BuzzTweetApi.From.BROWSER) { tweetWords: List<BuzzTweetWord> ->
            if (tweetWords.isNotEmpty()) {
                handleBuzzTweetResult(tweetWords)
            } else {
                scheduleHeaderReset()
            }
        }
    }

    private fun handleBuzzTweetResult(tweetWords: List<BuzzTweetWord>) {
        if (tweetWords.isEmpty()) {
            scheduleHeaderReset()
            return
        }

        // A running rotation keeps its word list, and later results are ignored until stop
        // disposes it. Otherwise the tick counter wraps over the list: with three words, ticks 0,
        // 1, 2, 3, 4 pick indices 0, 1, 2, 0, 1, and the first word shows at once because the
        // initial delay is zero.
        if (!rotationDisposable.isDisposed) {
            return
        }

        // 5秒ごとに次のワードをプレースホルダーに表示する
        rotationDisposable = Observable.interval(0L, 5L, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.computation())
            .map { id: Long -> tweetWords.getOrNull((id % tweetWords.size).toInt()) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ buzzTweetWord -> setPlaceholderText(buzzTweetWord?.buzzWord) }, { throwable -> Timber.e(throwable) })
    }

    private fun setPlaceholderText(placeholder: String?) {
        if (placeholder.isNullOrBlank()) {
            return
        }

        // With no visible hint, the word is set directly; the swap animation is used only to
        // replace an existing non-blank hint.
        if (headerView.currentHint?.isNotBlank() != true) {
            headerView.setHint(placeholder)
            return
        }

        placeholderAnimator.replacePlaceholder(placeholder)
    }

    /**
     * True only when both the UrlUtils home-page check and the stored pickup-rank notification
     * permit hold; it does not depend on rotation state.
     */
    fun isPickupRankAllowed(url: String?): Boolean {
        return UrlUtils.isYahooHomePage(url) && settingsPreferences.lastNotificationPermit.isAllowPickupRankNotification
    }

    fun stop() {
        rotationDisposable.dispose()
        pendingDisposable?.dispose()
        headerView.refreshUrlStyle()
    }

    /**
     * Runs resetHint on the main thread and keeps the disposable, so stop can cancel a reset that
     * has not run yet.
     */
    private fun scheduleHeaderReset(): Disposable = io.reactivex.Completable.fromAction { headerView.resetHint() }
        .subscribeOn(AndroidSchedulers.mainThread())
        .subscribe()
        .also { pendingDisposable = it }
}
