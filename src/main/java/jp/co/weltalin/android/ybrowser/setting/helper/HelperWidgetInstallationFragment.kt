/*
 * Builds the widget-installation help page. Two text links scroll to their own headings, an
 * inquiry link opens the support form, and each action reports through a HelperWidgetLogger. All
 * of this wiring is done in onCreateView on the newly inflated root, before the view is returned
 * to the framework.
 */
package jp.co.weltalin.android.ybrowser.setting.helper

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.ult.HelperWidgetLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenName

class HelperWidgetInstallationFragment: Fragment() {
    /**
     * The logger is kept in a field so the click lambdas can reach it when they run later. It
     * stays null when no context was available.
     */
    private var helper: HelperWidgetLogger? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_helper_widget_installation, container, false)
            .also { rootView ->
                val scrollView = rootView.findViewById<ScrollView>(R.id.scroll_widget_installation)

                // The fragment's context is null only while the fragment is detached. In that case
                // helper stays null, and every helper?. call below is skipped, including this view
                // log and all later click logs.
                helper = context?.let { HelperWidgetLogger(it) }?.also { it.logViewLog() }

                ScrollAction.clickTextLink(
                    rootView.findViewById(R.id.text_link_install_widget),
                    rootView.findViewById(R.id.heading_helper_install_widget),
                    scrollView,
                ) {
                    helper?.logWidgetClick()
                }

                ScrollAction.clickTextLink(
                    rootView.findViewById(R.id.text_link_install_shortcut),
                    rootView.findViewById(R.id.heading_helper_install_shortcut),
                    scrollView
                ) {
                    helper?.logShortcutClick()
                }

                InquiryLinkInitializer.invoke(rootView) {
                    helper?.logInquiryClick()
                }

                // This uses the inflated root's context, which is not null, so the screen log is
                // sent even when helper above is null.
                ScreenLogger.builder()
                    .screenName(ScreenName.HELP_WIDGET)
                    .context(rootView.context)
                    .send()
            }

        return view
    }
}
