/*
 * Builds the results Uri for a finished voice search. It records the recognized text in search
 * history, then appends ei, the resolved fr and the Uri-encoded text to the requested base URL, or
 * to the default base when none was requested.
 */
package jp.co.weltalin.android.ybrowser.search

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import jp.co.weltalin.android.ybrowser.search.history.SearchHistory

object VoiceSearchUriBuilder {

    @JvmStatic
    fun buildVoiceSearchUri(context: Context, intent: Intent): Uri {
        val frResolver = FrResolver(context)
        val requestedUrl = intent.getStringExtra("EXTRA_SEARCH_URL")
        val url = if (TextUtils.isEmpty(requestedUrl)) "https://search.portal.example/search?" else requestedUrl
        val voiceResult = intent.getStringExtra("EXTRA_VOICE_RESULT")

        SearchHistory.addWord(context, voiceResult)

        // FrResolver keeps a known EXTRA_FR and falls back to its default when that extra is
        // missing, empty or unknown.
        val urlParams = String.format("ei=UTF-8&fr=%s&p=", frResolver.resolveFr(intent.getStringExtra("EXTRA_FR")))

        return Uri.parse(url + urlParams + Uri.encode(voiceResult))
    }
}
