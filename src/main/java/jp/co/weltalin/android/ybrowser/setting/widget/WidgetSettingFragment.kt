/*
 * Shows the widget settings as a RecyclerView list with one row per AdapterItem.
 * WidgetSettingAdapter reports a tap as the row's index, and onItemClick turns that index back
 * into an AdapterItem. The item is logged, then the matching detail screen or settings screen is
 * opened or the widgets are restored. The services row is refreshed on every resume, so it is
 * redrawn after the user returns from another screen.
 */
package jp.co.weltalin.android.ybrowser.setting.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import jp.co.weltalin.android.ybrowser.setting.navigation.SettingNavigationActivity
import jp.co.weltalin.android.ybrowser.ult.WidgetSettingLogger
import jp.co.weltalin.android.ybrowser.util.AppWidgetUpdater

/**
 * The widget settings list that WidgetSettingActivity shows: the account row, then the rows that
 * open each setting. An item's index is its position in the list (WidgetSettingAdapter relies on
 * it).
 */
class WidgetSettingFragment : Fragment() {

    /**
     * Each index here equals the constant's ordinal, 0 to 8, which keeps index and list position
     * in step.
     */
    enum class AdapterItem(
        override val index: Int,
        override val titleId: Int,
        override val iconId: Int = 0,
        override val isSection: Boolean = false
    ) : SettingListItem {
        USER(0, R.string.setting_widget),
        SECTION_WIDGET(1, R.string.setting_widget, isSection = true),
        COLOR(2, R.string.setting_widget_color),
        SERVICE(3, R.string.setting_widget_service),
        WEATHER(4, R.string.select_region, R.drawable.icon_widget_weather),
        FORTUNE(5, R.string.fortune),
        NEWS(6, R.string.setting_widget_news),
        RESTORE(7, R.string.setting_widget_restore),
        FEEDBACK(8, R.string.setting_widget_feedback);

        /**
         * These are fixed for every row: no row has a switch, an icon colour or a subtitle.
         */
        override val hasSwitch: Boolean = false
        override val iconColor: Int = 0
        override val subTitle: String? = null
        override val switchState: Boolean = false

        companion object {
            /**
             * An index that matches no constant gives null, and the tap is then ignored.
             */
            fun fromIndex(index: Int): AdapterItem? = values().find { it.index == index }
        }
    }

    private var adapter: WidgetSettingAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply { layoutManager = LinearLayoutManager(inflater.context) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        // The adapter's second callback argument is not used; only the index decides what happens.
        adapter = WidgetSettingAdapter(context, AdapterItem.values().toList()) { index, _ -> onItemClick(index) }
        (view as RecyclerView).adapter = adapter
        WidgetSettingLogger(context).logSettingView()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including the first, so the services row also reflects
        // changes made in its detail screen.
        adapter?.refreshServiceItem()
    }

    private fun onItemClick(index: Int) {
        // Every valid tap is logged, including taps on rows that do nothing else.
        val item = AdapterItem.fromIndex(index) ?: return
        val context = requireContext()
        WidgetSettingLogger(context).logSettingItemClick(item)
        // USER, SECTION_WIDGET, NEWS and FEEDBACK reach the else branch, so tapping them only logs
        // the click.
        when (item) {
            AdapterItem.COLOR -> startActivity(WidgetSettingDetailActivity.createIntent(context, SettingCategory.COLOR))
            AdapterItem.SERVICE -> {
                // The new badge on the services row is shown until the row is opened once.
                WidgetPreferences(context).setCanShowNewBadgeService(false)
                startActivity(WidgetSettingDetailActivity.createIntent(context, SettingCategory.SERVICE_SETTING_ICON))
            }
            AdapterItem.WEATHER -> SettingNavigationActivity.start(context, SettingNavigationActivity.SettingScreen.WEATHER_SETTING)
            AdapterItem.FORTUNE -> SettingNavigationActivity.start(context, SettingNavigationActivity.SettingScreen.FORTUNE_SETTING)
            AdapterItem.RESTORE -> {
                // Restoring opens no screen. It resets the stored modules and then redraws both
                // the portal and the compact widgets so they show the reset state.
                WidgetPreferences(context).resetModules()
                AppWidgetUpdater.updatePortal(context)
                AppWidgetUpdater.updateCompact(context)
            }
            else -> Unit
        }
    }
}
