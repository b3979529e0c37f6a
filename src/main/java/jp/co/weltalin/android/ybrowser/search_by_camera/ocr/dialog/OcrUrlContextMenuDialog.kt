/*
 * Shows a context menu for a URL read by OCR, with open, bookmark, share and copy entries. The
 * entity gives two values at construction: its text, shown in the header, and a URL from makeUrl
 * that every action works on. initView creates the logger, onDialogShow logs the view, and
 * handleOnItemClick dispatches each tapped id to its action and then dismisses the dialog.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.ocr.dialog

import android.view.View
import android.widget.TextView

import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.bookmark.BookmarkInfoDialogLauncher
import jp.co.weltalin.android.ybrowser.bookmark.model.BookmarkItem
import jp.co.weltalin.android.ybrowser.context_dialog.contact.BaseIconContextMenuDialog
import jp.co.weltalin.android.ybrowser.context_dialog.contact.ContextMenuIconItem
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode
import jp.co.weltalin.android.ybrowser.search_by_camera.ocr.OcrClickListener
import jp.co.weltalin.android.ybrowser.search_by_camera.ocr.data.AsagiEntity

import app.camera.logging.OcrContextMenuUrlLogger

class OcrUrlContextMenuDialog(
        entity: AsagiEntity,
        private val cameraMode: CameraMode
) :
        BaseIconContextMenuDialog() {

    private var logger: OcrContextMenuUrlLogger? = null
    /**
     * Used only for the header; a null entity text shows as an empty string, while the actions act
     * on url.
     */
    private val text: String = entity.text.orEmpty()
    /**
     * Called with no argument, unlike the text dialog, which passes a keyword string to makeUrl.
     */
    private val url: String = entity.makeUrl()

    /**
     * Sent to the host activity only when it implements OcrClickListener; the open click is logged
     * either way.
     */
    private fun openUrl() {
        (activity as? OcrClickListener)?.onClickAsagiUrl(url)
        logger?.logOpenNewClick()
    }

    /**
     * The bookmark holds only url, with null for the other two arguments; requireActivity throws
     * if the fragment is detached, and handleOnItemClick calls this before dismissing.
     */
    private fun bookmarkUrl() {
        val bi = BookmarkItem.createBookmark(null, url, null)
        BookmarkInfoDialogLauncher.launchForActivity(requireActivity(), bi, BookmarkInfoDialogLauncher.DialogType.ADD)
        logger?.logBookmarkClick()
    }

    private fun shareUrl() {
        shareText(url)
        logger?.logShareUrlClick()
    }

    private fun copyUrl() {
        copyString(url)
        showSnackBar(R.string.snackbar_copied_url)
        logger?.logCopyUrlClick()
    }

    override fun getItems(): List<ContextMenuIconItem> {
        return items
    }

    /**
     * The contact search id stands for opening the URL here; after any id, matched or not, the
     * dialog is dismissed.
     */
    override fun handleOnItemClick(item: ContextMenuIconItem) {
        when (item.id) {
            R.id.yb_menu_context_contact_search -> openUrl()
            R.id.yb_menu_context_ocr_bookmark -> bookmarkUrl()
            R.id.yb_menu_context_ocr_share -> shareUrl()
            R.id.yb_menu_context_contact_copy -> copyUrl()
        }
        dismissAllowingStateLoss()
    }

    override fun onDialogShow() {
        logger?.logContextMenuView()
    }

    override fun initView(view: View) {
        super.initView(view)
        logger = OcrContextMenuUrlLogger(requireContext(), cameraMode)
        view.findViewById<TextView>(R.id.tv_contact).text = text
    }

    companion object {
        /**
         * Shared by every instance through the companion; only the open entry passes true as the
         * fourth argument.
         */
        private val items: List<ContextMenuIconItem> = listOf(
                ContextMenuIconItem(R.id.yb_menu_context_contact_search, R.drawable.ic_new_tab_vector, R.string.open_new_tab, true),
                ContextMenuIconItem(R.id.yb_menu_context_ocr_bookmark, R.drawable.ic_bookmark, R.string.context_menu_add_bookmark_link),
                ContextMenuIconItem(R.id.yb_menu_context_ocr_share, R.drawable.ic_share, R.string.context_menu_share_link),
                ContextMenuIconItem(R.id.yb_menu_context_contact_copy, R.drawable.ic_copy_blue, R.string.context_menu_copy_link)
        )
    }
}
