/*
 * Function object that opens the app settings screen through the fragment's screenshotLauncher
 * when invoked.
 */
package jp.co.weltalin.android.ybrowser.bookmark

import androidx.fragment.app.FragmentActivity
import jp.co.weltalin.android.ybrowser.util.AppSettingsIntent

/**
 * 外部ストレージの書き込み権限リクエスト時に呼ばれるコールバック用クラス
 */
class WritePermissionRequest(
    private val fragment: ReadLaterFragment,
    private val activity: FragmentActivity
) : () -> Unit {

    override fun invoke() {
        // Because the class implements () -> Unit, callers run it as request() like any lambda.
        fragment.screenshotLauncher.launch(AppSettingsIntent.create(activity))
    }
}
