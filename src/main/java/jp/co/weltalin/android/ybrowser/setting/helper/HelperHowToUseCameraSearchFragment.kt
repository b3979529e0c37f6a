/*
 * Builds the camera search help screen. It inflates the layout and wires seven text links to their
 * headings inside one scroll view. It turns a highlighted phrase in three text views into a
 * tappable link and gives a fourth text view an inline icon. onCreateView creates the
 * CameraHelperLogger, stores it in searchLogger and sends a view log, then hands every link a
 * callback that reads that field on tap. The three link helpers all go through applyLinkText, and
 * a HELP_CAMERA_SEARCH screen log is sent last.
 */
package jp.co.weltalin.android.ybrowser.setting.helper

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.common.IntentFactory
import jp.co.weltalin.android.ybrowser.search_by_camera.util.TextLinkProvider
import jp.co.weltalin.android.ybrowser.ult.CameraHelperLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenName
import jp.co.weltalin.android.ybrowser.util.AccentClickableSpan
import jp.co.weltalin.android.ybrowser.util.SpannableHelper
import jp.co.weltalin.android.ybrowser.util.TextViewUtils
import feedback.FeedbackUrlProvider

class HelperHowToUseCameraSearchFragment : Fragment() {

    /**
     * Null until onCreateView assigns it. Every callback reaches it through ?., so a call made
     * while it is null logs nothing instead of throwing.
     */
    private var searchLogger: CameraHelperLogger? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_helper_camera_search, container, false)
        val scrollView = root.findViewById<ScrollView>(R.id.scroll_how_to_use_camera_search)
        // The logger is stored before any link is wired, so each callback below finds the field
        // set by the time it can be tapped.
        val logger = CameraHelperLogger(requireContext())
        searchLogger = logger
        logger.sendCameraHelperViewLog()

        // Each of the seven blocks passes a link TextView, the heading view it belongs to and the
        // shared scroll view to ScrollAction.clickTextLink. Only the log call in the trailing
        // lambda differs, and the lambda reads searchLogger on each tap rather than capturing the
        // local logger.
        root.findViewById<TextView>(R.id.text_link_camera_search_introduction).also { introLink ->
            val heading = root.findViewById<View>(R.id.heading_helper_camera_search_introduction)
            ScrollAction.clickTextLink(introLink, heading, scrollView) { searchLogger?.logCameraIntroduceClick() }
        }
        root.findViewById<TextView>(R.id.text_link_camera_search_shopping).also { introLink ->
            val heading = root.findViewById<View>(R.id.heading_helper_camera_search_shopping)
            ScrollAction.clickTextLink(introLink, heading, scrollView) { searchLogger?.logCameraSearchClick() }
        }
        root.findViewById<TextView>(R.id.text_link_camera_search_similar_person).also { introLink ->
            val heading = root.findViewById<View>(R.id.heading_helper_camera_search_similar_person)
            ScrollAction.clickTextLink(introLink, heading, scrollView) { searchLogger?.logCameraSimilarPersonClick() }
        }
        root.findViewById<TextView>(R.id.text_link_camera_search_ocr).also { introLink ->
            val heading = root.findViewById<View>(R.id.heading_helper_camera_search_ocr)
            ScrollAction.clickTextLink(introLink, heading, scrollView) { searchLogger?.logCameraOcrClick() }
        }
        root.findViewById<TextView>(R.id.text_link_camera_search_qr_code).also { qrCodeLink ->
            val heading = root.findViewById<View>(R.id.heading_helper_camera_search_qr_code)
            ScrollAction.clickTextLink(qrCodeLink, heading, scrollView) { searchLogger?.logQrCodeReaderClick() }
        }
        root.findViewById<TextView>(R.id.text_link_camera_search_spot).also { spotLink ->
            val heading = root.findViewById<View>(R.id.heading_helper_camera_search_spot)
            ScrollAction.clickTextLink(spotLink, heading, scrollView) { searchLogger?.logSpotClick() }
        }
        root.findViewById<TextView>(R.id.text_link_camera_search_washing_mark).also { washingMarkLink ->
            val heading = root.findViewById<View>(R.id.heading_helper_camera_search_washing_mark)
            ScrollAction.clickTextLink(washingMarkLink, heading, scrollView) { searchLogger?.logWashingMarkClick() }
        }
        // These helpers call getString and requireContext while building the text, so they must
        // run while the fragment is attached, which holds inside onCreateView.
        setupDescription(root.findViewById(R.id.camera_search_description))
        setupCameraNote(root.findViewById(R.id.camera_search_note_text))
        setupSearchFaceStep(root.findViewById(R.id.text_search_face_message))
        setupStepOne(root)

        /*
         * Inquiry
         */
        val inquiryWithTrim: () -> Unit = { searchLogger?.logInquiryClick() }
        // The inquiry link gets the root view and this logging lambda; the lambda is all this
        // screen adds to it.
        InquiryLinkInitializer.invoke(root, inquiryWithTrim)

        // Sent once per onCreateView after all setup, so recreating the view sends it again along
        // with the view log above.
        ScreenLogger.builder()
            .setScreenName(ScreenName.HELP_CAMERA_SEARCH)
            .setContext(root.context)
            .send()

        return root
    }

    /**
     * A tap logs through searchLogger, then opens the tips page through IntentFactory using the
     * TextView's context rather than the fragment's.
     */
    private fun setupDescription(textView: TextView) {
        val full = getString(R.string.camera_search_description_3)
        val highLight = getString(R.string.camera_search_description_high_light)
        val blogClick = AccentClickableSpan(requireContext()) {
            searchLogger?.logHowToCameraClick()
            textView.context.startActivity(
                IntentFactory.createBrowserIntentWithOptions(
                    textView.context,
                    Uri.parse("https://help.example/tips/camera-search/")
                )
            )
        }
        applyLinkText(textView, blogClick, full, highLight)
    }

    private fun setupSearchFaceStep(textView: TextView) {
        val full = getString(R.string.helper_search_from_face_by_step_2)
        val highLight = getString(R.string.helper_search_from_face_by_step_2_highlight)
        // This span sends no click log, unlike the other spans here. The URL is read when the link
        // is tapped, so it always uses the value FeedbackUrlProvider returns at that moment.
        val faceSearchLinkClick = AccentClickableSpan(requireContext()) {
            // Both the intent's context and the URL lookup use requireContext, which throws
            // IllegalStateException if the fragment is detached when the link is tapped.
            val context = requireContext()
            val url = FeedbackUrlProvider.getUrl(requireContext())
            startActivity(
                IntentFactory.createBrowserIntentWithOptions(
                    context,
                    Uri.parse(url)
                )
            )
        }
        applyLinkText(textView, faceSearchLinkClick, full, highLight)
    }

    /**
     * The string, the drawable and the number 9 are handed to TextViewUtils.setTextWithIcon
     * unchanged; how the icon is placed is decided there.
     */
    private fun setupStepOne(root: View) {
        val stepOneTextView = root.findViewById<TextView>(R.id.tv_camera_search_step_1)
        TextViewUtils.setTextWithIcon(
            stepOneTextView, R.string.camera_search_step_by_step_1, R.drawable.ic_footer_baum, 9
        )
    }

    /**
     * Shared by the three link helpers. SpannableHelper.makeLinkSpan takes the span, the full text
     * and the highlight substring, and the result is handed to TextLinkProvider along with the
     * target TextView.
     */
    private fun applyLinkText(
        textView: TextView, clickableSpan: AccentClickableSpan, full: String, highLight: String
    ) {
        val string = SpannableHelper.makeLinkSpan(
            clickableSpan,
            full,
            highLight
        )
        TextLinkProvider(textView, string)
    }

    /**
     * Follows the same pattern as setupDescription, but the intent is built with requireContext(),
     * so this tap needs the fragment attached even though startActivity runs on the TextView's
     * context.
     */
    private fun setupCameraNote(textView: TextView) {
        val full = getString(R.string.camera_search_note_with_link)
        val highLight = getString(R.string.camera_search_note_high_light)
        val blogClick = AccentClickableSpan(requireContext()) {
            searchLogger?.logCameraNoteClick()
            textView.context.startActivity(
                IntentFactory.createBrowserIntentWithOptions(
                    requireContext(),
                    Uri.parse("https://help.example/camera-search-terms-of-service.html")
                )
            )
        }
        applyLinkText(textView, blogClick, full, highLight)
    }
}
