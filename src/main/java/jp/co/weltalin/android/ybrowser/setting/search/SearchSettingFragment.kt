/*
 * Shows the top search settings screen. Two subtitles reflect current AppPreferences values. Each
 * of the three rows logs its tap through SearchSettingLogger and then navigates to the matching
 * SearchSettingScreen destination in the nav graph.
 */
package jp.co.weltalin.android.ybrowser.setting.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.binding.FragmentSettingSearchBinding
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.setting.search.SearchSettingNavigationActivity.SearchSettingScreen
import jp.co.weltalin.android.ybrowser.ult.SearchSettingLogger

/**
 * 「検索」設定画面。
 */
class SearchSettingFragment : Fragment() {

    /**
     * Assigned in onActivityCreated when an activity is present; the click handlers rely on it
     * being set by the time a row is tapped.
     */
    private lateinit var logger: SearchSettingLogger

    private lateinit var binding: FragmentSettingSearchBinding

    private fun navigateTo(dest: SearchSettingScreen, args: Bundle? = null) {
        // Navigates by the enum's destination id, so each SearchSettingScreen passed here must be
        // reachable in the current graph.
        findNavController().navigate(dest.resId, args)
    }

    private fun onCopySearchClick(view: View) {
        logger.sendTapToSearchClick()
        navigateTo(SearchSettingScreen.COPY_SEARCH)
    }

    private fun onKeywordSearchClick(view: View) {
        logger.sendInputAssistClick()
        navigateTo(SearchSettingScreen.KEYWORD_SEARCH)
    }

    private fun onAddressBarClick(view: View) {
        logger.sendAddressBarClick()
        // The address bar screen gets ARG_IS_SCROLL_ADDRESS_BAR set to true, the same argument the
        // activity passes when it opens that screen directly.
        navigateTo(SearchSettingScreen.ADDRESS_BAR, bundleOf(
            "ARG_IS_SCROLL_ADDRESS_BAR" to true
        ))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.let {
            logger = SearchSettingLogger(it)
            logger.sendViewLog()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSettingSearchBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Subtitles are filled only when a context is attached; the click listeners below are set
        // either way.
        context?.run {
            val prefs = AppPreferences(this)
            val subTitle = if (prefs.isTapToSearchEnabled) {
                R.string.tap_to_search_enabled
            } else {
                R.string.tap_to_search_disabled
            }

            binding.searchCopySubTitle.text = getString(subTitle)
            // The current address bar state's title is inserted into the formatted address bar
            // subtitle string.
            binding.addressBarSubTitle.text = getString(R.string.setting_address_bar_sub_title, getString(prefs.addressBarState.titleId))
        }
        binding.searchCopyLayout.setOnClickListener(::onCopySearchClick)
        binding.searchKeywordLayout.setOnClickListener(::onKeywordSearchClick)
        binding.addressBar.setOnClickListener(::onAddressBarClick)
    }
}
