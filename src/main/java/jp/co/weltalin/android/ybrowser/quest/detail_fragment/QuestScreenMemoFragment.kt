/*
 * Shows the memo quest's detail screen: it inflates a generated view binding, writes a title and a
 * message from string resources into the included title layout, and records that this step was
 * viewed. onCreateView must assign the binding before onViewCreated reads it. The logger is built
 * on each call with the current context.
 */
package jp.co.weltalin.android.ybrowser.quest.detail_fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.QuestScreenMemoBinding
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.quest.QuestItem
import jp.co.weltalin.android.ybrowser.quest.QuestLogger

/**
 * メモの詳細画面
 */
class QuestScreenMemoFragment : Fragment() {

    /**
     * Set in onCreateView; any read before that throws UninitializedPropertyAccessException.
     */
    lateinit var binding: QuestScreenMemoBinding

    /**
     * テキストのセット
     */
    private fun setTexts() {
        binding.questTitle.textQuestTitle.setText(R.string.quest_screen_memo_title)
        binding.questTitle.textQuestMsg.setText(R.string.quest_screen_memo_msg)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = QuestScreenMemoBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTexts()
        QuestLogger(requireContext()).logStepView(QuestItem.SCREEN_MEMO)
    }

}
