/*
 * Shows the quest tab: a count of cleared quests and a list of the quests not yet cleared, or a
 * completion message once that list is empty. refreshViews rebuilds every view from
 * QuestPreference. It runs once in onViewCreated and again for each QuestItem.ClearEvent received
 * through EventBusHelper, which is registered in onViewCreated and unregistered in onDestroy.
 * preference is created in onAttach so it exists before the first refresh. On view creation the
 * fragment also checks for existing bookmarks and screen memos in the background and marks the
 * first step of those two quests when any exist.
 */
package jp.co.weltalin.android.ybrowser.baum.quest

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.binding.BaumQuestBinding
import jp.co.weltalin.android.ybrowser.BookmarkManager
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.YBrowserReadLaterManager
import jp.co.weltalin.android.ybrowser.baum.BaumActivity
import jp.co.weltalin.android.ybrowser.bookmark.SortOrderType
import jp.co.weltalin.android.ybrowser.bookmark.database.SelectType
import jp.co.weltalin.android.ybrowser.defaultsetting.campaign.CampaignDialogFragment
import jp.co.weltalin.android.ybrowser.defaultsetting.campaign.CampaignUiHelper
import jp.co.weltalin.android.ybrowser.preference.CampaignPreferences
import jp.co.weltalin.android.ybrowser.preference.QuestPreference
import jp.co.weltalin.android.ybrowser.quest.QuestItem
import jp.co.weltalin.android.ybrowser.quest.QuestNavigationActivity
import jp.co.weltalin.android.ybrowser.ult.BaumUltLogger
import jp.co.weltalin.android.ybrowser.util.EventBusHelper

class BaumQuestFragment : Fragment() {

    private lateinit var binding: BaumQuestBinding
    private lateinit var preference: QuestPreference
    private var logger: BaumUltLogger? = null

    /**
     * Hides the list before anything else so that it stays hidden on the completion path. Only the
     * path with uncleared quests fills the counters, shows and rebuilds the list and sets up the
     * campaign banner. For example, with 7 cleared items and 10 QuestItem values, the counter
     * reads "7" and the total text is formatted with 10.
     */
    private fun refreshViews() {
        binding.recyclerQuestList.isVisible = false
        // Both handlers open the same screen, so these two areas differ only in which click event
        // is logged.
        binding.completeCountInnerLayout.setOnClickListener { onSearchButtonClicked(it) }
        binding.questListLayout.setOnClickListener { onCompleteButtonClicked(it) }

        val activeQuestList = QuestItem.getUnclearedItems(preference)
        // An empty uncleared list selects the completion layout for every toggle below.
        val completeQuest = activeQuestList.isEmpty()

        binding.textNotExist.isVisible = completeQuest
        binding.textProgressBottomNumber.isVisible = !completeQuest
        binding.textProgressBottomComplete.isVisible = completeQuest
        binding.textProgressTopQuest.isVisible = !completeQuest
        binding.textProgressTopComplete.isVisible = completeQuest

        binding.whatQuestText.text = getString(if (completeQuest) R.string.quest_complete_msg else R.string.quest_like_what)
        binding.imageKensaku.isVisible = !completeQuest
        binding.imageKensakuComplete.isVisible = completeQuest
        binding.textCountQuestCompleted.isVisible = !completeQuest
        binding.textNumberOfQuests.isVisible = !completeQuest

        // Returning here leaves the list hidden, the counters unchanged and the campaign banner
        // untouched by this method.
        if (completeQuest) {
            return
        }

        val clearedQuestList = QuestItem.getClearedItems(preference)
        binding.textCountQuestCompleted.text = clearedQuestList.size.toString()
        binding.textNumberOfQuests.text = getString(R.string.quest_list_number_all, QuestItem.values().size)

        binding.recyclerQuestList.isVisible = true
        // A new adapter is built on each refresh so the rows match the current uncleared items.
        // logger may be null.
        binding.recyclerQuestList.adapter = QuestAdapter(requireContext(), activeQuestList, logger)

        showCampaign()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // preference is created here so it is ready before onViewCreated calls refreshViews.
        preference = QuestPreference(requireContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BaumQuestBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // This is the counterpart of the register call in onViewCreated.
        EventBusHelper.unregister(this)
    }

    override fun onResume() {
        super.onResume()

        val campaignPreference = CampaignPreferences(requireContext())
        // On resume the banner is set up again, but only when the stored campaign dialog type is
        // TRY.
        if (campaignPreference.campaignDialogType == CampaignDialogFragment.CampaignDialogType.TRY) {
            showCampaign()
        }
    }

    /**
     * Each ClearEvent delivered while the fragment is registered causes a full rebuild of the
     * views.
     */
    @org.greenrobot.eventbus.Subscribe
    fun onUpdateEvent(event: QuestItem.ClearEvent) {
        refreshViews()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        EventBusHelper.register(this)
        // Clicks are logged only when the host activity is a BaumActivity. Any other host gives a
        // null logger, so no clicks are logged.
        logger = requireActivity().let {
            when (it) {
                is BaumActivity -> it.logger
                else -> null
            }
        }

        refreshViews()

        // Existing bookmarks already count as the first bookmark quest step
        if (preference.countCompletedSteps(QuestItem.BOOKMARK) == 0) {
            // The callback uses the application context, captured here, rather than calling
            // requireContext() when the results arrive.
            val appContext = requireContext().applicationContext
            BookmarkManager.getInstance(requireContext()).loadBookmarksAsync(SelectType.ALL_LINKS, SortOrderType.LAST_READ_DESC) { results ->
                if (!results.isNullOrEmpty()) {
                    QuestItem.BOOKMARK.markStep(appContext, QuestItem.StepKey.STEP_1)
                }
            }
        }

        // Existing screen memos already count as the first screen memo quest step
        if (preference.countCompletedSteps(QuestItem.SCREEN_MEMO) == 0) {
            // The count is loaded in lifecycleScope, so the work is tied to this fragment's
            // lifecycle.
            YBrowserReadLaterManager.getInstance(requireContext()).loadAllCount(lifecycleScope) { count ->
                if (count > 0) {
                    QuestItem.SCREEN_MEMO.markStep(requireContext(), QuestItem.StepKey.STEP_1)
                }
            }
        }
    }

    /**
     * Opens the quest screen without a specific quest and logs a banner click.
     */
    private fun onSearchButtonClicked(view: View) {
        QuestNavigationActivity.start(requireContext())
        logger?.logQuestBannerClick()
    }

    /**
     * Opens the same screen as onSearchButtonClicked, but logs a list click instead.
     */
    private fun onCompleteButtonClicked(view: View) {
        QuestNavigationActivity.start(requireContext())
        logger?.logQuestListClick()
    }

    private fun showCampaign() {
        // Hands the three campaign views in this layout to CampaignUiHelper, which sets up the
        // banner.
        CampaignUiHelper.setupBanner(requireActivity(), binding.layoutCampaignInBaum, binding.imgCampaign, binding.cardCampaignInBaum)
    }
}
