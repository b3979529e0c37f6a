/*
 * Builds the blue ring help page. It inflates a scrolling layout, creates a BlueRingLog and sends
 * its view log, then passes two links with their headings to ScrollAction.clickTextLink. It also
 * sets up the inquiry link and sends a screen view. The logger is a local that each click lambda
 * captures, so every click on this view logs through the same instance.
 */
package jp.co.weltalin.android.ybrowser.setting.helper

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.ult.BlueRingLog
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenName

class HelperHowToUseBlueRingFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_helper_how_to_use_blue_ring, container, false)
        val scrollView = view.findViewById<ScrollView>(R.id.scroll_how_to_use_blue_ring)

        // A logger is created on each onCreateView, so the view log is sent again whenever the
        // view is recreated.
        val logger = BlueRingLog(requireContext()).apply { sendViewLog() }

        ScrollAction.clickTextLink(view.findViewById(R.id.text_link_blue_ring), view.findViewById(R.id.heading_helper_about_blue_ring), scrollView) {
            logger.sendExpClick()
        }
        ScrollAction.clickTextLink(view.findViewById(R.id.text_link_function_setting), view.findViewById(R.id.heading_helper_function_setting), scrollView) {
            logger.sendFunctionClick()
        }
        InquiryLinkInitializer.invoke(view) { logger.sendInquiryClick() }
        ScreenLogger.builder()
            .setScreenName(ScreenName.HELP_BAUM)
            .setContext(view.context)
            .sendScreenView()

        return view
    }
}
