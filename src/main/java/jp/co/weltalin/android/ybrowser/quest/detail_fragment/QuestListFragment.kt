/*
 * Lists the quests split into cleared and uncleared ones, shows either progress or a completion
 * message, and controls the quest notification setting. onViewCreated registers on the event bus,
 * loads both lists from QuestPreference, looks up the views and wires the guide and notification
 * handlers. It then calls updateView, shows the clear dialog and sends a view log. Each
 * QuestItem.ClearEvent reloads both lists and calls updateView again, and onDestroy unregisters
 * from the bus.
 */
package jp.co.weltalin.android.ybrowser.quest.detail_fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.dialog.SimpleDialogCreator
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.QuestPreference
import jp.co.weltalin.android.ybrowser.quest.ClearQuestDialogFragment
import jp.co.weltalin.android.ybrowser.quest.QuestItem
import jp.co.weltalin.android.ybrowser.quest.QuestListAdapter
import jp.co.weltalin.android.ybrowser.quest.QuestListLogger
import jp.co.weltalin.android.ybrowser.quest.QuestTutorialDialog
import jp.co.weltalin.android.ybrowser.util.EventBusHelper

class QuestListFragment : Fragment(R.layout.fragment_quest_list) {

    private lateinit var preference: QuestPreference
    /**
     * Both lists come from the same preference, both in onViewCreated and on each ClearEvent;
     * updateView takes an empty notClearQuests to mean every quest is done.
     */
    private lateinit var clearQuests: List<QuestItem>
    private lateinit var notClearQuests: List<QuestItem>
    private lateinit var logger: QuestListLogger

    private lateinit var textComplete: TextView
    private lateinit var textNumber: TextView
    private lateinit var textCompleteMessage: TextView
    private lateinit var recyclerQuestList: RecyclerView
    private lateinit var groupProgress: Group
    private lateinit var groupComplete: Group

    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.unregister(this)
    }

    /**
     * The event bus calls this for each posted ClearEvent while the fragment is registered. It
     * reads preference and the views, which onViewCreated assigns.
     */
    @org.greenrobot.eventbus.Subscribe
    fun onUpdateEvent(event: QuestItem.ClearEvent) {
        // The quest lists are reloaded from the preference and the adapter is rebuilt from them.
        clearQuests = QuestItem.getClearedItems(preference)
        notClearQuests = QuestItem.getUnclearedItems(preference)
        updateView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        EventBusHelper.register(this)
        preference = QuestPreference(requireContext())
        clearQuests = QuestItem.getClearedItems(preference)
        notClearQuests = QuestItem.getUnclearedItems(preference)
        logger = QuestListLogger(requireContext())

        textComplete = view.findViewById(R.id.text_count_quest_completed)
        textNumber = view.findViewById(R.id.text_number_of_quests)
        textCompleteMessage = view.findViewById(R.id.text_complete_message)
        groupProgress = view.findViewById(R.id.group_quest_progress)
        groupComplete = view.findViewById(R.id.group_quest_complete)
        recyclerQuestList = view.findViewById(R.id.recycler_quest_list)

        // クエストとは？をクリック
        view.findViewById<View>(R.id.layout_what_is_quest).setOnClickListener {
            logger.logGuideClick()
            QuestTutorialDialog.show(requireActivity())
        }

        // 通知のオン/オフを制御できるようにする
        val layoutNotification = view.findViewById<View>(R.id.layout_quest_notification)
        val switchQuestNotification = layoutNotification.findViewById<SwitchCompat>(R.id.switch_quest_notification)
        val appPreference = AppPreferences(requireContext())
        // The switch starts from the stored setting and is re-read from it after every toggle, so
        // it always shows the stored value rather than keeping its own state.
        switchQuestNotification.isChecked = appPreference.isQuestNotificationEnabled
        layoutNotification.setOnClickListener {
            logger.logNotifyClick()
            // Turning notifications off asks for confirmation, and the toggle runs only in the
            // dialog's callback, so cancelling leaves both the setting and the switch unchanged.
            // Turning them on happens at once, without a dialog.
            if (switchQuestNotification.isChecked) {
                SimpleDialogCreator.simpleDialogWithPositive(requireContext(), R.string.confirm_title, R.string.quest_notification_confirm, R.string.ok, R.string.cancel, {
                    appPreference.toggleQuestNotificationEnabled()
                    switchQuestNotification.isChecked = appPreference.isQuestNotificationEnabled
                }).show()
            } else {
                appPreference.toggleQuestNotificationEnabled()
                switchQuestNotification.isChecked = appPreference.isQuestNotificationEnabled
            }
        }

        updateView()
        ClearQuestDialogFragment.show(requireActivity())
        logger.sendViewLog()
    }

    /**
     * Builds a new adapter on every call instead of updating the old one. The activity is passed
     * as the listener only if it implements QuestSelectListener; otherwise the adapter gets null.
     */
    private fun updateView() {
        val listener = requireActivity() as? QuestSelectListener
        recyclerQuestList.adapter = QuestListAdapter(requireContext(), listener, clearQuests, notClearQuests, logger)

        // 交互に表示を切り替える
        val isCompleted = notClearQuests.isEmpty()
        groupProgress.isVisible = !isCompleted
        groupComplete.isVisible = isCompleted
        textCompleteMessage.text = if (isCompleted) getString(R.string.quest_complete_msg) else getString(R.string.quest_like_what)

        // Once every quest is complete the count texts are not updated, because their group is
        // hidden.
        if (!isCompleted) {
            textComplete.text = clearQuests.size.toString()
            textNumber.text = getString(R.string.quest_list_number_all, QuestItem.values().size)
        }
    }

    /**
     * Implemented by the hosting activity to receive the chosen quest; updateView finds it with a
     * safe cast.
     */
    interface QuestSelectListener {
        fun onQuestSelected(questItem: QuestItem)
    }
}
