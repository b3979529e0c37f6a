/*
 * Shows the text-size quest step: it fills the shared title and message views from string
 * resources and logs a step view for ADJUST_TEXT_SIZE. A tap on the try text logs a click, opens
 * the browser at a fixed page and finishes the hosting activity. The binding is created in
 * onCreateView, and onViewCreated and setTexts read it afterwards.
 */
package jp.co.weltalin.android.ybrowser.quest.detail_fragment

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.AdjustTextSizeFragmentBinding
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.common.IntentFactory
import jp.co.weltalin.android.ybrowser.quest.QuestItem
import jp.co.weltalin.android.ybrowser.quest.QuestLogger

class QuestAdjustTextSizeFragment : Fragment() {

    /**
     * Assigned in onCreateView; being lateinit, any read before that throws.
     */
    private lateinit var binding: AdjustTextSizeFragmentBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AdjustTextSizeFragmentBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTexts()

        val logger = QuestLogger(requireContext())
        logger.logStepView(QuestItem.ADJUST_TEXT_SIZE)

        // トップページを開くをタップ
        binding.textTryAdjustTextsize.setOnClickListener {
            logger.logStepClick()
            val intent = IntentFactory.createBrowserIntentWithOptions(requireContext(), Uri.parse("https://www.portal.example/"))
            startActivity(intent)
            // Finishing after startActivity takes the quest screen away, so back from the browser
            // does not return to this step.
            requireActivity().finish()
        }
    }

    private fun setTexts() {
        binding.questTitle.textQuestTitle.setText(R.string.quest_adjust_text_size_title)
        binding.questTitle.textQuestMsg.setText(R.string.quest_adjust_text_size_msg)
    }
}
