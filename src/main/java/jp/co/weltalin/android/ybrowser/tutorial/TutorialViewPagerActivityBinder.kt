/*
 * Wires the activity's pager, tab indicator and Next button, and turns each Next press into
 * page-specific work. advance saves consent, requests notification permission or starts widget
 * placement, then calls showPage. showPage moves one page forward or, on the last page, enables
 * the search notification and calls finishOnboarding. The permission and widget flows pause here
 * and resume when the activity calls showPage. setup must run after the activity's layout is set.
 */
package jp.co.weltalin.android.ybrowser.tutorial

import android.annotation.SuppressLint
import android.os.Build
import android.view.View
import android.widget.TextView
import android.widget.Toast
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.notification.quicktool.search.QuickToolSearchNotifier
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.ult.TutorialLogger
import jp.co.weltalin.android.ybrowser.util.PermissionUtils

class TutorialViewPagerActivityBinder(
    private val activity: TutorialViewPagerActivity,
    private val viewModel: TutorialViewModel
) {
    private val viewPager: ViewPager2 = activity.findViewById(R.id.view_pager)
    private val nextButton: TextView = activity.findViewById(R.id.text_next)
    private val tabLayout: TabLayout = activity.findViewById(R.id.tab_layout)
    private val adapter = TutorialPagerAdapter(activity)
    private val tracker = TutorialLogger(activity)
    private val searchIntroManager = SearchIntroPageManager(activity)
    private val preferences = AppPreferences(activity)

    @SuppressLint("ClickableViewAccessibility")
    private fun disableTabTouch() {
        // Child 0 of TabLayout is its tab strip. Consuming every touch on its tabs, together with
        // isUserInputEnabled being false, leaves Next as the only way to change page. This must
        // run after the mediator has created the tabs.
        val tabStrip = tabLayout.getChildAt(0) as ViewGroup
        for (i in 0 until tabStrip.childCount) {
            tabStrip.getChildAt(i).setOnTouchListener { _, _ -> true }
        }
    }

    private fun advance() {
        // Out-of-range positions do nothing.
        val type = adapter.getPageType(viewPager.currentItem) ?: return
        tracker.logInitialTutorialNext(type.sec)
        var placeRequest = false
        when (type) {
            TutorialFragment.Type.WELCOME -> {
                // collect data based on the switch
                // not write to preferences directly
                preferences.isAllowCollectData = viewModel.collectData
                tracker.logCollectDataSetting(viewModel.collectData)
            }
            TutorialFragment.Type.NOTIFY_PERMIT -> {
                // NOTIFY_PERMIT is only added on Android 13 and later, so the request is always
                // made here; the activity's permission callback does the advancing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    PermissionUtils.requestNotificationPermission(activity, PermissionUtils.PermitType.TUTORIAL.requestCode)
                }
                // not go to the next page until the user respond the dialog
                return
            }
            TutorialFragment.Type.WIDGET -> {
                val placeType = searchIntroManager.placeType
                tracker.logWidgetType(placeType)
                // With NONE nothing is placed and the flow falls through to showPage, which ends
                // onboarding because WIDGET is last.
                if (placeType != SearchIntroPageManager.WidgetPlaceType.NONE) {
                    // onResume sees this flag on return and calls showPage(WIDGET). The mark also
                    // keeps the widget page out of later tutorials.
                    viewModel.widgetPending = true
                    preferences.markTutorialTriedToPlaceWidgetSearch()
                    searchIntroManager.placeWidget(placeType)
                    placeRequest = true
                }
            }
        }
        // when widget place activity is shown, we do not advance to the next page now
        if (!placeRequest) {
            showPage(type)
        }
    }

    fun showPage(type: TutorialFragment.Type) {
        // Advances relative to the current item, not to the index of type. For example, with pages
        // [WELCOME, WIDGET], leaving WELCOME moves the current item from 0 to 1.
        if (adapter.isLastPage(type)) {
            // 検索通知を表示する
            preferences.isSearchNotificationEnabled = true
            QuickToolSearchNotifier.applyNotificationState(activity, true)
            tracker.logPlacedWidget(searchIntroManager.placeType)

            activity.finishOnboarding()
        } else {
            viewPager.currentItem += 1
        }
    }

    fun setup() {
        viewPager.adapter = adapter
        viewPager.isUserInputEnabled = false
        // The empty configuration leaves the tabs unlabeled, one per page.
        TabLayoutMediator(tabLayout, viewPager) { _, _ -> }.attach()

        tracker.logTutorialViews(adapter.pages)
        disableTabTouch()
        nextButton.setOnClickListener { advance() }
        // Observed with the activity as lifecycle owner, so the toast only shows while the
        // activity is at least started.
        viewModel.messageLiveData.observe(activity) {
            if (it == true) {
                Toast.makeText(activity, R.string.message_snackbar_success_place_widget, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Called by the widget page fragment from onViewCreated.
     */
    fun attachWidgetView(view: View) = searchIntroManager.setup(view)
}
