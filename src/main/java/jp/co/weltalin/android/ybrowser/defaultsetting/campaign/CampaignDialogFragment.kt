/*
 * Shows a campaign dialog whose content and main button depend on the campaign dialog type stored
 * in preferences. show records the current campaign id as last shown and adds the fragment, along
 * with an optional result launcher that is later handed to the default setting helper.
 * onCreateDialog builds the preferences, binding and click handlers, and bindContent fills the
 * views for ENTRY, DEFAULT_BROWSER or TRY. Each main button logs, acts and notifies the host
 * through setFragmentResult keyed by the campaign id. ENTRY rebinds in place after marking entry,
 * moving the dialog on to whatever type the preferences then report.
 */
package jp.co.weltalin.android.ybrowser.defaultsetting.campaign

import android.app.Dialog
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.binding.DefaultSettingCampaignDialogBinding
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.common.IntentFactory
import jp.co.weltalin.android.ybrowser.defaultsetting.DefaultBrowserSettingHelper
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.CampaignPreferences
import jp.co.weltalin.android.ybrowser.util.ErrorLogger

class CampaignDialogFragment : DialogFragment() {

    private lateinit var binding: DefaultSettingCampaignDialogBinding
    private lateinit var campaignPreference: CampaignPreferences
    private lateinit var logger: CampaignLogger
    private lateinit var preferenceHelper: AppPreferences
    /**
     * Not kept in the arguments bundle, so only the instance built in show carries it; it may be
     * null and is passed on to DefaultBrowserSettingHelper as is.
     */
    private var resultLauncher: ActivityResultLauncher<Intent>? = null

