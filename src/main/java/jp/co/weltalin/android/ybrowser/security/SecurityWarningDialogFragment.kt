/*
 * Shows a warning dialog for a URL the security check flagged, with its text chosen by the
 * server's status string. Callers use show, which stores url and status in the fragment arguments.
 * onCreateDialog maps the status to a Status entry, fills the message views, and logs and counts
 * the warning once. It then wires three buttons: stop, open the related settings screen, or allow
 * the URL, which marks it OK in SecurityCheckCache and asks the browser to load it through
 * EventBus.
 */
package jp.co.weltalin.android.ybrowser.security

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.browser.event.WebViewEvent
import jp.co.weltalin.android.ybrowser.room.usecase.SecurityReportUseCase
import jp.co.weltalin.android.ybrowser.setting.SettingsCategory
import jp.co.weltalin.android.ybrowser.setting.YBrowserSettingsDetailActivity
import jp.co.weltalin.android.ybrowser.ult.SecurityCheckLogger
import jp.co.weltalin.android.ybrowser.ult.SecurityWarningDialogUltLogger

import org.greenrobot.eventbus.EventBus

class SecurityWarningDialogFragment : DialogFragment() {

    /**
     * Each entry pairs the texts and settings category shown for one server verdict with the
     * status string the server sends; DELETE maps to INAPPROPRIATE and WARNING to ILLEGAL.
     */
    enum class Status(
        @StringRes val messageId: Int,
        @StringRes val subMessageId: Int,
        val category: SettingsCategory,
        val serverSideName: String
    ) {
        INAPPROPRIATE(
            R.string.message_security_warning_inappropriate,
            R.string.sub_message_security_warning_inappropriate,
            SettingsCategory.INAPPROPRIATE_SITE_CHECK,
            "DELETE"
        ),
        ILLEGAL(
            R.string.message_security_warning_illegal,
            R.string.sub_message_security_warning_illegal,
            SettingsCategory.ILLEGAL_SITE_CHECK,
            "WARNING"
        );

        companion object {
            /**
             * The match ignores case. OK, N_A, null or any unknown name returns null, and the
             * dialog then falls back to the superclass's plain Dialog.
             */
            fun fromServerSideName(name: String?): Status? = values().find { it.serverSideName.equals(name, true) }
        }

        /**
         * サーバから受け取った警告数を送信する
         */
        fun increaseWarningAsync(useCase: SecurityReportUseCase) {
            when (this) {
                ILLEGAL -> useCase.incrementIllegalWarningAsync()
                INAPPROPRIATE -> useCase.incrementInappropriateWarningAsync()
            }
        }
    }

    companion object {
        fun newInstance(url: String?, status: String?): DialogFragment {
            val instance = SecurityWarningDialogFragment()
            instance.arguments = bundleOf(
                "url" to url,
                "status" to status
            )
            return instance
        }

        /**
         * ダイアログのインスタンスを生成して表示する.
         *
         * @param url 警告対象のURL
         * @param status サーバから判定されたステータス
         *                    "OK" |
         *                    "N_A" |
         *                    "WARNING" |
         *                    "DELETE"
         */
        fun show(context: Context, url: String?, status: String?) {
            // The context must be a FragmentActivity or the cast throws. commitAllowingStateLoss
            // lets the dialog be added even after the activity saved its state, but then it may be
            // lost if that state is restored.
            val transaction = (context as FragmentActivity).supportFragmentManager.beginTransaction()
            transaction.add(newInstance(url, status), SecurityWarningDialogFragment::class.java.simpleName)
            transaction.commitAllowingStateLoss()
        }
    }

    private fun buildSettingsIntent(activityContext: Context, status: Status): Intent =
        YBrowserSettingsDetailActivity.createIntentWithHighlight(activityContext, status.category.index, status.messageId)

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A missing argument, an unknown status or a detached context ends with the superclass's
        // plain Dialog instead of the warning.
        val args = arguments ?: return super.onCreateDialog(savedInstanceState)
        val status = Status.fromServerSideName(args.getString("status")) ?: return super.onCreateDialog(savedInstanceState)
        val activityContext = context ?: return super.onCreateDialog(savedInstanceState)
        val view = LayoutInflater.from(activityContext)
            .inflate(R.layout.dialog_security_warning, null)

        view.findViewById<TextView>(R.id.message)
            .setText(status.messageId)
        view.findViewById<TextView>(R.id.sub_message)
            .setText(status.subMessageId)

        val url = args.getString("url") ?: return super.onCreateDialog(savedInstanceState)
        // This runs only on the first creation, so a recreated fragment does not log or count again.
        if (savedInstanceState == null) {
            SecurityCheckLogger(activityContext).sendWarningEvent(url)
            status.increaseWarningAsync(SecurityReportUseCase(activityContext))
        }

        // The page view is logged on every creation, including after recreation, unlike the
        // warning event above.
        val ultLogger = SecurityWarningDialogUltLogger(activityContext).apply {
            logPageView(status.name)
        }

        return AlertDialog.Builder(activityContext)
            .setIcon(R.drawable.ic_dialog_alert)
            .setTitle(R.string.title_security_warning)
            .setView(view)
            .setPositiveButton(R.string.button_positive_security_warning) { di, _ ->
                ultLogger.logStop()
                di.dismiss()
            }
            .setNeutralButton(R.string.button_neutral_security_warning) { di, _ ->
                ultLogger.logSetting()
                activityContext.startActivity(buildSettingsIntent(activityContext, status))
                // cancel, used here and on the allow button, also reports a cancel to the
                // DialogFragment, while the stop button only dismisses.
                di.cancel()
            }
            .setNegativeButton(R.string.button_negative_security_warning) { di, _ ->
                ultLogger.logAllow()
                // The OK entry is stored before the load event is posted, so it is already in
                // place when the reload is handled.
                SecurityCheckCache.putStatus(url, "OK")
                EventBus.getDefault().post(WebViewEvent.loadUrl(WebViewEvent.From.DIALOG, url))
                di.cancel()
            }
            .create()
    }
}
