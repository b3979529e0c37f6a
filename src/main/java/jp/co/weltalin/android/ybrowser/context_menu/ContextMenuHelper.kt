/*
 * Connects a WebView context menu to the image context menu dialog. collectMenuItems turns the
 * visible items of a ContextMenu into ContextMenuItemData. obtainImageMessage packs that list and
 * the image URL into a handler message, and showContextMenuFromMessage unpacks it and shows the
 * dialog. downloadOrCacheImageAsync runs ContextMenuDownloadHandler on the activity's lifecycle
 * scope and turns its result into DownloadCallback calls. ultConstForMenuId maps menu ids to
 * logging constants, and the hit test helpers read the WebView's current hit result with null
 * fallbacks.
 */
package jp.co.weltalin.android.ybrowser.context_menu

import android.os.Bundle
import android.os.Message
import android.view.ContextMenu
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.chrome_custom_tabs.CustomTabsActivity
import jp.co.weltalin.android.ybrowser.context_dialog.image.ContextMenuImageDialog
import jp.co.weltalin.android.ybrowser.context_dialog.image.ContextMenuImageItemClickListener
import jp.co.weltalin.android.ybrowser.context_dialog.image.ContextMenuItemData
import jp.co.weltalin.android.ybrowser.download.ContextMenuDownloadError
import jp.co.weltalin.android.ybrowser.download.ContextMenuDownloadHandler
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.util.QueueingHandler
import jp.co.weltalin.android.ybrowser.util.UriFileResolver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import jp.co.weltalin.android.ybrowser.util.ErrorLogger

class ContextMenuHelper {
    /**
     * Covers the two menu ids that lead to a file being downloaded and gives the type passed to
     * onSuccess.
     */
    enum class DownloadType(val id: Int) {
        DOWNLOAD_IMAGE(R.id.ycb_menu_context_download_image),
        SHARE_IMAGE(R.id.yb_menu_context_share_image);

        companion object {
            /**
             * Any id other than the two constants returns null.
             */
            fun fromId(id: Int): DownloadType? {
                for (e in values()) {
                    if (e.id == id) {
                        return e
                    }
                }
                return null
            }
        }
    }

    /**
     * Any id not listed maps to SLK_UNKNOWN.
     */
    fun ultConstForMenuId(id: Int): UltConst = when (id) {
            R.id.ycb_menu_context_add_bookmark_link -> UltConst.SLK_CONTEXT_MENU_BOOKMARK
            R.id.yb_menu_context_open_browser -> UltConst.SLK_CONTEXT_MENU_OPEN_BROWSER
            R.id.ycb_menu_context_open -> UltConst.SLK_CONTEXT_MENU_OPEN
            R.id.ycb_menu_context_open_new_window -> UltConst.SLK_CONTEXT_MENU_OPEN_NEW
            R.id.ycb_menu_context_open_background -> UltConst.SLK_CONTEXT_MENU_OPEN_BACKGROUND
            R.id.ycb_menu_context_download_image -> UltConst.SLK_CONTEXT_MENU_DOWNLOAD_IMAGE
            R.id.yb_menu_context_share_image -> UltConst.SLK_CONTEXT_MENU_SHARE_IMAGE
            R.id.ycb_menu_context_set_wallpaper -> UltConst.SLK_CONTEXT_MENU_WALLPAPER
            R.id.yb_menu_context_search_by_camera -> UltConst.SLK_CONTEXT_MENU_SEARCH_BY_CAMERA
            R.id.yb_menu_context_search_by_image_more -> UltConst.SLK_CONTEXT_MENU_SEARCH_BY_IMAGE_MORE
            R.id.ycb_menu_context_copy_link -> UltConst.SLK_CONTEXT_MENU_COPY_LINK
            R.id.ycb_menu_context_share_link -> UltConst.SLK_CONTEXT_MENU_SHARE_LINK
            else -> UltConst.SLK_UNKNOWN
        }

    /**
     * arg1 and arg2 are left at zero; the payload is the map in obj, keyed by the companion
     * constants that showContextMenuFromMessage reads back.
     */
    fun obtainImageMessage(handler: QueueingHandler, list: ArrayList<ContextMenuItemData>, imageUrl: String?) : Message =
        handler.obtainMessage(MSG_SHOW_IMAGE, 0, 0, mapOf(
            EXTRA_CONTEXT_MENU_URL to imageUrl,
            EXTRA_CONTEXT_MENU_IMAGE_LIST to list
        ))

    fun collectMenuItems(menu: ContextMenu): ArrayList<ContextMenuItemData> {
        val imageMenuItems = ContextMenuImageDialog.imageMenuIds
        val menuItemList = arrayListOf<ContextMenuItemData>()
        // Hidden items are dropped and the rest keep menu order, so a menu of four items with one
        // hidden yields three entries.
        for (index in 0 until menu.size()) {
            val item = menu.getItem(index)
            if (!item.isVisible) {
                continue
            }

            // The last argument is false exactly for ids listed in
            // ContextMenuImageDialog.imageMenuIds.
            menuItemList.add(
                ContextMenuItemData(
                    item.itemId,
                    item.order,
                    item.title as String,
                    !imageMenuItems.contains(item.itemId)
                )
            )
        }
        return menuItemList
    }

