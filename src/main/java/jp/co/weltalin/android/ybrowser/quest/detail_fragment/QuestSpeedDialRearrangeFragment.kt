/*
 * Shows the speed-dial rearrange quest's detail screen. The binding is created in onCreateView.
 * Once the view exists, the shared title layout gets its title and detail text, and the view of
 * this step is logged under QuestItem.SPEED_DIAL_REARRANGE. The fragment has no click handling; it
 * only displays and logs.
 */
package jp.co.weltalin.android.ybrowser.quest.detail_fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.QuestSpeedDialRearrangeBinding
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.quest.QuestItem
import jp.co.weltalin.android.ybrowser.quest.QuestLogger

/**
 * スピードダイアルの並び替え
 */
class QuestSpeedDialRearrangeFragment : Fragment() {

    lateinit var binding: QuestSpeedDialRearrangeBinding

    /**
     * テキストのセット
     */
    private fun setTexts() {
        binding.questTitle.textQuestTitle.setText(R.string.quest_speed_dial_rearrange_title)
        binding.questTitle.textQuestMsg.setText(R.string.quest_speed_dial_rearrange_detail_title)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = QuestSpeedDialRearrangeBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTexts()
        // requireContext() throws IllegalStateException if the fragment is not attached; during
        // onViewCreated it is attached.
        val logger = QuestLogger(requireContext())
        logger.logStepView(QuestItem.SPEED_DIAL_REARRANGE)
    }
}
