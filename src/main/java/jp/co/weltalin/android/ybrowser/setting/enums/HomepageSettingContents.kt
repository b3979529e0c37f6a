/*
 * Lists the homepage choices in settings. It maps each choice to the sub text shown under it and
 * to the URL loaded as the homepage.
 */
package jp.co.weltalin.android.ybrowser.setting.enums

import android.content.Context
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.common.SearchUrlProvider
import jp.co.weltalin.android.ybrowser.preference.AppPreferences

/**
 * ホームページ設定の項目を示す列挙定数
 */
enum class HomepageSettingContents {
    Y_TOP,
    SIMPLE_TOP,
    USER_DEFINED,
    BLANK_PAGE;

    /**
     * 設定画面に表示するサブテキストを返す
     */
    fun createSubText(context: Context): String = when (this) {
        Y_TOP -> context.getString(R.string.yahoo_japan)
        SIMPLE_TOP -> context.getString(R.string.setting_home_page_simple)
        // Reads the stored homepage on every call, so USER_DEFINED shows its URL as the sub text.
        // The other entries show a fixed label instead.
        USER_DEFINED -> AppPreferences(context).getHomepageUriOrDefault().toString()
        BLANK_PAGE -> context.getString(R.string.setting_about_blank)
    }

    /**
     * このコンテンツに対し、ホームページの設定値を返す
     */
    fun getUrl(context: Context): String = when (this) {
        Y_TOP -> SearchUrlProvider.buildTopUrl("top_ybr_and_hp")
        SIMPLE_TOP -> SearchUrlProvider.getLiteUrl()
        USER_DEFINED -> AppPreferences(context).getHomepageUriOrDefault().toString()
        BLANK_PAGE -> "about:blank"
    }
}
