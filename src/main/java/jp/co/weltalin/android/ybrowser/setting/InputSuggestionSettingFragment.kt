/*
 * Shows a switch list of five input-suggestion sources and flips the matching preference each time
 * a row is tapped. The enum constants are the list's rows. updateSubTitles fills their subtitle
 * and checked state from AppPreferences, once in onActivityCreated and again after every toggle.
 * onCreateView builds the list through BaseSettingsViewBuilder from the enum values. The click
 * lambda reads preference, logger and fragmentActivity, so taps can be handled only after
 * onActivityCreated has set those lateinit fields.
 */
package jp.co.weltalin.android.ybrowser.setting

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.ult.InputSuggestionUltLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenName

class InputSuggestionSettingFragment : Fragment() {

    private lateinit var preference: AppPreferences
    private lateinit var fragmentActivity: FragmentActivity
    private lateinit var settingsMenu: SettingListController
    private lateinit var logger: InputSuggestionUltLogger

    /**
     * Runs after onCreateView, so the list is already built when the rows' subtitles and checked
     * states are loaded here; the page view is logged once per call.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.also { fragmentActivity = it }
        preference = AppPreferences(fragmentActivity)
        AdapterItem.updateSubTitles(fragmentActivity)
        logger = InputSuggestionUltLogger(fragmentActivity).apply { logPageView() }
        ScreenLogger.builder()
                .screenName(ScreenName.SETTING_SEARCH_INPUT)
                .context(requireContext())
                .send()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // createView yields a nullable pair: its second part is kept as the list controller and
        // its first part is the returned view, while a null pair makes this return null and leaves
        // settingsMenu unset.
        return BaseSettingsViewBuilder.createView(inflater, container, items, onItemClickListener)?.let {
            settingsMenu = it.second
            return@let it.first
        }
    }

    /**
     * Initialised at construction with the enum constants themselves, so changes updateSubTitles
     * makes to those constants are seen through this list.
     */
    private val items = AdapterItem.items

    /**
     * Each tap negates the stored value for the tapped row, then reloads every row; e.g. a tap on
     * position 2 finds isSearchSuggestionBurstWordsEnabled true and stores false.
     */
    private val onItemClickListener = { position: Int ->
        AdapterItem.fromIndex(position).let { item ->
            logger.logItemClick(item)
            when (item) {
                AdapterItem.HISTORY -> preference.setSearchSuggestionSearchHistoryEnabled(!preference.isSearchSuggestionSearchHistoryEnabled)
                AdapterItem.KEYWORDS_WEBSITE -> preference.setSearchSuggestionKeywordsWebsiteEnabled(!preference.isSearchSuggestionKeywordsWebsiteEnabled)
                AdapterItem.TRENDING -> preference.setSearchSuggestionBurstWordsEnabled(!preference.isSearchSuggestionBurstWordsEnabled)
                AdapterItem.CLIPBOARD -> preference.setSearchSuggestionCopiedClipboardEnabled(!preference.isSearchSuggestionCopiedClipboardEnabled)
                AdapterItem.BROWSING_HISTORY -> preference.setSearchSuggestionBookmarkHistoryEnabled(!preference.isSearchSuggestionBookmarkHistoryEnabled)
            }
            // Re-reads all five preferences, not only the toggled one, so every row's
            // isSwitchChecked matches storage afterwards.
            AdapterItem.updateSubTitles(fragmentActivity)
        }
    }

    /**
     * Every row defaults to hasSwitch true; being enum constants, their mutable fields are shared
     * by all instances of this fragment.
     */
    enum class AdapterItem(
        @StringRes override val titleId: Int,
        override val hasSwitch: Boolean = true
    ) : SettingItem {
        HISTORY(R.string.setting_suggestion_history_title),
        KEYWORDS_WEBSITE(R.string.setting_suggestion_keywords_website_title),
        TRENDING(R.string.setting_suggestion_display_trending_words_title),
        CLIPBOARD(R.string.setting_suggestion_contents_copied_clipboard_title),
        BROWSING_HISTORY(R.string.setting_suggestion_bookmarks_history_title);

        @DrawableRes override val iconId: Int = 0
        override var subTitle: String? = null
        override var isHidden: Boolean = false
        override var isItemViewEnabled: Boolean = true
        override val isSection: Boolean = false
        override var isSwitchChecked: Boolean = false

        companion object {
            /**
             * Matches by ordinal; any position outside 0..4, such as 7 or -1, falls back to
             * HISTORY.
             */
            fun fromIndex(index: Int) = values().firstOrNull { it.ordinal == index } ?: HISTORY
            val items = values().toList()
            /**
             * Subtitles are fixed strings set again on each call; only isSwitchChecked depends on
             * the stored preferences.
             */
            fun updateSubTitles(context: Context) {
                val preference = AppPreferences(context)
                HISTORY.subTitle = context.getString(R.string.setting_suggestion_history_description)
                HISTORY.isSwitchChecked = preference.isSearchSuggestionSearchHistoryEnabled

                KEYWORDS_WEBSITE.subTitle = context.getString(R.string.setting_suggestion_suggested_keywords_website_description)
                KEYWORDS_WEBSITE.isSwitchChecked = preference.isSearchSuggestionKeywordsWebsiteEnabled

                TRENDING.subTitle = context.getString(R.string.setting_suggestion_display_trending_words_description)
                TRENDING.isSwitchChecked = preference.isSearchSuggestionBurstWordsEnabled

                CLIPBOARD.subTitle = context.getString(R.string.setting_suggestion_contents_copied_clipboard_description)
                CLIPBOARD.isSwitchChecked = preference.isSearchSuggestionCopiedClipboardEnabled

                BROWSING_HISTORY.subTitle = context.getString(R.string.setting_suggestion_bookmarks_history_description)
                BROWSING_HISTORY.isSwitchChecked = preference.isSearchSuggestionBookmarkHistoryEnabled
            }
        }
    }
}