    fun downloadOrCacheImageAsync(activity: FragmentActivity, selectedId: Int, data: Bundle, callback: DownloadCallback) {
        // Resolved before launching; for an id outside DownloadType this is null, so a successful
        // download then calls no onSuccess.
        val downloadType = DownloadType.fromId(selectedId)
        // Runs on Main inside the activity's lifecycle scope, so callbacks arrive on the main
        // thread and the job is cancelled when the activity is destroyed.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            try {
                val downloader = ContextMenuDownloadHandler(activity)
                val result = downloader.downloadOrCacheSuspend(selectedId, data)
                if (result.isSuccess) {
                    downloadType?.let { callback.onSuccess(it, result.filePath) }
                } else {
                    // A failure with a null error calls nothing. SDCARD_UNAVAILABLE shows the SD
                    // card error itself instead of calling back, and any other error value is
                    // ignored.
                    result.error?.let {
                        when (it) {
                            ContextMenuDownloadError.SDCARD_UNAVAILABLE -> UriFileResolver.showSdCardError(activity)
                            ContextMenuDownloadError.UNKNOWN -> callback.onError(R.string.download_failed)
                            ContextMenuDownloadError.CAN_NOT_WRITE -> callback.onError(R.string.error_download_cannot_write_file)
                            else -> Unit
                        }
                    }
                }
            } catch (e: kotlinx.coroutines.CancellationException) {
                // Rethrown so that cancellation ends the coroutine as cancelled instead of being
                // reported as a failure; it must come before the Exception catch, since it is a
                // subclass.
                throw e
            } catch (e: java.lang.Exception) {
                // Any other exception from the download is logged and reported as a generic failure.
                ErrorLogger.d(e)
                callback.onError(R.string.download_failed)
            }
        }
    }

    /**
     * A null WebView or a null hit result gives UNKNOWN_TYPE.
     */
    fun getHitTestType(v: WebView?): Int = v?.hitTestResult?.type ?: WebView.HitTestResult.UNKNOWN_TYPE

    fun getHitTestExtra(v: WebView?): String? = v?.hitTestResult?.extra

    fun showContextMenuFromMessage(activity: FragmentActivity, msg: Message, pageUrl: String?) {
        // On the JVM, mapOf with two pairs builds a LinkedHashMap, which passes this cast; any
        // other obj returns without showing a dialog.
        val map = (msg.obj as? HashMap<*, *>) ?: return

        val imageUrl = map[EXTRA_CONTEXT_MENU_URL] as? String
        @Suppress("UNCHECKED_CAST")
        val list = map[EXTRA_CONTEXT_MENU_IMAGE_LIST] as? ArrayList<ContextMenuItemData>
        // Message.getData creates an empty Bundle if none was set, so the dialog always receives a
        // non-null bundle.
        showContextMenuDialog(activity, list, imageUrl, pageUrl, msg.data)
    }

    /**
     * CustomTabsActivity gets newInstance and every other activity gets createFragment. showNow
     * commits synchronously and throws if the fragment manager has already saved its state.
     */
    fun showContextMenuDialog(
        activity: FragmentActivity,
        list: ArrayList<ContextMenuItemData>?,
        imageUrl: String?,
        pageUrl: String?,
        data: Bundle = Bundle()
    ) {
        // create & show menu
        when (activity) {
            is CustomTabsActivity -> ContextMenuImageDialog.newInstance(imageUrl, pageUrl, list, data)
            else -> ContextMenuImageDialog.createFragment(imageUrl, pageUrl, list, data)
        }.showNow(activity.supportFragmentManager, null)
    }

    fun showImageDialog(
        activity: FragmentActivity,
        imageUrl: String?,
        pageUrl: String?,
        listener: ContextMenuImageItemClickListener
    ) {
        ContextMenuImageDialog.createCameraSearchDialog(
            activity, imageUrl, pageUrl
        ).apply {
            // Set before showNow, so the listener is in place when the dialog is added.
            this@apply.listener = listener
        }.showNow(activity.supportFragmentManager, null)
    }

    companion object {
        /**
         * showContextMenuFromMessage reads only obj and never checks this code.
         */
        private const val MSG_SHOW_IMAGE = 1002
        private const val EXTRA_CONTEXT_MENU_URL = "EXTRA_CONTEXT_MENU_URL"
        private const val EXTRA_CONTEXT_MENU_IMAGE_LIST = "EXTRA_CONTEXT_MENU_IMAGE_LIST"
    }

    /**
     * onSuccess receives the download type and a file path that may be null; onError receives a
     * string resource id.
     */
    interface DownloadCallback {
        fun onSuccess(type: DownloadType, filePath: String?)
        fun onError(messageId: Int)
    }
}
