/*
 * Holds the buzz ranking state behind the fragment: the fetched word list, a formatted
 * last-updated label and the words the user has clicked. Fetch results are posted to LiveData.
 * addClickedWord both stores a word and emits it through clickedWord, so observers can repaint
 * that row.
 */
package jp.co.weltalin.android.ybrowser.baum.buzztweet

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import jp.co.weltalin.android.ybrowser.notification.quicktool.buzz_word.model.BuzzTweetApi
import jp.co.weltalin.android.ybrowser.notification.quicktool.buzz_word.model.BuzzTweetWord
import jp.co.weltalin.android.ybrowser.preference.InternalPreferences
import jp.co.weltalin.android.ybrowser.util.AppDateUtils
import jp.co.weltalin.android.ybrowser.R

class BuzzTweetViewModel : ViewModel() {

    private val buzzTweets = MutableLiveData<List<BuzzTweetWord>>()
    private val rankUpdatedTime = MutableLiveData<String>()

    private var clickedWords = ArrayList<String>()
    val clickedWord = MutableLiveData<String>()

    fun getBuzzTweets(): MutableLiveData<List<BuzzTweetWord>> = buzzTweets

    @SuppressLint("CheckResult")
    fun fetchBuzzTweets(context: Context) {
        BuzzTweetApi(context).fetchWords(BuzzTweetApi.From.BAUM) {
            // Each fetch result is copied into a new list before it is emitted; the answer comes on OkHttp's thread.
            getBuzzTweets().postValue(it.toMutableList())
        }
    }

    fun getRankUpdatedTime(): MutableLiveData<String> = rankUpdatedTime
    fun updateRankUpdatedTime(context: Context) {
        // Assigns value directly, so this has to be called on the main thread.
        rankUpdatedTime.value = formatUpdatedTime(context)
    }

    // クリックされた単語を追加していく
    fun addClickedWord(word: String) {
        clickedWords.add(word)
        // Every call emits, so a word clicked twice is emitted twice.
        clickedWord.value = word
    }

    fun getClickedWords(): ArrayList<String> = clickedWords

    fun setClickedWords(words: ArrayList<String>) {
        // Keeps the given list itself rather than a copy, so later changes by the caller show up
        // here.
        clickedWords = words
    }

    private fun formatUpdatedTime(context: Context): String {
        val lastUpdatedUnixTime =
            InternalPreferences(context).pickupRankingBuzzLastUpdatedTime

        // When no time has been stored (zero or negative), the label is empty instead of a
        // formatted time.
        if (lastUpdatedUnixTime <= 0L) {
            return ""
        }

        return context.getString(
            R.string.baum_rank_updated_time_format,
            AppDateUtils.formatTime(context, lastUpdatedUnixTime)
        )
    }
}
