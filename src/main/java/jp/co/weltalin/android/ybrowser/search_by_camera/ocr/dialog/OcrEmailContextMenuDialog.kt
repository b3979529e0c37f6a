/*
 * Shows a context menu for an email address read by OCR, with search, copy and send-mail entries.
 * initView creates the logger and puts the address in the header; handleOnItemClick maps the
 * tapped entry's id to one private action, which calls an inherited helper or the host activity
 * and then logs the click. The dialog is dismissed after every click.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.ocr.dialog

import android.view.View
import android.widget.TextView

import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.context_dialog.contact.BaseIconContextMenuDialog
import jp.co.weltalin.android.ybrowser.context_dialog.contact.ContextMenuIconItem
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode
import jp.co.weltalin.android.ybrowser.search_by_camera.ocr.OcrClickListener

import app.camera.logging.CameraModeEmailLog

class OcrEmailContextMenuDialog(
        private val email: String,
        private val cameraMode: CameraMode
) :
        BaseIconContextMenuDialog() {

    /**
     * Null until initView runs, so every use goes through ?. and a click or show event before then
     * happens without being logged.
     */
    private var logger: CameraModeEmailLog? = null

    private fun copyContact() {
        copyString(email)
        showSnackBar(R.string.msg_context_menu_email_copied)
        logger?.clickCopyEmail()
    }

    /**
     * If the host activity does not implement OcrClickListener the as? cast gives null, so the tap
     * only logs.
     */
    private fun searchContact() {
        (activity as? OcrClickListener)?.onClickAsagiText(email)
        logger?.clickSearch()
    }

    private fun sendMail() {
        sendMail(email)
        logger?.clickSendEmail()
    }

    override fun getItems(): List<ContextMenuIconItem> {
        return items
    }

    /**
     * The action runs first, then the dialog is dismissed; an id not listed here changes nothing
     * but still closes the dialog.
     */
    override fun handleOnItemClick(item: ContextMenuIconItem) {
        when (item.id) {
            R.id.yb_menu_context_contact_copy -> copyContact()
            R.id.yb_menu_context_contact_search -> searchContact()
            R.id.yb_menu_context_contact_send_mail -> sendMail()
        }
        dismissAllowingStateLoss()
    }

    override fun onDialogShow() {
        logger?.logLinks()
    }

    override fun initView(view: View) {
        super.initView(view)
        logger = CameraModeEmailLog(requireContext(), cameraMode)
        view.findViewById<TextView>(R.id.tv_contact).text = email
    }

    companion object {
        /**
         * Kept in the companion, so every instance returns this same list from getItems; only the
         * search entry passes true as its fourth argument.
         */
        private val items: List<ContextMenuIconItem> = listOf(
                ContextMenuIconItem(R.id.yb_menu_context_contact_search, R.drawable.ic_new_tab_vector, R.string.title_context_menu_mail_search, true),
                ContextMenuIconItem(R.id.yb_menu_context_contact_copy, R.drawable.ic_copy_blue, R.string.title_context_menu_mail_copy),
                ContextMenuIconItem(R.id.yb_menu_context_contact_send_mail, R.drawable.ic_notification_mail_small, R.string.title_context_menu_mail_send)
        )
    }
}
