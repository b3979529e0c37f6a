/*
 * Returns a click action that, when invoked, starts the search activity marked as called from the
 * camera search result, with a fixed extra string, and then logs the web search click.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.result

import androidx.fragment.app.FragmentActivity

import jp.co.weltalin.android.ybrowser.search.CallFrom
import jp.co.weltalin.android.ybrowser.search.YJASearchActivity

/**
 * カメラ検索結果画面から YJASearchActivity を開く動作を提供する関数。
 */
fun searchYjaAction(activity: FragmentActivity, binder: CameraSearchResultFragmentBinder) = {
    YJASearchActivity.Builder(activity)
        .setFrom(CallFrom.CAMERA_SEARCH_RESULT)
        .build()
        .putExtra("EXTRA_CAMERA_SEARCH_RESULT", "ybrowser_and_camera_result_sbi")
        .also {
            activity.startActivity(it)
        }
    binder.logger.logWebSearchClick()
}
