/*
 * Fetches buzz-tweet words and holds them as a BurstWords snapshot. fetchAsync asks BuzzTweetApi
 * for words, keeps the first nine with their URLs and the formatted update time, and then emits
 * Unit on the subject so that callers can read the snapshot through withResult.
 */
package jp.co.weltalin.android.ybrowser.search.burst

import android.content.Context
import io.reactivex.subjects.PublishSubject
import java.lang.ref.WeakReference
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.notification.quicktool.buzz_word.model.BuzzTweetApi
import jp.co.weltalin.android.ybrowser.notification.quicktool.buzz_word.model.BuzzTweetWord
import jp.co.weltalin.android.ybrowser.preference.InternalPreferences
import jp.co.weltalin.android.ybrowser.util.AppDateUtils

class TweetBuzzFetcher(context: Context) {
    private val api = BuzzTweetApi(context)
    /**
     * The context is held weakly; if the application context is gone, the update label becomes an
     * empty string.
     */
    private val contextRef = WeakReference(context.applicationContext)

    /**
     * Stays EMPTY until the first fetch completes.
     */
    private var result = BurstWords.EMPTY

    private fun buildResult(buzzTweetWords: List<BuzzTweetWord>): BurstWords {
        val burstWords = buzzTweetWords.map { BurstWord(it.buzzWord, it.getUrl()) }
            .take(BurstWords.MAX_DISPLAY_COUNT)

        val lastUpdateString = contextRef.get()?.let { context ->
            val time = InternalPreferences(context).pickupRankingBuzzLastUpdatedTime
            context.getString(R.string.baum_rank_updated_time_format, AppDateUtils.formatTime(context, time))
        }.orEmpty()

        return BurstWords(burstWords, lastUpdateString)
    }

    fun withResult(callback: (BurstWords) -> Unit) {
        callback.invoke(result)
    }

    fun fetchAsync(publishSubject: PublishSubject<Unit>) {
        api.fetchWords(BuzzTweetApi.From.YJA_SEARCH) { buzzTweetWords ->
            result = buildResult(buzzTweetWords)
            publishSubject.onNext(Unit)
        }
    }
}
