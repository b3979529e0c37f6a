/*
 * Decides once, at construction, which tutorial pages to show and in what order, and serves them
 * to ViewPager2 by position. The binder uses pages, isLastPage and getPageType to log, advance and
 * finish.
 */
package jp.co.weltalin.android.ybrowser.tutorial

import android.content.Context
import android.os.Build
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.util.PermissionUtils
import jp.co.weltalin.android.ybrowser.util.PinWidgetHelper

/**
 * tutorial の pager のアダプタ
 */
class TutorialPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    /**
     * Computed only once, so granting a permission or placing a widget mid-tutorial doesn't change
     * the page list.
     */
    val pages: List<TutorialFragment.Type> = buildPages(activity)

    private fun isWidgetPageNeeded(context: Context): Boolean {
        val preferences = AppPreferences(context)

        // Once a placement attempt has been marked in a tutorial, the page is skipped even if
        // widgets could still be pinned.
        return !preferences.isTutorialTriedToPlaceWidgetSearch && // チュートリアルで一度でも配置してたら出さない
                (PinWidgetHelper(context).shouldPinCamera() ||
                        PinWidgetHelper(context).shouldPinCompact() ||
                        PinWidgetHelper(context).shouldPinSearch()) // いずれかのウィジェットが配置可能なら出す

    }

    /**
     * The order is fixed: WELCOME always first, then NOTIFY_PERMIT, then WIDGET. The list is
     * therefore never empty, and WIDGET, when present, is last. For example, Android 13 without
     * notification permission and with pinnable widgets gives three pages, while an older device
     * that can't pin gives only WELCOME.
     */
    private fun buildPages(context: Context): List<TutorialFragment.Type> {
        val targets = mutableListOf<TutorialFragment.Type>()

        // ウェルカムの画面は必ず出す
        targets.add(TutorialFragment.Type.WELCOME)

        // 端末の通知権限がある場合はオプトイン画面は不要
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !PermissionUtils.hasNotificationPermission(context)) {
            targets.add(TutorialFragment.Type.NOTIFY_PERMIT)
        }

        // ウィジェット配置可能なら出す
        if (PinWidgetHelper(context).canPinWidgets && isWidgetPageNeeded(context)) {
            targets.add(TutorialFragment.Type.WIDGET)
        }

        return targets
    }

    /**
     * tutorial の最後のページ表示後に、tutorial を終了するか否か（終了可能か否か）のフラグを提供する。
     * @return 画面が最後のページか否かを返す
     */
    fun isLastPage(type: TutorialFragment.Type): Boolean = pages.last() == type

    override fun getItemCount(): Int = pages.size

    // onCreateViewHolder の呼び出しに応じて作られるのみ
    override fun createFragment(position: Int): TutorialFragment = pages[position].createFragment()

    /**
     * Returns null for an out-of-range position instead of throwing.
     */
    fun getPageType(position: Int): TutorialFragment.Type? = pages.getOrNull(position)
}
