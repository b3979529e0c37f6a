/*
 * Shows the washing-mark quest's detail screen and lets the user launch camera search from it.
 * After the view is created, the title layout gets its texts and the step view is logged. A click
 * listener on the try text reuses the same logger to log the click, then opens
 * CameraSearchActivity in washing-mark mode, tagged as coming from this quest.
 */
package jp.co.weltalin.android.ybrowser.quest.detail_fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.QuestWashingMarkFragmentBinding
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.quest.QuestItem
import jp.co.weltalin.android.ybrowser.quest.QuestLogger
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchActivity
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchFrom

/**
 * 洗濯マーク検索の詳細画面
 */
class QuestWashingMarkFragment : Fragment() {
    lateinit var binding: QuestWashingMarkFragmentBinding

    /**
     * テキストのセット
     */
    private fun setTexts() {
        binding.layoutQuestTitle.textQuestTitle.setText(R.string.quest_washing_mark_title)
        binding.layoutQuestTitle.textQuestMsg.setText(R.string.quest_washing_mark_sub_title)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = QuestWashingMarkFragmentBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTexts()
        val logger = QuestLogger(requireContext())
        logger.logStepView(QuestItem.WASHMARK)

        // The click is logged before the activity starts, so the log is written even if the launch
        // fails; requireActivity() throws if the fragment has been detached.
        binding.textTryWashingMark.setOnClickListener {
            logger.logStepClick()
            CameraSearchActivity.startWithClearCache(
                requireActivity(),
                CameraSearchFrom.QUEST_WASHING_MARK,
                cameraMode = CameraMode.WASHING_MARK
            )
        }
    }

}
