/*
 * Fetches pickup rankings and keeps them as the latest BurstWords snapshot. loadBurstWords asks
 * PickupRankingLoader for rankings; on success it pairs each term with an empty URL, adds the
 * stored update time and then emits Unit on the subject, after which readers call withBurstWords.
 * On failure the previous snapshot stays, and it starts out as EMPTY.
 */
package jp.co.weltalin.android.ybrowser.search.burst

import android.annotation.SuppressLint
import android.content.Context
import io.reactivex.subjects.PublishSubject
import java.text.SimpleDateFormat
import java.util.Locale
import jp.co.weltalin.android.ybrowser.pickup.PickupRankingLoader
import jp.co.weltalin.android.ybrowser.preference.InternalPreferences

class BurstWordLoader {

    private var burstWords: BurstWords = BurstWords.EMPTY

    fun loadBurstWords(context: Context, publishSubject: PublishSubject<Unit>) {
        PickupRankingLoader.getInstance().requestRankings(context, object : PickupRankingLoader.RankingCallback {
            override fun onRankingsLoaded(list: MutableList<String>) {
                burstWords = buildBurstWords(
                    list,
                    InternalPreferences(context).pickupRankingLastUpdatedTime
                )

                publishSubject.onNext(Unit)
            }

            override fun onRankingsFailed() {
            }
        })
    }

    fun withBurstWords(callback: (BurstWords) -> Unit) {
        callback.invoke(burstWords)
    }

    /**
     * No size limit is applied here; BurstWords.getTopWords trims the list to nine later.
     */
    private fun buildBurstWords(rankings: List<String>, lastUpdatedTimeMs: Long): BurstWords {
        val burstWords = rankings.map { BurstWord(it, "") }
        val lastUpdated = formatUpdateTime(lastUpdatedTimeMs)
        return BurstWords(burstWords, lastUpdated)
    }

    private fun formatUpdateTime(lastUpdatedTimeMs: Long): String {
        // Non-ASCII characters are not pattern letters, so the suffix is copied literally; a time
        // of 9:05 in the default time zone formats as 09:05 followed by that suffix.
        val lastUpdatedTimeClock = "HH:mm" + "更新"
        @SuppressLint("SimpleDateFormat") val formatter = SimpleDateFormat(lastUpdatedTimeClock, Locale.getDefault())
        return formatter.format(lastUpdatedTimeMs)
    }
}
