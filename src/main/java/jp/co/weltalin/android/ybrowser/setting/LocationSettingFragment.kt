/*
 * Shows a two-row location settings list: a switch that toggles geolocation and a row that asks
 * before clearing stored location data. As in the input-suggestion screen, the enum constants are
 * the rows, and updateSubTitles copies the stored geolocation flag into ENABLE_LOCATION.
 * Confirming the delete dialog clears nothing here. It posts
 * ClearStoredDataEvent.LOCATION_PERMISSION on the default EventBus for whichever subscriber
 * handles it, then shows a snackbar right away.
 */
package jp.co.weltalin.android.ybrowser.setting

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.browser.event.ClearStoredDataEvent
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.ult.LocationSettingLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenName
import jp.co.weltalin.android.ybrowser.util.SnackbarUtils
import org.greenrobot.eventbus.EventBus

class LocationSettingFragment : Fragment() {

    private lateinit var preference: AppPreferences
    private lateinit var fragmentActivity: FragmentActivity
    private lateinit var settingsMenu: SettingListController
    private lateinit var logger: LocationSettingLogger

    /**
     * Loads the switch state before any tap is handled; the click lambda depends on the lateinit
     * fields set here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.also { fragmentActivity = it }
        preference = AppPreferences(fragmentActivity)
        AdapterItem.updateSubTitles(fragmentActivity)
        logger = LocationSettingLogger(fragmentActivity).apply { logSettingView() }
        ScreenLogger.builder()
                .screenName(ScreenName.SETTING_LOCATION)
                .context(requireContext())
                .send()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // the listener yields the shown dialog for DELETE_HISTORY, so it is passed as a Unit-returning function
        @Suppress("UNCHECKED_CAST")
        return BaseSettingsViewBuilder.createView(inflater, container, items, onItemClickListener as (Int) -> Unit)?.let {
            settingsMenu = it.second
            return@let it.first
        }
    }

    private val items = AdapterItem.items

    /**
     * Positions map to rows through fromIndex, and each tap is logged before it is acted on.
     */
    private val onItemClickListener = { position: Int ->
        AdapterItem.fromIndex(position).let { item ->
            logger.logItemClick(item)
            when (item) {
                AdapterItem.ENABLE_LOCATION -> {
                    preference.setGeolocationEnabled(!preference.isGeolocationEnabled())
                    // Passes true, so only the enum state is reloaded and settingsMenu.refresh is
                    // not called.
                    refreshMenu(item.hasSwitch)
                }
                AdapterItem.DELETE_HISTORY -> {
                    // The dialog layout is inflated without a parent; inside apply, this is the
                    // inflated View, so getString resolves to the fragment's method.
                    LayoutInflater.from(requireContext()).inflate(R.layout.layout_simple_alert_dialog, null).apply {
                        findViewById<TextView>(R.id.text_title).text = getString(R.string.setting_delete_position_history)
                        findViewById<TextView>(R.id.text_message).text = getString(R.string.setting_delete_position_history_dialog_msg)
                    }.let {
                        // The Cancel button has no listener, so it only closes the dialog; the
                        // event and snackbar happen only on OK.
                        AlertDialog.Builder(requireContext(), R.style.SettingAlertDialogStyleN)
                                .setView(it)
                                .setPositiveButton(R.string.ok) { _, _ ->
                                    EventBus.getDefault().post(ClearStoredDataEvent.LOCATION_PERMISSION)
                                    SnackbarUtils.showSnackbar(fragmentActivity, R.string.snackbar_delete)
                                }
                                .setNegativeButton(R.string.cancel, null)
                                .show()
                    }
                }
            }
        }
    }

    /**
     * Reloads the rows from preferences, and calls settingsMenu.refresh only for rows without a
     * switch: refreshMenu(false) reloads then refreshes, while refreshMenu(true) only reloads.
     */
    private fun refreshMenu(hasSwitch: Boolean) {
        AdapterItem.updateSubTitles(fragmentActivity)
        if (!hasSwitch) {
            settingsMenu.refresh()
        }
    }

    /**
     * Rows default to hasSwitch false; ENABLE_LOCATION is the only one that opts in.
     */
    enum class AdapterItem(
        @StringRes override val titleId: Int,
        override val hasSwitch: Boolean = false
    ) : SettingItem {
        ENABLE_LOCATION(R.string.setting_enable_location, true),
        DELETE_HISTORY(R.string.setting_delete_position_history);

        @DrawableRes override val iconId: Int = 0
        override var subTitle: String? = null
        override var isHidden: Boolean = false
        override var isItemViewEnabled: Boolean = true
        override val isSection: Boolean = false
        override var isSwitchChecked: Boolean = false

        companion object {
            /**
             * Positions other than 0 and 1 fall back to ENABLE_LOCATION, so such a tap toggles
             * geolocation.
             */
            fun fromIndex(index: Int) = values().firstOrNull { it.ordinal == index } ?: ENABLE_LOCATION
            val items = values().toList()
            /**
             * Only ENABLE_LOCATION is updated; DELETE_HISTORY keeps a null subtitle and an
             * unchecked switch state.
             */
            fun updateSubTitles(context: Context) {
                ENABLE_LOCATION.isSwitchChecked = AppPreferences(context).isGeolocationEnabled()
                ENABLE_LOCATION.subTitle = context.getString(R.string.setting_enable_location_description)
            }
        }
    }
}
