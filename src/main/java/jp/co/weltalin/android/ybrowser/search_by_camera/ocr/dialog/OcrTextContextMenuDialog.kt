/*
 * Shows a context menu for plain text read by OCR, with search, copy and share entries. The text
 * and a search URL are taken from the entity once, at construction, and the actions reuse them
 * unchanged. initView creates the logger and shows the text in the header, and handleOnItemClick
 * runs one action per id before dismissing the dialog.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.ocr.dialog

import android.view.View
import android.widget.TextView

import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.context_dialog.contact.BaseIconContextMenuDialog
import jp.co.weltalin.android.ybrowser.context_dialog.contact.ContextMenuIconItem
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode
import jp.co.weltalin.android.ybrowser.search_by_camera.ocr.OcrClickListener
import jp.co.weltalin.android.ybrowser.search_by_camera.ocr.data.AsagiEntity

import app.camera.logging.OcrContextMenuTextLogger

class OcrTextContextMenuDialog(
        entity: AsagiEntity,
        private val cameraMode: CameraMode
) :
        BaseIconContextMenuDialog() {

    private var logger: OcrContextMenuTextLogger? = null
    /**
     * A null entity text becomes the empty string, which is then shown, copied and shared as is.
     */
    private val text: String = entity.text.orEmpty()
    /**
     * Built once with a fixed keyword argument; the search action sends this URL, not the raw
     * text, to the host activity.
     */
    private val url: String = entity.makeUrl("ybrowser_and_camera_result_ocr_keyword")

    /**
     * Logs the search click even when the host activity is not an OcrClickListener and nothing is
     * opened.
     */
    private fun searchText() {
        (activity as? OcrClickListener)?.onClickAsagiUrl(url)
        logger?.logSearchClick()
    }

    private fun copyText() {
        copyString(text)
        showSnackBar(R.string.snackbar_copied_text)
        logger?.logCopyTextClick()
    }

    private fun shareText() {
        shareText(text)
        logger?.logShareTextClick()
    }

    override fun getItems(): List<ContextMenuIconItem> {
        return items
    }

    /**
     * Each click dismisses the dialog after its action, including ids this when does not match.
     */
    override fun handleOnItemClick(item: ContextMenuIconItem) {
        when (item.id) {
            R.id.yb_menu_context_contact_copy -> copyText()
            R.id.yb_menu_context_contact_search -> searchText()
            R.id.yb_menu_context_ocr_share -> shareText()
        }
        dismissAllowingStateLoss()
    }

    override fun onDialogShow() {
        logger?.logContextMenuView()
    }

    override fun initView(view: View) {
        super.initView(view)
        logger = OcrContextMenuTextLogger(requireContext(), cameraMode)
        view.findViewById<TextView>(R.id.tv_contact).text = text
    }

    companion object {
        /**
         * Reuses the contact search and copy ids, so the when in handleOnItemClick must keep
         * matching them; the share id is the one the URL dialog also uses.
         */
        private val items: List<ContextMenuIconItem> = listOf(
                ContextMenuIconItem(R.id.yb_menu_context_contact_search, R.drawable.ic_new_tab_vector, R.string.title_context_menu_mail_search, true),
                ContextMenuIconItem(R.id.yb_menu_context_contact_copy, R.drawable.ic_copy_blue, R.string.context_menu_copy_text),
                ContextMenuIconItem(R.id.yb_menu_context_ocr_share, R.drawable.ic_share, R.string.title_context_menu_text_share)
        )
    }
}
