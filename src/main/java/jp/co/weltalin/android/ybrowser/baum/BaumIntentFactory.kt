/*
 * Builds the Intents that the Baum screen starts: a URI in the browser main activity, the search
 * screen with a URL or in voice mode, a URI opened through TabLifeManager, and the saved homepage.
 * The class keeps no state, so its methods can be called in any order. Only createHomepageIntent
 * goes through the private createBaumIntent, after reading the homepage URI from AppPreferences.
 */
package jp.co.weltalin.android.ybrowser.baum

import android.content.Context
import android.content.Intent
import android.net.Uri
import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity
import jp.co.weltalin.android.ybrowser.common.IntentFactory
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.search.CallFrom
import jp.co.weltalin.android.ybrowser.search.YJASearchActivity
import jp.co.weltalin.android.ybrowser.util.TabLifeManager

class BaumIntentFactory {

    /**
     * ブラウザのメイン画面でURIを開くIntentを作成
     */
    private fun createBaumIntent(context: Context, uri: Uri, canShowDialog: Boolean): Intent {
        // Whatever component IntentFactory puts on the intent, setClass replaces it, so the result
        // always targets YBrowserBrowserMainActivity.
        return IntentFactory.createBrowserIntentWithOptions(context, uri, canShowDialog)
            .setClass(context, YBrowserBrowserMainActivity::class.java)
    }

    /**
     * 検索活動を作成する
     *
     * @param context コンテキスト
     * @param url 開くurl
     * @return インテント
     */
    fun createSearchIntent(context: Context, url: String, callFrom: CallFrom): Intent {
        return YJASearchActivity.Builder(context)
            .setFrom(callFrom)
            .setUrl(url)
            .build()
    }

    /**
     * タブで開くIntentを作成
     *
     * @param context Context
     * @param uri 開く対象のURI
     * @return 開始するIntent
     */
    fun createOpenInTabIntent(context: Context, uri: Uri): Intent {
        return TabLifeManager.createIntent(context, uri, true)
    }

    /**
     * ホーム画面を開くIntentを作成
     *
     * @param context Context
     * @return 開始するIntent
     */
    fun createHomepageIntent(context: Context, canShowDialog: Boolean): Intent {
        val settingsPreference = AppPreferences(context)
        val uri = settingsPreference.homepageUriOrDefault
        return createBaumIntent(context, uri, canShowDialog).apply {
            // Homepage intents carry "from_baum_close" set to true, which plain createBaumIntent
            // results do not.
            putExtra("from_baum_close", true)
        }
    }

    /**
     * 検索Activityを音声検索で呼び出すIntent
     *
     * @param context Context
     * @return 開始するIntent
     */
    fun createSearchIntentForBaum(context: Context, callFrom: CallFrom): Intent {
        // Unlike createSearchIntent, no URL is set here. The search opens in a new tab with voice
        // input, and null is passed as the second argument of setVoiceSearch.
        return YJASearchActivity.Builder(context)
            .setFrom(callFrom)
            .setNewTab(true)
            .setVoiceSearch(true, null)
            .build()
    }
}
