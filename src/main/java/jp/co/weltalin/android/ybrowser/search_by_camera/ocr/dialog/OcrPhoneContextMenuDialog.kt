/*
 * Shows a context menu for a phone number read by OCR, with search, copy, add-contact and call
 * entries. initView creates the logger and writes the number into the header. onDialogShow logs
 * the menu view. handleOnItemClick dispatches the tapped entry's id to one private action that
 * passes the number to an inherited helper or to the host activity and then logs the click, and it
 * dismisses the dialog afterwards in every case.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.ocr.dialog

import android.view.View
import android.widget.TextView

import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.context_dialog.contact.BaseIconContextMenuDialog
import jp.co.weltalin.android.ybrowser.context_dialog.contact.ContextMenuIconItem
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode
import jp.co.weltalin.android.ybrowser.search_by_camera.ocr.OcrClickListener

import app.camera.logging.CameraModeContextMenuLogger

class OcrPhoneContextMenuDialog(
        private val number: String,
        private val cameraMode: CameraMode
) :
        BaseIconContextMenuDialog() {

    /**
     * Created in initView; before that it is null, and each ?. call then skips logging while the
     * action itself still runs.
     */
    private var logger: CameraModeContextMenuLogger? = null

    /**
     * When the host activity is not an OcrClickListener, the cast yields null and only the search
     * log event is sent.
     */
    private fun searchContact() {
        (activity as? OcrClickListener)?.onClickAsagiText(number)
        logger?.onSearch()
    }

    private fun copyContact() {
        copyString(number)
        showSnackBar(R.string.msg_context_menu_phone_copied)
        logger?.onCopyNumber()
    }

    private fun addContact() {
        addContact(number)
        logger?.onAddContact()
    }

    private fun callContact() {
        callContact(number)
        logger?.onCall()
    }

    override fun getItems(): List<ContextMenuIconItem> {
        return items
    }

    /**
     * Ids missing from this when, such as an unknown entry, fall through with no action, but the
     * dialog is still dismissed.
     */
    override fun handleOnItemClick(item: ContextMenuIconItem) {
        when (item.id) {
            R.id.yb_menu_context_contact_copy -> copyContact()
            R.id.yb_menu_context_contact_search -> searchContact()
            R.id.yb_menu_context_contact_add -> addContact()
            R.id.yb_menu_context_contact_call -> callContact()
        }
        dismissAllowingStateLoss()
    }

    override fun onDialogShow() {
        logger?.sendMenuView()
    }

    override fun initView(view: View) {
        super.initView(view)
        // requireContext throws if the fragment is not attached, so the logger can only be made
        // once the view is being set up.
        logger = CameraModeContextMenuLogger(requireContext(), cameraMode)
        view.findViewById<TextView>(R.id.tv_contact).text = number
    }

    companion object {
        /**
         * Shared by all instances through the companion; the search entry alone passes true as the
         * fourth argument.
         */
        private val items: List<ContextMenuIconItem> = listOf(
                ContextMenuIconItem(R.id.yb_menu_context_contact_search, R.drawable.ic_new_tab_vector, R.string.title_context_menu_phone_search, true),
                ContextMenuIconItem(R.id.yb_menu_context_contact_copy, R.drawable.ic_copy_blue, R.string.title_context_menu_phone_copy),
                ContextMenuIconItem(R.id.yb_menu_context_contact_add, R.drawable.ic_contact_blue, R.string.title_context_menu_phone_add),
                ContextMenuIconItem(R.id.yb_menu_context_contact_call, R.drawable.ic_phone_blue, R.string.title_context_menu_phone_call)
        )
    }
}
