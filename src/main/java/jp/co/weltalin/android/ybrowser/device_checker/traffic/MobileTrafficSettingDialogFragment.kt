/*
 * Builds the dialog where the user sets a mobile traffic limit or chooses unlimited, and picks a
 * monthly reset day. All of it is saved into DeviceCheckerPreference when OK is pressed.
 * onCreateDialog inflates the layout, fills the fields from the saved preferences, and attaches a
 * MobileTrafficLimitWatcher whose callback restyles the input. The unlimited checkbox, the text
 * callback and the show listener all call updateInputState, so each change re-derives whether the
 * input is enabled and whether OK can be pressed. onChangedSetting runs after saving, just before
 * the dialog closes.
 */
package jp.co.weltalin.android.ybrowser.device_checker.traffic

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment

import com.google.android.material.textfield.TextInputLayout

import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.DeviceCheckerPreference
import jp.co.weltalin.android.ybrowser.ult.TrafficSettingDialogLog
import jp.co.weltalin.android.ybrowser.util.ActivityLabelUtils

/**
 * モバイル通信量制限設定ダイアログ。
 *
 * [onChangedSetting] は設定の保存後に呼び出されるコールバック。
 */
class MobileTrafficSettingDialogFragment(
    private val onChangedSetting: () -> Unit = {}
) : DialogFragment() {

    // Both are assigned at the start of onCreateDialog and used by listeners created there, so
    // nothing may touch them before that method runs.
    private lateinit var logger: TrafficSettingDialogLog
    private lateinit var preference: DeviceCheckerPreference

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The system recreates this dialog through the no-argument constructor, without
        // onChangedSetting, so OK would no longer refresh the caller: the dialog is closed instead.
        if (savedInstanceState != null) dismiss()
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        logger = TrafficSettingDialogLog(
            requireContext()
        )
        preference = DeviceCheckerPreference(requireContext())

        val view = LayoutInflater.from(requireContext()).inflate(
            R.layout.fragment_dialog_mobile_traffic_limit_setting,
            null
        )

        val textInputMobileTrafficLimit =
            view.findViewById<TextInputLayout>(R.id.text_input_mobile_traffic_limit)
        val editMobileTrafficLimit = textInputMobileTrafficLimit.editText
        val checkUnlimited = view.findViewById<CheckBox>(R.id.check_unlimited)
        val resetDateSpinner = view.findViewById<AppCompatSpinner>(R.id.spinner)

        logger.sendViewLog()

        // The positive button gets a null listener here. Its real handler is set in the show
        // listener below and replaces the default auto-dismiss, so OK closes the dialog only
        // through the explicit dismiss after saving.
        val dialog = AlertDialog.Builder(requireContext(), R.style.SettingAlertDialogStyleN)
            .setView(view)
            .setPositiveButton(R.string.go_to_setting, null)
            .setNegativeButton(R.string.cancel) { _, _ ->
                logger.logCancelClick()
            }
            .create()

        dialog.setOnShowListener {
            // OK ボタンはダイアログ表示後に取得できるため、ここで状態とリスナーを設定する
            val positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                ?: return@setOnShowListener
            // By show time the checkbox already holds the saved unlimited flag and the field holds
            // the saved threshold, so OK starts enabled or disabled to match them.
            updateInputState(checkUnlimited.isChecked, textInputMobileTrafficLimit, dialog)

            positiveButton.setOnClickListener {
                logger.logOkClick()

                // When unlimited is checked, the typed text is ignored and not saved.
                if (checkUnlimited.isChecked) {
                    preference.setUnlimitedTraffic()
                } else {
                    val trafficLimit = editMobileTrafficLimit?.text.toString()
                    preference.setTrafficThresholdFromText(trafficLimit)
                }

                // 通信量確認日の保存
                val selectedDate = resetDateSpinner.selectedItem
                    ?.toString()
                    ?.toIntOrNull()
                    ?: 1
                // A missing selection or a non-numeric item falls back to day 1, the spinner's
                // first entry.
                preference.setTrafficResetDate(selectedDate)

                // The callback runs before dismiss, while the dialog is still showing.
                onChangedSetting()
                dialog.dismiss()
            }
        }

        // The watcher is attached only after this prefill, so setText here does not trigger
        // validation, and the error flag is set by hand instead. With no saved threshold and
        // unlimited off, errorEnabled starts true, which keeps OK disabled until a valid value is
        // typed.
        editMobileTrafficLimit?.let { editText ->
            // 保存済みの設定を入力欄とエラー状態に反映する
            if (preference.isUnlimitedTraffic()) {
                textInputMobileTrafficLimit.setErrorEnabled(false)
            } else {
                if (!preference.isTrafficThresholdUnset()) {
                    editText.setText(preference.getTrafficThresholdText())
                    textInputMobileTrafficLimit.setErrorEnabled(false)
                } else {
                    textInputMobileTrafficLimit.setErrorEnabled(true)
                }
            }

            val textInputLayout = textInputMobileTrafficLimit

            val textInputWatcher = object : MobileTrafficLimitWatcher.Callback {
                override fun showValidation(isInvalid: Boolean, message: Int) {
                    // setErrorEnabled must run before the updateInputState call at the end,
                    // because that method reads isErrorEnabled to decide whether OK is enabled.
                    textInputLayout.setErrorEnabled(isInvalid)
                    textInputLayout.setHelperText(getString(message))
                    if (isInvalid) {
                        textInputLayout.setHelperTextColor(
                            context?.getColorStateList(R.color.mobile_traffic_dialog_helper_text_error_n)
                        )
                        textInputLayout.editText?.setBackgroundResource(
                            R.drawable.selector_mobile_traffic_dialog_edit_text_error_bg
                        )
                    } else {
                        textInputLayout.setHelperTextColor(context?.getColorStateList(R.color.primary_text_n))
                        textInputLayout.editText?.setBackgroundResource(
                            R.drawable.selector_mobile_traffic_dialog_edit_text_bg
                        )
                    }
                    updateInputState(checkUnlimited.isChecked, textInputLayout, dialog)
                }
            }
            editText.addTextChangedListener(
                MobileTrafficLimitWatcher(
                    textInputLayout,
                    textInputWatcher
                )
            )
        }

        val textConfirmTrafficValue = view.findViewById<TextView>(R.id.text_confirm_traffic_value)
        val confirmIntent = Intent(Settings.ACTION_DATA_USAGE_SETTINGS)

        // Checks the application can be launched to display the message
        val labelConfirmIntent = ActivityLabelUtils.getResolvedAppLabel(context, confirmIntent)
        // The link to the system data usage screen is shown only when getResolvedAppLabel returns
        // a non-empty label for that intent. This means the startActivity below is reachable only
        // when the intent resolved to a labelled app.
        textConfirmTrafficValue.isVisible = !labelConfirmIntent.isNullOrEmpty()
        textConfirmTrafficValue.setOnClickListener {
            logger.logConfirmClick()
            startActivity(confirmIntent)
        }

        // 確認リンクを表示しない場合はチェックボックスの上余白を調整する
        if (textConfirmTrafficValue.visibility == View.GONE) {
            // Setting isVisible to false makes the view GONE, so this branch runs exactly when the
            // link is hidden. The checkbox then gets a top margin of margin8, and its right and
            // bottom margins become 0.
            val margin8 = resources.getDimensionPixelSize(R.dimen.margin8)
            val layoutParams = checkUnlimited.layoutParams as? ViewGroup.MarginLayoutParams
            layoutParams?.setMargins(layoutParams.leftMargin, margin8, 0, 0)
            checkUnlimited.layoutParams = layoutParams
        }

        // 容量無制限の場合の制御
        checkUnlimited.isChecked = preference.isUnlimitedTraffic()
        // isChecked is set just above, before this listener exists, so restoring the saved flag
        // does not call updateInputState; the show listener does that instead.
        checkUnlimited.setOnCheckedChangeListener { _, isChecked ->
            updateInputState(isChecked, textInputMobileTrafficLimit, dialog)
        }

        // 通信量確認日のドロップダウンリスト作成
        val dateContext = requireContext()
        val spinnerAdapter =
            ArrayAdapter<String>(dateContext, R.layout.layout_spinner_item)
        // Entries are the days 1 to 31 in order, so day d sits at position d - 1.
        for (i in 1..31) {
            spinnerAdapter.add(i.toString())
        }
        resetDateSpinner.adapter = spinnerAdapter
        spinnerAdapter.setDropDownViewResource(R.layout.layout_spinner_dropdown_item)

        // 保存されている通信量確認日の取得とUI反映
        val savedTrafficResetDate = preference.getTrafficResetDate()
        // A saved day outside 1..31 leaves the spinner on position 0, which is day 1.
        if (savedTrafficResetDate in 1..31) {
            resetDateSpinner.setSelection(savedTrafficResetDate - 1)
        }

        view.findViewById<ImageView>(R.id.image_info).setOnClickListener {
            logger.logInfoClick()
            // The popup is sized from the dialog content view's width and height as read at click
            // time, after the view has been laid out.
            TrafficInfoPopup(
                requireContext(),
                Point(view.width, view.height)
            ).showAnchoredTo(it)
        }

        return dialog
    }

    // OK is enabled when unlimited is checked, or when the text is non-empty and no error is shown. The
    // input is disabled while unlimited is checked.
    private fun updateInputState(
        isUnlimitedTrafficChecked: Boolean,
        textInputLayout: TextInputLayout,
        dialog: AlertDialog
    ) {
        textInputLayout.isEnabled = !isUnlimitedTrafficChecked
        // 無制限でない場合は入力がなければ OK ボタンを無効にする
        val isOkButtonEnabled = isUnlimitedTrafficChecked || (
            !textInputLayout.editText?.text.isNullOrEmpty() && !textInputLayout.isErrorEnabled
        )
        // getButton returns null until the dialog is shown, so calls made before then change only
        // the input's enabled state.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.isEnabled = isOkButtonEnabled
    }

    companion object
}
