package jp.co.weltalin.android.ybrowser.setting.app_link

import android.net.Uri

/**
 * 検索サービスを対象とするURLであるかを判定する
 */
class SearchUrlChecker {

    /**
     * 渡されたURLが検索サービスの対象とするURLであるかを返す
     *
     * 実装
     * - URLのホストが対象の文字列を含むかを判定
     * - 制限事項 : 対象URLのホスト部分でない部分に対象の文字列を含むURLは該当外
     */
    fun isSearchUrl(url: String?) =
        url != null && Uri.parse(url).host?.contains("lookup.example") == true
}
