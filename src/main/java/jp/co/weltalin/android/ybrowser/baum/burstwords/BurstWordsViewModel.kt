/*
 * Holds the burst-word state that the fragment observes through the shared activity scope.
 * loadRankList fills rankList asynchronously, cut to BurstWords.MAX_DISPLAY_COUNT entries.
 * loadUpdatedTime turns the stored fetch timestamp into a label. addClickedWord both records the
 * word and emits it as an event, so an adapter already on screen can recolour that row.
 */
package jp.co.weltalin.android.ybrowser.baum.burstwords

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.pickup.PickupRankingLoader
import jp.co.weltalin.android.ybrowser.preference.InternalPreferences
import jp.co.weltalin.android.ybrowser.search.burst.BurstWord
import jp.co.weltalin.android.ybrowser.search.burst.BurstWords
import jp.co.weltalin.android.ybrowser.util.AppDateUtils

class BurstWordsViewModel : ViewModel() {

    val rankList = MutableLiveData<List<BurstWord>>()
    val updatedTime = MutableLiveData<String>()
    var clickedWords: ArrayList<String> = ArrayList()
    val clickedWordEvent = MutableLiveData<String>()

    private fun formatUpdatedTime(context: Context): String {
        val lastUpdated = InternalPreferences(context).pickupRankingLastUpdatedTime
        // A stored time of zero or below counts as never fetched, and the empty string blanks the
        // label.
        if (lastUpdated <= 0) {
            return ""
        }
        return context.getString(
            R.string.baum_rank_updated_time_format,
            AppDateUtils.formatTime(context, lastUpdated)
        )
    }

    fun loadRankList(context: Context) {
        PickupRankingLoader.getInstance().fetchBurstWords(context) {
            // Assigning value must happen on the main thread. Only the top words have rank icons.
            rankList.value = it.take(BurstWords.MAX_DISPLAY_COUNT)
        }
    }

    /**
     * The word is appended even if it is already present; duplicates only make later lookups match
     * earlier.
     */
    fun addClickedWord(word: String) {
        clickedWords.add(word)
        clickedWordEvent.value = word
    }

    fun loadUpdatedTime(context: Context) {
        updatedTime.value = formatUpdatedTime(context)
    }
}
