/*
 * Shows the bookmark quest step, with a title and a message from string resources. It logs one
 * step view for BOOKMARK each time its view is created. It sets no click handler, so it only
 * displays text and logs.
 */
package jp.co.weltalin.android.ybrowser.quest.detail_fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.QuestBookmarkBinding
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.quest.QuestItem
import jp.co.weltalin.android.ybrowser.quest.QuestLogger

class QuestBookmarkFragment : Fragment() {

    /**
     * Assigned in onCreateView before onViewCreated and setTexts read it.
     */
    lateinit var binding: QuestBookmarkBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = QuestBookmarkBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTexts()

        QuestLogger(requireContext()).logStepView(QuestItem.BOOKMARK)
    }

    private fun setTexts() {
        binding.questTitle.textQuestTitle.setText(R.string.quest_bookmark_title)
        binding.questTitle.textQuestMsg.setText(R.string.quest_bookmark_msg)
    }

}
