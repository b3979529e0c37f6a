/*
 * Shows the widget quest's detail screen: onCreateView inflates the binding, and onViewCreated
 * writes the title and message into the included title layout and logs a view of QuestItem.WIDGET.
 */
package jp.co.weltalin.android.ybrowser.quest.detail_fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.QuestWidgetFragmentBinding
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.quest.QuestItem
import jp.co.weltalin.android.ybrowser.quest.QuestLogger

/**
 * widgetの詳細画面
 */
class QuestWidgetFragment : Fragment() {

    lateinit var binding: QuestWidgetFragmentBinding

    /**
     * テキストのセット
     */
    private fun setTexts() {
        // In this binding the title include is reached as layoutQuestTitle, while several other
        // quest screens name it questTitle; view binding derives each accessor from the include's
        // id in its layout.
        binding.layoutQuestTitle.textQuestTitle.setText(R.string.quest_widget_title)
        binding.layoutQuestTitle.textQuestMsg.setText(R.string.quest_widget_msg)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = QuestWidgetFragmentBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTexts()
        QuestLogger(requireContext()).logStepView(QuestItem.WIDGET)
    }

}
