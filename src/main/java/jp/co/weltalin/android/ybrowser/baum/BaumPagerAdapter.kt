/*
 * Feeds a ViewPager2 with one fragment per RankType plus a copy at each end, so swiping past
 * either edge lands on a mirror page that lets the pager wrap around. Page positions are offset by
 * one from rank indices, and getRankIndex and toPagePosition convert between the two.
 * setSelectedPosition records which real page a mirror stands for. The duplicate-free clicked-word
 * list and allowAnimation are copied into the arguments of trend and buzz fragments when each is
 * created.
 */
package jp.co.weltalin.android.ybrowser.baum

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.security.ClickedWord
import jp.co.weltalin.android.ybrowser.baum.BaumActivityViewModel.RankType
import jp.co.weltalin.android.ybrowser.baum.burstwords.BurstWordsFragment
import jp.co.weltalin.android.ybrowser.baum.buzztweet.BuzzTweetFragment
import jp.co.weltalin.android.ybrowser.baum.quest.BaumQuestFragment
import jp.co.weltalin.android.ybrowser.baum.speed_dial.SpeedDialFragment

class BaumPagerAdapter(
    activity: FragmentActivity,
    private var allowAnimation: Boolean,
    clickedWords: List<ClickedWord>
) : FragmentStateAdapter(activity) {

    private val clickedWords = arrayListOf<String>()

    private var selectedPosition: Int = -1

    init {
        this.clickedWords.addAll(clickedWords.map { it.word })
    }

    override fun getItemCount(): Int {
        // With the four rank types handled in buildFragment, this gives 6 pages, and pages 0 and 5
        // are the wrap-around copies.
        return RankType.values().size + 2
    }

    private fun rankTypeAt(position: Int): RankType {
        // Page 0 repeats the last id and page size+1 repeats the first. Other pages shift down by
        // one, so with four types page 3 maps to id 2.
        return when (position) {
            // for loop
            0 -> RankType.findById(RankType.values().size - 1)
            RankType.values().size + 1 -> RankType.findById(0)
            else -> RankType.findById(position - 1)
        }
    }

    override fun createFragment(position: Int): Fragment {
        return buildFragment(position)
    }

    private fun buildFragment(position: Int): Fragment {
        val rankType = rankTypeAt(position)
        val fragment = when (rankType) {
            RankType.TREND -> {
                val args = Bundle().apply {
                    putBoolean("allowAnimation", allowAnimation)
                    // toTypedArray copies the list, so words added later through addClickedWord
                    // reach only fragments created after the addition.
                    putStringArray("clickedWords", clickedWords.toTypedArray())
                }
                BurstWordsFragment().apply { arguments = args }
            }
            RankType.BUZZ -> {
                val args = Bundle().apply {
                    putBoolean("allowAnimation", allowAnimation)
                    putStringArray("clickedWords", clickedWords.toTypedArray())
                }
                BuzzTweetFragment().apply { arguments = args }
            }
            RankType.SPEED_DIAL -> SpeedDialFragment()
            RankType.QUEST -> BaumQuestFragment()
        }
        return fragment
    }

    fun getRankIndex(position: Int): Int {
        // Inverse of toPagePosition, with wrap. With four types, page 5 gives (5-1)%4 = 0, while
        // page 0 gives -1 because Kotlin's % keeps the sign of the dividend.
        return (position - 1) % RankType.values().size
    }

    fun toPagePosition(position: Int): Int {
        return position + 1
    }

    fun addClickedWord(word: String) {
        // Duplicates are skipped, so each word is passed to fragments only once.
        if (clickedWords.contains(word)) {
            return
        }
        clickedWords.add(word)
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    fun setSelectedPosition(position: Int) {
        // Maps a mirror page to the real page it copies: with four types, page 0 gives 4 and page
        // 5 gives 1. Any other page stores -1, the same no-selection value that clearSelection
        // sets.
        this.selectedPosition = if (position == 0) RankType.values().size else if (position == RankType.values().size + 1) 1 else -1
    }

    fun clearSelection() {
        this.selectedPosition = -1
    }

    fun setAllowAnimation(allowAnimation: Boolean) {
        this.allowAnimation = allowAnimation
    }
}
