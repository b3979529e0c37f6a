/*
 * Shows the spot-search quest's detail screen, filling the shared title layout from two string
 * resources and logging a step view as QuestItem.SPOT_SEARCH.
 */
package jp.co.weltalin.android.ybrowser.quest.detail_fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.QuestSpotSearchBinding
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.quest.QuestItem
import jp.co.weltalin.android.ybrowser.quest.QuestLogger

/**
 * スポット検索の詳細画面
 */
class QuestSpotSearchFragment : Fragment() {

    lateinit var binding: QuestSpotSearchBinding

    /**
     * テキストのセット
     */
    private fun setTexts() {
        binding.questTitle.textQuestTitle.setText(R.string.quest_spot_search_title)
        binding.questTitle.textQuestMsg.setText(R.string.quest_spot_search_msg)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = QuestSpotSearchBinding.inflate(layoutInflater)
        // Returning the binding's root makes it the view that is passed to onViewCreated.
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Texts are set before logging, and both need the binding assigned in onCreateView, which
        // the fragment lifecycle runs first.
        setTexts()
        val logger = QuestLogger(requireContext())
        logger.logStepView(QuestItem.SPOT_SEARCH)
    }
}
