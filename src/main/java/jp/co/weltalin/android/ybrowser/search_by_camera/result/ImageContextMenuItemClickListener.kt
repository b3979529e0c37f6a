/*
 * Acts on the result of the image context menu dialog in the camera search result list, and only
 * on an OK result. The menu item ID and the image and referer URLs are read from the result
 * bundle. The item ID then picks one action: download or share through the view model, a new
 * camera search by URL, a wallpaper confirmation, or opening the image search. Any other result
 * code or item ID does nothing.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.result

import android.app.Activity
import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.browser.contextmenu.MenuSetAsWallpaper
import jp.co.weltalin.android.ybrowser.context_dialog.image.ContextMenuImageItemClickListener
import jp.co.weltalin.android.ybrowser.dialog.SimpleDialogCreator

/**
 * カメラ検索結果一覧で画像のコンテキストメニューの項目がクリックされたときの動作を提供するオブジェクト。
 */
class ImageContextMenuItemClickListener(private val activity: FragmentActivity, private val binder: CameraSearchResultFragmentBinder) : ContextMenuImageItemClickListener {

    override fun onContextMenuImageItemClick(dialogResultCode: Int, argsResult: Bundle) {
        when (dialogResultCode) {
            Activity.RESULT_OK -> argsResult?.run {
                val itemId = getInt("ARG_MENU_ITEM_ID")
                val imageUrl = getString("ARG_IMG_URL")
                val refererUrl = getString("ARG_REFERER_URL")
                when (itemId) {
                    R.id.ycb_menu_context_download_image, R.id.yb_menu_context_share_image -> {
                        // Download and share go through one view-model call, which receives the
                        // item ID and the whole bundle so it can tell them apart.
                        binder.viewModel.tryDownloadOrCacheImage(binder.fragment, itemId, this)
                    }
                    R.id.yb_menu_context_search_by_camera -> {
                        // A missing image URL is passed on as an empty string, while the referer
                        // may stay null.
                        CameraSearchResultFragment.postFragmentByUrl(activity, imageUrl ?: "", refererUrl)
                    }
                    R.id.ycb_menu_context_set_wallpaper -> {
                        // Nothing is downloaded here; the download starts only when the dialog
                        // invokes the lambda given last.
                        SimpleDialogCreator.simpleDialog(
                            activity,
                            R.string.confirm_title,
                            R.string.msg_set_wallpaper_confirm,
                            R.string.button_ok,
                            R.string.button_cancel,
                            { MenuSetAsWallpaper(activity, imageUrl, null).startDownload() }
                        ).show()
                    }
                    R.id.yb_menu_context_search_by_image_more -> {
                        binder.openSearchImageUrl()
                    }
                }
            }
            else -> {
            }
        }
    }
}