    companion object Launcher {
        // キャンペーンダイアログの表示
        fun show(fragmentActivity: FragmentActivity, resultLauncher: ActivityResultLauncher<Intent>?) {
            val appPreference = AppPreferences(fragmentActivity)
            // 連続して表示しないため、表示したときの日付を保存
            appPreference.setLastShowedLaunchDialog(CampaignKeys.getCampaignIdForDate())

            val fragmentManager = fragmentActivity.supportFragmentManager
            fragmentManager.beginTransaction().apply {
                // Tagged with the class's simple name so the host can find the fragment by that
                // tag.
                add(CampaignDialogFragment().also { fragment ->
                    resultLauncher?.let {
                        fragment.resultLauncher = it
                    }
                }, CampaignDialogFragment::class.java.simpleName)
                // Lets the add go through even after the activity has saved its state, at the cost
                // of losing it if that state is restored.
                commitAllowingStateLoss()
            }
        }

        // キャンペーンダイアログの表示条件（現状は常に表示しない）
        fun isEligible(fragmentActivity: FragmentActivity, launcher: ActivityResultLauncher<Intent>?): Boolean {
            return false
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With no activity, no preferences or binding can be made, so the error is logged and the
        // base dialog is returned; the lateinit fields stay unset in that case.
        val activity = activity ?: run {
            ErrorLogger()
                .logError("Activity is null!")

            return super.onCreateDialog(savedInstanceState)
        }

        // Back press closes the dialog, while touches outside it are disabled further down.
        isCancelable = true
        preferenceHelper = AppPreferences(activity)
        campaignPreference = CampaignPreferences(requireContext())

        binding = DefaultSettingCampaignDialogBinding.inflate(LayoutInflater.from(activity))
        // bindContent also creates logger, which every click handler set here and below relies on.
        bindContent(requireActivity(), CampaignPreferences(requireContext()).campaignDialogType)
        binding.textCloseCampaignDialog.setOnClickListener {
            logger.logDialogCloseClick()
            dismiss()
        }
        // Opens the campaign detail page through the app's browser intent and then closes the
        // dialog.
        binding.textCampaignDetail.setOnClickListener {
            logger.logDetailClick()
            val url = Uri.parse("https://campaign.example/browser202208/lot?cmp-ref=dlg")
            startActivity(IntentFactory.createBrowserIntentWithOptions(requireContext(), url))
            dismiss()
        }
        val builder = AlertDialog.Builder(activity)
        val dialog = builder
            .setView(binding.root)
            .create()

        // ダイアログ外領域をタップ
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    // dialog内コンテンツ紐付け
    private fun bindContent(
        fragmentActivity: FragmentActivity,
        dialogType: CampaignDialogType
    ) {
        // Recreated on each call, including the rebind after entry, and it logs a view for the
        // type being shown.
        logger = CampaignLogger(fragmentActivity)
        logger.logDialogView(dialogType)

        when (dialogType) {
            // キャンペーン未参加
            CampaignDialogType.ENTRY -> {
                // タイトル
                binding.textTitleCampaignDialog.text = getString(R.string.title_dialog_campaign_entry)

                // 本文
                binding.imageCampaignDialog.setImageResource(R.drawable.img_dialog_camp_default_01)
                binding.textMsgCampaign.text = getString(R.string.msg_dialog_campaign_entry)
                binding.textMsgCampaignSub.visibility = View.GONE

                // ボタン
                binding.textCampaignDialog.text = getString(R.string.button_dialog_campaign_entry)
                binding.textCampaignDialog.setOnClickListener {
                    logger.logDialogClick(dialogType)

                    // キャンペーンへの参加管理
                    campaignPreference.markEntryStarted()
                    // Rebinding with the freshly read type swaps the content without dismissing:
                    // if marking entry makes the preferences report DEFAULT_BROWSER, the same
                    // dialog now shows the setting guide; NONE would dismiss it.
                    bindContent(fragmentActivity, campaignPreference.campaignDialogType)

                    // 親画面へ結果を通知
                    parentFragmentManager.setFragmentResult(CampaignKeys.getCampaignIdForDate(), Bundle())
                }
                // 閉じるボタン
                binding.textCloseCampaignDialog.text = getString(R.string.button_dialog_campaign_entry_close)
            }

            // 既定アプリ設定の案内
            CampaignDialogType.DEFAULT_BROWSER -> {
                // タイトル
                binding.textTitleCampaignDialog.text = getString(R.string.title_dialog_campaign_setting)

                // 本文
                binding.imageCampaignDialog.setImageResource(R.drawable.img_dialog_camp_default_02)
                binding.textMsgCampaign.text = getString(R.string.msg_dialog_campaign_setting)
                // Made visible here because ENTRY hides it and the same views can be rebound after
                // entry.
                binding.textMsgCampaignSub.visibility = View.VISIBLE

                // ボタン
                binding.textCampaignDialog.setText(R.string.message_default_setting_open)
                binding.textCampaignDialog.setOnClickListener {
                    logger.logDialogClick(dialogType)

                    // resultLauncher may be null when show was given none.
                    DefaultBrowserSettingHelper.launchDefaultSetting(fragmentActivity, resultLauncher)
                    campaignPreference.markCampaignShown()

                    // 親画面へ結果を通知
                    parentFragmentManager.setFragmentResult(CampaignKeys.getCampaignIdForDate(), Bundle())
                    dismiss()
                }
                // 閉じるボタン
                binding.textCloseCampaignDialog.text = getString(R.string.button_close)
            }

            // ミッション挑戦の案内
            CampaignDialogType.TRY -> {
                // タイトル
                binding.textTitleCampaignDialog.text = getString(R.string.title_dialog_campaign_try)
                // 本文
                binding.imageCampaignDialog.setImageResource(R.drawable.img_dialog_camp_default_03)
                // Both messages are hidden, so the image and the button carry this step.
                binding.textMsgCampaign.visibility = View.GONE
                binding.textMsgCampaignSub.visibility = View.GONE
                // ボタン
                binding.textCampaignDialog.text = getString(R.string.button_dialog_campaign_try)
                // Enabled explicitly and given the blue selector background; the other branches
                // leave these properties as inflated.
                binding.textCampaignDialog.isEnabled = true
                binding.textCampaignDialog.background =
                    ContextCompat.getDrawable(binding.root.context, R.drawable.selector_blue_button)
                binding.textCampaignDialog.setOnClickListener {
                    logger.logDialogClick(dialogType)
                    startActivity(Intent(requireContext(), CampaignMissionActivity::class.java))

                    // 親画面へ結果を通知
                    parentFragmentManager.setFragmentResult(CampaignKeys.getCampaignIdForDate(), Bundle())
                    dismiss()
                }
                binding.textCampaignDetail.visibility = View.GONE
                // 閉じるボタン
                binding.textCloseCampaignDialog.text = getString(R.string.button_close)
            }

            // ダイアログ表示しないタイプ
            else -> dismiss()
        }
    }

    // ダイアログ内タイプ
    enum class CampaignDialogType(val eventName: String, val paramType: String, @StringRes val buttonResId: Int) {
        NONE(
            "",
            "",
            R.string.empty
        ),

        ENTRY(
            "dialog_202208_entry",
            "entry",
            R.string.button_dialog_campaign_entry
        ),

        DEFAULT_BROWSER(
            "dialog_202208_setting",
            "setting",
            R.string.empty
        ),

        TRY(
            "dialog_202208_try",
            "try",
            R.string.button_dialog_campaign_try
        ),
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // 縦表示以外になったらキャンペーンダイアログを閉じる
        if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
            dismiss()
        }
    }
}
