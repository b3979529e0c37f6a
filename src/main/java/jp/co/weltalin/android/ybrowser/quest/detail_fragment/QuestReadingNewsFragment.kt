/*
 * Shows the news-reading quest step: it fills the title and message and logs a step view for
 * READING_NEWS. A tap logs a click, opens the browser at a fixed page and finishes the hosting
 * activity. Apart from its strings, views and quest item, it follows the same steps as the
 * text-size step.
 */
package jp.co.weltalin.android.ybrowser.quest.detail_fragment

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.QuestReadingNewsBinding
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.common.IntentFactory
import jp.co.weltalin.android.ybrowser.quest.QuestItem
import jp.co.weltalin.android.ybrowser.quest.QuestLogger

class QuestReadingNewsFragment : Fragment() {

    /**
     * Assigned in onCreateView before onViewCreated and setTexts read it.
     */
    lateinit var binding: QuestReadingNewsBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = QuestReadingNewsBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTexts()

        val logger = QuestLogger(requireContext())
        logger.logStepView(QuestItem.READING_NEWS)

        // ニュースを読むをタップ
        binding.textTryReadingNews.setOnClickListener {
            logger.logStepClick()
            val intent = IntentFactory.createBrowserIntentWithOptions(requireContext(), Uri.parse("https://www.portal.example/"))
            startActivity(intent)
            // Finishing removes the quest screen, so back from the browser does not return to this
            // step.
            requireActivity().finish()
        }
    }

    private fun setTexts() {
        binding.questTitle.textQuestTitle.setText(R.string.quest_reading_news_title)
        binding.questTitle.textQuestMsg.setText(R.string.quest_reading_news_msg)
    }
}
