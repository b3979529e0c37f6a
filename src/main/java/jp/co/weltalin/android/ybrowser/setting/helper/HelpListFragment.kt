/*
 * Shows the list of help topics and sends each tap to the right screen. onViewCreated creates one
 * HelpLogger, gives every topic row its own click listener, and then sends the screen log and the
 * view log. Each listener first logs a click event for its topic and then calls openCategory with
 * the matching HelperCategory. openCategory opens QuestNavigationActivity for the quest entry and
 * HelperDetailActivity for every other category.
 */
package jp.co.weltalin.android.ybrowser.setting.helper

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.quest.QuestNavigationActivity
import jp.co.weltalin.android.ybrowser.ult.HelpLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenName

class HelpListFragment : Fragment(R.layout.fragment_help_list) {

    /**
     * The seven handlers share one shape: log the topic click first, then navigate. Every call
     * site passes this fragment as the fragment argument, so the click is recorded before the new
     * activity is started.
     */
    private fun onHowToUseYbrowserClick(logger: HelpLogger, fragment: HelpListFragment, view: View) {
        logger.logUsageHelpClick()
        fragment.openCategory(HelperCategory.HOW_TO_USE_YBROWSER)
    }

    private fun onConvenientFeatureClick(logger: HelpLogger, fragment: HelpListFragment, view: View) {
        logger.logConvenientFeatureHelpClick()
        fragment.openCategory(HelperCategory.CONVENIENT_FEATURE)
    }

    private fun onBlueRingClick(logger: HelpLogger, fragment: HelpListFragment, view: View) {
        logger.logBlueRingHelpClick()
        fragment.openCategory(HelperCategory.HOW_TO_USE_BLUE_RING)
    }

    private fun onCameraSearchClick(logger: HelpLogger, fragment: HelpListFragment, view: View) {
        logger.logCameraSearchHelpClick()
        fragment.openCategory(HelperCategory.HOW_TO_USE_CAMERA_SEARCH)
    }

    private fun onWidgetInstallationClick(logger: HelpLogger, fragment: HelpListFragment, view: View) {
        logger.logWidgetPlacementHelpClick()
        fragment.openCategory(HelperCategory.WIDGET_INSTALLATION)
    }

    private fun onQuestListClick(logger: HelpLogger, fragment: HelpListFragment, view: View) {
        logger.logQuestHelpClick()
        fragment.openCategory(HelperCategory.QUEST_LIST)
    }

    private fun onDeviceLongWearingClick(logger: HelpLogger, fragment: HelpListFragment, view: View) {
        logger.logDeviceHelpClick()
        fragment.openCategory(HelperCategory.DEVICE_LONG_WEARING)
    }

    /**
     * QuestNavigationActivity is the only special case, so QUEST_LIST is tested first. Every other
     * category sends only its index to HelperDetailActivity, which picks its page from that
     * number. requireContext throws if the fragment is not attached, but these calls come from
     * clicks on its live view.
     */
    private fun openCategory(category: HelperCategory) {
        if (category == HelperCategory.QUEST_LIST) {
            QuestNavigationActivity.start(requireContext())
        } else {
            startActivity(HelperDetailActivity.createIntent(requireContext(), category.index))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A new logger is made each time the view is created, and all seven listeners capture this
        // one instance.
        val logger = HelpLogger(requireContext())
        view.findViewById<View>(R.id.text_helper_how_to_use_ybrowser).setOnClickListener { onHowToUseYbrowserClick(logger, this, it) }
        view.findViewById<View>(R.id.text_helper_convenient_feature).setOnClickListener { onConvenientFeatureClick(logger, this, it) }
        view.findViewById<View>(R.id.text_helper_how_to_blue_ring).setOnClickListener { onBlueRingClick(logger, this, it) }
        view.findViewById<View>(R.id.text_helper_how_to_camera_search).setOnClickListener { onCameraSearchClick(logger, this, it) }
        view.findViewById<View>(R.id.text_helper_widget_installation).setOnClickListener { onWidgetInstallationClick(logger, this, it) }
        // The quest entry is bound on a layout rather than a text view, so a tap anywhere in that
        // row counts as a click.
        view.findViewById<View>(R.id.layout_helper_quest).setOnClickListener { onQuestListClick(logger, this, it) }
        view.findViewById<View>(R.id.text_helper_device_long_wearing).setOnClickListener { onDeviceLongWearingClick(logger, this, it) }
        // This runs on every onViewCreated. If the fragment's view is destroyed and rebuilt, for
        // example when it returns from the back stack, both the screen log and the view log are
        // sent again.
        ScreenLogger.builder()
            .screenName(ScreenName.HELP)
            .context(requireContext())
            .send()
        logger.sendViewLog()
    }
}
