/*
 * Shows the pinned-tab quest step: it fills the title layout's texts and logs a step view for
 * PIN_TAB. A tap on the open-tab-list text logs a click and opens the browser with an empty Uri
 * and an extra. It then finishes the hosting activity.
 */
package jp.co.weltalin.android.ybrowser.quest.detail_fragment

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.QuestPinTabBinding
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.common.IntentFactory
import jp.co.weltalin.android.ybrowser.quest.QuestItem
import jp.co.weltalin.android.ybrowser.quest.QuestLogger

class QuestPinTabFragment : Fragment() {

    /**
     * Assigned in onCreateView before onViewCreated and setTexts read it.
     */
    lateinit var binding: QuestPinTabBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = QuestPinTabBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTexts()

        val logger = QuestLogger(requireContext())
        logger.logStepView(QuestItem.PIN_TAB)

        // タブ一覧を開くをタップ
        binding.textOpenTabList.setOnClickListener {
            logger.logStepClick()
            // The request is carried by the EXTRA_FORCE_FUNCTION extra, set to "tab", and not by
            // the Uri, which is empty. The key is a raw string, so it has to match the code that
            // reads it.
            val intent = IntentFactory.createBrowserIntentWithOptions(requireContext(), Uri.EMPTY).apply {
                putExtra("EXTRA_FORCE_FUNCTION", "tab")
            }
            startActivity(intent)
            // Finishing removes the quest screen, so back from the browser does not return to this
            // step.
            requireActivity().finish()
        }
    }

    private fun setTexts() {
        binding.questTitleLayout.textQuestTitle.setText(R.string.quest_pin_tab_title)
        binding.questTitleLayout.textQuestMsg.setText(R.string.quest_pin_tab_detail_title)
    }
}
