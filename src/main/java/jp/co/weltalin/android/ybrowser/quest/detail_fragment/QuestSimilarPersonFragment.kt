/*
 * Shows the person-search quest's detail screen with the same flow as the other quest detail
 * fragments: it inflates the binding, fills the shared title layout from string resources, and
 * then logs a view of QuestItem.CAMERA_PERSON.
 */
package jp.co.weltalin.android.ybrowser.quest.detail_fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.QuestSimilarPersonBinding
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.quest.QuestItem
import jp.co.weltalin.android.ybrowser.quest.QuestLogger

/**
 * 人物検索の詳細画面
 */
class QuestSimilarPersonFragment : Fragment() {

    lateinit var binding: QuestSimilarPersonBinding

    /**
     * テキストのセット
     */
    private fun setTexts() {
        binding.questTitle.textQuestTitle.setText(R.string.quest_camera_person_title)
        binding.questTitle.textQuestMsg.setText(R.string.quest_person_msg)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflates without a parent container, using the fragment's own layoutInflater rather than
        // the inflater argument; the returned root becomes the fragment's view.
        binding = QuestSimilarPersonBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTexts()
        QuestLogger(requireContext()).logStepView(QuestItem.CAMERA_PERSON)
    }

}
