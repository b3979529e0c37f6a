/*
 * Shows a dialog that offers to place the app's home screen widget, or opens a help page when the
 * launcher cannot pin widgets. The companion showIfNeeded decides from a stored version value and
 * the screen orientation, then adds the dialog with a transaction that tolerates state loss.
 * onAttach creates the logger before onCreateDialog binds the buttons. userActed records whether a
 * button closed the dialog, so onDismiss can log every other kind of closing.
 */
package jp.co.weltalin.android.ybrowser.dialog

import android.app.Dialog
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.binding.UpdateInfoDialogBinding
import app.updatenotice.UpdateNotifier
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.common.SnackbarDisplay
import jp.co.weltalin.android.ybrowser.preference.AppInfoPreferences
import jp.co.weltalin.android.ybrowser.setting.helper.HelperCategory
import jp.co.weltalin.android.ybrowser.setting.helper.HelperDetailActivity
import jp.co.weltalin.android.ybrowser.ult.UpdateInfoDialogLogger
import jp.co.weltalin.android.ybrowser.util.PinWidgetHelper

class WidgetPlacementDialog : DialogFragment() {
    /** ユーザが動作したか */
    private var userActed = false
    private lateinit var logger: UpdateInfoDialogLogger
    /**
     * Assigned in show before the fragment is added.
     */
    private var callback: Callback2? = null

    interface Callback2 {
        class PlacementCallbackA(private val activity: FragmentActivity) : Callback2
        class PlacementCallbackB(private val activity: FragmentActivity) : Callback2

        companion object {
            fun createCallbackA(activity: FragmentActivity): Callback2 = PlacementCallbackA(activity)
            fun createCallbackB(activity: FragmentActivity): Callback2 = PlacementCallbackB(activity)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!userActed) {
            logger.logCloseBackClick()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Created here so that it exists before onCreateDialog and onDismiss read it.
        logger = UpdateInfoDialogLogger(context)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // 縦向き以外になったらダイアログを閉じる
        if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
            // This dismissal leaves userActed false, so it is logged as a back/close.
            dismissAllowingStateLoss()
        }
    }

    /**
     * ダイアログに表示する文言を変更
     * (ウィジェット設置可否により、ボタンのテキストを切り替える)
     */
    private fun bindViews(binding: UpdateInfoDialogBinding) {
        logger.sendViewLog()

        val ctx = requireContext()
        val widgetManager = AppWidgetManager.getInstance(requireContext())
        val widgetPlacer = PinWidgetHelper(ctx, widgetManager)
        // Read once, and the same value picks both the button text and the click path, so the two
        // match.
        val canPinWidgets = widgetPlacer.canPinWidgets

        binding.updateButton.setText(
            getString(if (canPinWidgets) R.string.button_dialog_update_text else R.string.button_dialog_update_text_cannot_setting)
        )

        binding.updateButton.setOnClickListener { onPlaceWidgetClick(this@WidgetPlacementDialog, canPinWidgets, widgetPlacer, it) }
        binding.closeText.setOnClickListener { onLaterClick(this@WidgetPlacementDialog, it) }
    }

    private fun onPlaceWidgetClick(
        dialog: WidgetPlacementDialog,
        canPinWidgets: Boolean,
        widgetPlacer: PinWidgetHelper,
        view: View,
    ) {
        dialog.userActed = true
        dialog.logger.logPositiveClick()
        when (canPinWidgets) {
            true -> {
                // The success message is wrapped in a pending intent from SnackbarDisplay and
                // passed along with the pin request.
                val successPi = SnackbarDisplay.helper.createPendingIntent(
                    dialog.requireContext(), dialog.getString(R.string.message_snackbar_success_place_widget)
                )
                widgetPlacer.pinDeviceWidgetFallback(successPi)
            }
            false -> {
                val context = dialog.requireContext()
                // Without pin support, the help screen for widget installation opens instead.
                dialog.startActivity(
                    HelperDetailActivity.createIntent(
                        context,
                        HelperCategory.WIDGET_INSTALLATION.index
                    )
                )
            }
        }

        dialog.dismissAllowingStateLoss()
    }

    private fun onLaterClick(dialog: WidgetPlacementDialog, view: View) {
        dialog.userActed = true
        dialog.logger.logCloseClick()
        dialog.dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val binding = UpdateInfoDialogBinding.inflate(layoutInflater)
        this.bindViews(binding)
        // Building the dialog also cancels the update notification.
        UpdateNotifier.cancelUpdateNotification(requireContext())

        return AlertDialog.Builder(requireActivity(), R.style.SettingAlertDialogStyleN)
            .setView(binding.root)
            .create()
    }

    companion object {
        /**
         * 表示対象外のケースであるか
         */
        fun isExcluded(context: Context): Boolean {
            return false
        }

        fun isWidgetSupported(context: Context): Boolean {
            // True once the stored update info version reaches 69. showIfNeeded then returns at
            // once without writing the preference.
            return AppInfoPreferences(context).updateInfoVersion >= 69
        }

        /**
         * ウィジェット配置関連のダイアログを表示すべきか判定し、必要であれば表示をする。
         *
         * @return ダイアログを表示した場合には、{@code true}。
         */
        fun showIfNeeded(fragmentActivity: FragmentActivity, callback: Callback2): Boolean {
            val context = fragmentActivity.applicationContext
            val prefs = AppInfoPreferences(context)

            if (isWidgetSupported(context)) {
                return false
            }

            // ダイアログの表示判定をしたことを記録する
            prefs.setUpdateInfoVersion()

            // The version is recorded before the orientation and exclusion checks, so a call in
            // landscape still records it even though nothing is shown.
            if (fragmentActivity.resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
                // 縦向きのときのみ表示する
                return false
            }

            // isExcluded returns false for any context, so this check lets every call through.
            if (isExcluded(fragmentActivity)) {
                return false
            }

            show(fragmentActivity, callback)
            return true
        }

        fun show(fragmentActivity: FragmentActivity, callback: Callback2) {
            val ft = fragmentActivity.supportFragmentManager.beginTransaction()
            WidgetPlacementDialog().also { it.callback = callback }.apply {
                ft.add(this, WidgetPlacementDialog::class.java.getSimpleName())
            }
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state, though the dialog may then be missing after a restore.
            ft.commitAllowingStateLoss()
        }
    }
}
