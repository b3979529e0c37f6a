/*
 * Asks the user whether an origin may use geolocation and reports the choice to a
 * GeolocationPermissions.Callback. show() stores the pending origin and callback, checks the
 * retain box and names the origin's host. respond() invokes the callback and clears the pending
 * pair, so later calls do nothing until the next show(). Deny answers false and closes the dialog.
 * Allow posts a HeaderExpandDispatcher event and closes the dialog without calling respond here.
 */
package jp.co.weltalin.android.ybrowser.browser

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.webkit.GeolocationPermissions.Callback
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.browser.HeaderExpandDispatcher
import jp.co.weltalin.android.ybrowser.R
import org.greenrobot.eventbus.EventBus

class GeolocationPrompt(context: Context) {
    private val retainCheckBox: CheckBox
    private val messageView: TextView
    private val dialog: AlertDialog
    private var pendingOrigin: String? = null
    private var pendingCallback: Callback? = null

    init {
        val inflater = LayoutInflater.from(context)
        val contents = inflater.inflate(R.layout.view_geolocation_permissions_prompt, null)
        retainCheckBox = contents.findViewById<CheckBox>(R.id.check_retain)
        messageView = contents.findViewById<TextView>(R.id.message)
        contents.findViewById<View>(R.id.view_deny).setOnClickListener { onDenyClick(it) }
        contents.findViewById<View>(R.id.view_allow).setOnClickListener { onAllowClick(it) }

        dialog = AlertDialog.Builder(context, R.style.SettingAlertDialogStyleN)
            .setView(contents)
            .create()
    }

    private fun onDenyClick(@Suppress("UNUSED_PARAMETER") v: View) {
        respond(false, false)
        hide()
    }

    private fun onAllowClick(@Suppress("UNUSED_PARAMETER") v: View) {
        EventBus.getDefault().post(HeaderExpandDispatcher())
        hide()
    }

    private fun isRetained(answer: Boolean, onDismiss: Boolean): Boolean {
        // Retention needs the box to be checked. It also needs either an allow, or a deny that did
        // not come from dismissal. For example, the deny button (false, false) with the box
        // checked is retained, while (false, true) is not.
        return (answer || !onDismiss) && retainCheckBox.isChecked
    }

    fun hide() {
        dialog.dismiss()
    }

    fun respond(answer: Boolean, onDismiss: Boolean) {
        // Without a pending origin and callback there is nothing to answer, so repeated calls are
        // no-ops.
        val origin = pendingOrigin ?: return
        val callback = pendingCallback ?: return
        callback.invoke(origin, answer, isRetained(answer, onDismiss))
        pendingCallback = null
        pendingOrigin = null
    }

    fun show(origin: String, callback: Callback) {
        pendingOrigin = origin
        pendingCallback = callback
        // Each new prompt starts with the retain box checked.
        retainCheckBox.isChecked = true
        val host = Uri.parse(origin).host
        // If the origin has no host, for example when it cannot be parsed as a URL with an
        // authority, the whole origin string is shown.
        val displayName = host?.takeIf { it.isNotEmpty() } ?: origin
        messageView.text = messageView.resources.getString(R.string.geolocation_permissions_prompt_message, displayName)
        dialog.show()
    }
}
