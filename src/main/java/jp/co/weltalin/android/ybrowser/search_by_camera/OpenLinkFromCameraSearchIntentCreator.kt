/*
 * Builds intents that open a URL in YBrowserBrowserMainActivity. Every entry point ends in
 * invoke(context, url), so all links get the same VIEW action, new-task flag and fixed extras.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera

import android.content.Context
import android.content.Intent
import android.net.Uri
import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity

object OpenLinkFromCameraSearchIntentCreator {
    /**
     * Gives the same URL as forHowToCamera, so either call yields an equal intent.
     */
    operator fun invoke(context: Context): Intent {
        return invoke(context, "https://blog.browser.example/tips/camera-search/")
    }

    operator fun invoke(context: Context, url: String): Intent = Intent().apply {
        data = Uri.parse(url)
        setClass(context, YBrowserBrowserMainActivity::class.java)
        action = Intent.ACTION_VIEW
        putExtra("can_show_dialog", false)
        putExtra("open_current", false)
        // FLAG_ACTIVITY_NEW_TASK lets the activity start from a non-Activity context such as the
        // application context. The assignment replaces any flags set earlier in this block.
        flags = Intent.FLAG_ACTIVITY_NEW_TASK
        putExtra("from", "how_to_use")
    }

    /**
     * カメラ検索へのフィードバック・ご意見・協力のお願い用のブラウザアプリを起動するためのIntent
     *
     * @param context [Context]
     * @return 起動用ブラウザアプリのIntent
     */
    fun forFeedback(context: Context): Intent {
        return invoke(context, "https://form.feedback.example/enquete?inquiry_type=camera")
    }

    /**
     * カメラ検索の使い方を表示するブログを表示するためのIntent
     *
     * @param context [Context]
     * @return 起動用ブラウザアプリのIntent
     */
    fun forHowToCamera(context: Context): Intent {
        return invoke(context, "https://blog.browser.example/tips/camera-search/")
    }

    /**
     * カメラ検索の利用規約を表示するブログを表示するためのIntent
     *
     * @param context [Context]
     * @return 起動用ブラウザアプリのIntent
     */
    fun forTeamOfUse(context: Context): Intent {
        return invoke(context, "https://blog.browser.example/camera-search-terms-of-service.html")
    }
}
