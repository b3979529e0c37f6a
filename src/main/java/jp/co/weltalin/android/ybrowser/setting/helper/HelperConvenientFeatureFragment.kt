/*
 * Builds the convenient-features help page. It inflates a scrolling layout and sends a view log
 * and a screen-view event. It then passes four link texts to ScrollAction.clickTextLink, each with
 * its heading, the shared scroll view and its own click log. One step-by-step text gets a
 * clickable highlighted part that logs and opens the settings detail screen at the quick control
 * category, and the inquiry link is set up through InquiryLinkInitializer. Every click callback
 * reads the logger field, which onCreateView fills before any callback is registered.
 */
package jp.co.weltalin.android.ybrowser.setting.helper

import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.search_by_camera.util.TextLinkProvider
import jp.co.weltalin.android.ybrowser.setting.SettingsCategory
import jp.co.weltalin.android.ybrowser.setting.YBrowserSettingsDetailActivity
import jp.co.weltalin.android.ybrowser.ult.ConvenientFeatureLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenName
import jp.co.weltalin.android.ybrowser.util.AccentClickableSpan
import jp.co.weltalin.android.ybrowser.util.SpannableHelper

/** 便利機能 */
class HelperConvenientFeatureFragment : Fragment() {

    /**
     * Kept as a field so the clickable span built in addHighLightSelveRex and the link
     * callbacks share the logger created in onCreateView.
     */
    private var logger: ConvenientFeatureLogger? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_helper_convenient_feature, container, false)
        val scrollView = view.findViewById<ScrollView>(R.id.scroll_convenient_feature)

        // A new logger is created, and its view log sent, every time the view is inflated, so
        // recreating the view sends the view log again.
        logger = ConvenientFeatureLogger(requireContext()).apply { sendConvenientViewLog() }
        // Each call passes a link view, a heading view and the shared scroll view, plus a lambda
        // that holds only that link's click log.
        ScrollAction.clickTextLink(view.findViewById(R.id.text_save_to_screen_memo), view.findViewById(R.id.heading_helper_save_to_screen_memo), scrollView) {
            logger?.logReadLaterClick()
        }
        ScrollAction.clickTextLink(view.findViewById(R.id.text_link_long_tap_the_image), view.findViewById(R.id.heading_helper_long_tap_the_image), scrollView) {
            logger?.logLongTapClick()
        }
        ScrollAction.clickTextLink(view.findViewById(R.id.text_link_full_screen_mode), view.findViewById(R.id.heading_helper_full_screen_mode), scrollView) {
            logger?.logFullScreenClick()
        }
        ScrollAction.clickTextLink(view.findViewById(R.id.text_link_quick_control), view.findViewById(R.id.heading_helper_quick_control), scrollView) {
            logger?.logSelveRexClick()
        }
        addHighLightSelveRex(view.findViewById(R.id.quick_control_step_by_step))
        // Like the scroll links, this callback only logs; what the inquiry link does on click is
        // left to InquiryLinkInitializer.
        InquiryLinkInitializer.invoke(view) { logger?.logInquiryClick() }
        ScreenLogger.builder()
            .setScreenName(ScreenName.HELP_FUNCTION)
            .setContext(view.context)
            .sendScreenView()

        return view
    }

    /**
     * Builds a SpannableString from text, highlight and span with SpannableHelper.makeLinkSpan and
     * passes it, with this TextView, to TextLinkProvider.
     */
    private fun TextView.applyLinkText(span: AccentClickableSpan, text: String, highlight: String) {
        val spannable: SpannableString = SpannableHelper.makeLinkSpan(span, text, highlight)
        TextLinkProvider.invoke(this, spannable)
    }

    // Highlighted part of the step-by-step text opens the quick control settings
    private fun addHighLightSelveRex(view: TextView) {
        val text = getString(R.string.quick_control_step_by_step)
        val highlight = getString(R.string.quick_control_highlight)
        // On click the handler logs first, then starts the settings detail activity at the quick
        // control category, picked by its index in SettingsCategory.
        val span = AccentClickableSpan(requireContext()) {
            logger?.logSelveRexSettingClick()
            view.context.startActivity(
                YBrowserSettingsDetailActivity.createIntent(requireContext(), SettingsCategory.QUICK_CONTROL.index))
        }
        view.applyLinkText(span, text, highlight)
    }
}
