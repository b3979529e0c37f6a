/*
 * Shows the help page for long device use. It logs the view and a screen view, and it can scroll
 * to a view whose id came in the "target_id" argument. Two heat-avoidance texts open a search
 * bottom sheet seeded with their own text. Two links are passed to ScrollAction.clickTextLink with
 * their headings and click logs, and every click logs through one HelperDeviceLog created per
 * view.
 */
package jp.co.weltalin.android.ybrowser.setting.helper

import android.os.Bundle
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.dialog.bottom_sheet.SearchBottomSheetDialogFragment
import jp.co.weltalin.android.ybrowser.ult.HelperDeviceLog
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenName
import jp.co.weltalin.android.ybrowser.util.ViewUtils

/**
 * [デバイス長時間使用時(熱・電池)]
 */
class HelperDeviceLongWearingFragment: Fragment(R.layout.fragment_helper_device_long_wearing) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val logger = HelperDeviceLog(requireContext())
        logger.sendViewLog()

        arguments?.getInt("target_id", -1)?.let {
            // -1 is both the default for a missing key and the "no target" value, so only a real
            // view id starts the scroll.
            if (it != -1) {
                val target = view.findViewById<View>(it)
                // target.top stays 0 until the view has been laid out, so the scroll waits for
                // layout; the offset used is the target's top within its parent.
                ViewUtils.runAfterLayout(target) {
                    view.findViewById<ScrollView>(R.id.scroll_device_long_wearing).smoothScrollTo(0, target.top)
                }
            }
        }

        listOf(R.id.text_heat_avoid_1, R.id.text_heat_avoid_2).forEachIndexed { index, id ->
            view.findViewById<TextView>(id).apply {
                setOnClickListener {
                    // index is 0 for text_heat_avoid_1 and 1 for text_heat_avoid_2, in list order,
                    // and the search query is read from the view's text at click time.
                    logger.sendHeatAvoidClick(index)
                    SearchBottomSheetDialogFragment.showWithRelatedQueries(
                        parentFragmentManager, text.toString(), SearchBottomSheetDialogFragment.From.DEVICE_CHECKER_TEMP)
                }
            }
        }

        val scrollView = view.findViewById<ScrollView>(R.id.scroll_device_long_wearing)
        // 熱への注意
        ScrollAction.clickTextLink(view.findViewById(R.id.text_link_heat_cause), view.findViewById(R.id.text_header_heat_cause), scrollView) {
            logger.sendHeatCauseClick()
        }
        ScrollAction.clickTextLink(view.findViewById(R.id.text_link_battery_hint), view.findViewById(R.id.text_header_battery_hint), scrollView) {
            logger.sendBatteryHintClick()
        }

        ScreenLogger.builder()
            .setScreenName(ScreenName.HELP_DEVICE_CHECKER)
            .setContext(view.context)
            .sendScreenView()
    }

    companion object {
    }
}
