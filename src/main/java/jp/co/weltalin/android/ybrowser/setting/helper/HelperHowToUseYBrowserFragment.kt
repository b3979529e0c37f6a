/*
 * Builds the general browser help screen. It inflates the layout, wires three text links to their
 * headings in one scroll view, sets up the inquiry link and makes a phrase in the camera search
 * guide text open the camera search help page. A HelperLogger is created in onCreateView and kept
 * in howToUseLogger, and every callback reads that field on tap. A HELP_BROWSER screen log is sent
 * after setup.
 */
package jp.co.weltalin.android.ybrowser.setting.helper

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.search_by_camera.util.TextLinkProvider
import jp.co.weltalin.android.ybrowser.ult.HelperLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenName
import jp.co.weltalin.android.ybrowser.util.AccentClickableSpan
import jp.co.weltalin.android.ybrowser.util.SpannableHelper

class HelperHowToUseYBrowserFragment : Fragment() {

    private var howToUseLogger: HelperLogger? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_helper_how_to_use_ybrowser, container, false)
        val scrollView = view.findViewById<ScrollView>(R.id.scroll_how_to_use_ybrowser)
        // context?.let leaves the logger null when there is no context. In that case the view log
        // and every click log below are skipped without error.
        howToUseLogger = context?.let { HelperLogger(it) }
        howToUseLogger?.sendHelperPageView()

        // Each block pairs a link with its heading and the shared scroll view; only the log call
        // differs.
        view.findViewById<TextView>(R.id.text_link_omnibox).also { omnibox ->
            val heading = view.findViewById<View>(R.id.heading_helper_omnibox)
            ScrollAction.clickTextLink(omnibox, heading, scrollView) { howToUseLogger?.logDisplayTopClick() }
        }
        view.findViewById<TextView>(R.id.text_link_footer).also { footer ->
            val heading = view.findViewById<View>(R.id.heading_helper_footer)
            ScrollAction.clickTextLink(footer, heading, scrollView) { howToUseLogger?.logDisplayBottomClick() }
        }
        view.findViewById<TextView>(R.id.text_link_bookmark_header).also { bookmarkHeader ->
            val heading = view.findViewById<View>(R.id.heading_helper_bookmark_header)
            ScrollAction.clickTextLink(bookmarkHeader, heading, scrollView) { howToUseLogger?.logBookmarkHelpClick() }
        }
        /*
         * Inquiry
         */
        val inquiryWithTrim: () -> Unit = { howToUseLogger?.logInquiryClick() }
        InquiryLinkInitializer.invoke(view, inquiryWithTrim)

        setupCameraSearchGuide(view.findViewById(R.id.text_camera_search_guide))

        ScreenLogger.builder()
            .setScreenName(ScreenName.HELP_BROWSER)
            .setContext(view.context)
            .send()
        return view
    }

    /**
     * The span opens HelperDetailActivity for the category given by
     * HelperCategory.HOW_TO_USE_CAMERA_SEARCH.index and logs nothing. runCatching discards any
     * exception from building the intent or starting the activity, so a failed tap has no visible
     * effect.
     */
    private fun setupCameraSearchGuide(textView: TextView) {
        val clickableSpan = AccentClickableSpan(requireContext()) {
            runCatching {
                val intent = HelperDetailActivity.createIntent(
                    textView.context,
                    HelperCategory.HOW_TO_USE_CAMERA_SEARCH.index
                )
                startActivity(intent)
            }
        }
        val full = getString(R.string.helper_camera_search_guide)
        val highlight = getString(R.string.how_to_use_camera_search)
        // The highlight phrase inside the full guide text becomes the tappable span, built the
        // same way as in the camera search helper's applyLinkText.
        val spannable = SpannableHelper.makeLinkSpan(
            clickableSpan,
            full,
            highlight
        )
        TextLinkProvider(textView, spannable)
    }
}
