/*
 * Starts read-aloud of text through the separate vassist app, or explains to the user why it can't
 * start. resolveState checks that the app is installed and that its signature matches this app's
 * own. readAloud either starts speaking, keeps the screen on and warns about muted audio, or
 * passes the state to handleState. handleState shows an install dialog or a signature error
 * dialog.
 */
package jp.co.weltalin.android.ybrowser.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.dialog.SimpleDialogCreator
import jp.co.weltalin.android.ybrowser.quest.QuestItem
import jp.co.weltalin.android.ybrowser.ult.VassistInstallDialogLogger
import jp.co.weltalin.android.ybrowser.ult.VassistInstallDialogLogger.From
import readaloud.ReadAloudSuggest

object ReadAloudUtils {

    enum class State {
        READY,
        NOT_INSTALLED,
        SIGNATURE_ERROR
    }

    private fun resolveState(context: Context): State {
        val packageManager = context.packageManager

        // Installation is checked before the signature. For a missing package, checkSignatures
        // returns SIGNATURE_UNKNOWN_PACKAGE, which would otherwise be reported as SIGNATURE_ERROR.
        return when {
            packageManager.isVassistNotInstalled() -> State.NOT_INSTALLED
            context.hasSignatureMismatch() -> State.SIGNATURE_ERROR
            else -> State.READY
        }
    }
    /**
     * Any result other than SIGNATURE_MATCH counts as a mismatch, including SIGNATURE_NO_MATCH.
     */
    private fun Context.hasSignatureMismatch() =
        PackageManager.SIGNATURE_MATCH != packageManager.checkSignatures(
            "jp.co.weltalin.android.vassist",
            packageName
        )

    private fun PackageManager.isVassistNotInstalled(): Boolean {
        val intent = Intent("jp.co.weltalin.android.vassist.ACTION_READALOUD_ACTIVITY")
        // The app counts as installed only if some activity resolves the read-aloud action. A null
        // or empty list means NOT_INSTALLED.
        val resolveInfoList = queryIntentActivities(intent, 0)
        return resolveInfoList.isNullOrEmpty()
    }

    private fun speakText(activity: Activity, text: String) {
        ReadAloudSuggest.show(text, activity, 601)
    }

    @JvmStatic
    fun readAloud(activity: FragmentActivity, text: String, from: From) {
        when (val state = resolveState(activity.applicationContext)) {
            State.READY -> {
                speakText(activity, text)
                // 読み上げ中は画面OFFにならないように
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                // The READING_NEWS quest is cleared only when reading was started from a search
                // link.
                if (from == From.ACTION_SEARCH_LINK) {
                    QuestItem.READING_NEWS.clear(activity)
                }

                // VASSIST呼び出し時の音量チェック
                val am = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                // 音量がミュートもしくは0の場合はToast表示
                if (am.isStreamMute(AudioManager.STREAM_MUSIC) ||
                    am.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                    Toast.makeText(activity, R.string.toast_mute, Toast.LENGTH_SHORT).show()
                }
            } else -> {
                handleState(activity, state, from)
            }
        }
    }

    /**
     * READY never reaches this method, and it falls into the else branch, which does nothing.
     */
    private fun handleState(activity: FragmentActivity, state: State?, from: From) {
        when (state) {
            State.NOT_INSTALLED -> {
                activity.showInstallDialog(from)
            }
            State.SIGNATURE_ERROR -> {
                activity.showSignatureErrorDialog()
            }
            else -> Unit
        }
    }

    private fun FragmentActivity.showInstallDialog(from: From) {
        val installDialogLogger = VassistInstallDialogLogger(this)
        installDialogLogger.sendInstallDialogView(from)
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_install_vassist, null)
        // The dialog is built before the install button listener is set, so that the listener can
        // cancel it.
        val dialog = AlertDialog.Builder(this, R.style.SettingAlertDialogStyleN)
            .setNegativeButton(R.string.button_close) { dialog, which ->
                // 閉じるボタン押下時
                installDialogLogger.sendCloseClick()
                dialog.cancel()
            }.create()
        dialogView.findViewById<View>(R.id.button_install).setOnClickListener { view ->
            installDialogLogger.sendInstallClick()
            // After opening the store page, the listener cancels the dialog so it isn't left
            // behind the store screen.
            IntentHelper.openMarketPageWithReferrer(
                this,
                "jp.co.weltalin.android.vassist",
                "ybrowser"
            )
            dialog.cancel()
        }
        // The inflated layout is set on the created dialog before show(), so the custom install
        // button appears above the close button.
        dialog.setView(dialogView)
        dialog.show()
    }

    private fun Context.showSignatureErrorDialog() {
        // Shows a simple dialog with the read-aloud title, the signature error text and an OK
        // button. No listener is attached.
        SimpleDialogCreator.simpleDialog(
            this,
            R.string.vassist_read_aloud_dlg_title,
            R.string.error_vassist_signature,
            R.string.button_ok,
            null
        ).show()
    }
}
