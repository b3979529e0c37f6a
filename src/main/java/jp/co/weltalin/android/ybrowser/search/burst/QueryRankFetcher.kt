/*
 * Keeps the last non-empty ranking for one burst type and hands it out on request. fetchAndNotify
 * loads a new ranking when the notification permit allows this type, replaces the cached words on
 * the main thread and signals the subject. deliverWords returns whatever is cached, which starts
 * out empty.
 */
package jp.co.weltalin.android.ybrowser.search.burst

import android.annotation.SuppressLint
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import android.content.Context
import io.reactivex.subjects.PublishSubject
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import java.text.SimpleDateFormat
import java.util.Locale

internal class QueryRankFetcher(
    private val context: Context,
    private val type: QueryRankApi.BurstType
) {
    private val api = QueryRankApi(context)
    /**
     * Only a non-empty result replaces this, so once filled it never goes back to empty.
     */
    private var words = BurstWords.EMPTY

    fun deliverWords(callback: (BurstWords) -> Unit) {
        callback.invoke(words)
    }

    @SuppressLint("CheckResult")
    fun fetchAndNotify(subject: PublishSubject<Unit>) {
        if (!canUseRanking()) {
            return
        }

        // Observing on the main thread means words is written and onNext is called there.
        api.fetchRankings(type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ it ->
                with(it.toWords()) {
                    // An empty ranking neither replaces the cached words nor signals the subject.
                    if (!burstWords.isEmpty()) {
                        words = this
                        subject.onNext(Unit)
                    }
                }
            }, {
                // The previous words are kept when the fetch fails.
            })
    }

    private fun canUseRanking(): Boolean {
        // A new AppPreferences is read on each call, so the current setting applies.
        return AppPreferences(context).lastNotificationPermit.run {
            when (type) {
                QueryRankApi.BurstType.IMAGE -> canUseQueryRankImage()
                QueryRankApi.BurstType.VIDEO -> canUseQueryRankVideo()
            }
        }
    }

    private fun QueryRankResponse.toWords(): BurstWords {
        // Items keep the reply's order and rank is not read. Only the first 9 are kept, so 12
        // results give 9 words and 4 give 4.
        val words = ranking.result.map {
            // QueryRank は補足情報を持っていないのでカラにする
            BurstWord(it.query, "")
        }.take(9)

        return BurstWords(words, formatTime(condition.date))
    }

    private fun formatTime(timeByString: String): String {
        // Stays empty if the date does not parse, which leaves the label blank. A value with time
        // 09:30 gives "09:30更新".
        var time = ""
        try {
            SimpleDateFormat("yyyyMMdd HH:mm", Locale.getDefault())
                .parse(timeByString)
                ?.let {
                    SimpleDateFormat("HH:mm更新", Locale.getDefault()).format(it)
                }
                ?.let {
                    time = it
                }
        } catch (ignored: Exception) {
            // no-op
        }

        return time
    }
}
