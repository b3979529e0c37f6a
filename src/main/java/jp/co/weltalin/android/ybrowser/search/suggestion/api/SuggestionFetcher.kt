/*
 * Fetches query suggestions over HTTP and emits them one by one as SuggestItem values. fetch
 * builds the URL through SuggestionRequest on an io thread and runs the call synchronously. It
 * then parses the JSON on the computation scheduler through SuggestionParser. The id from each
 * parse is kept in requestId and sent with the next V5 request, so successive fetches on one
 * instance are chained.
 */
package jp.co.weltalin.android.ybrowser.search.suggestion.api

import android.content.Context

import io.reactivex.Observable
import io.reactivex.Single

import jp.co.weltalin.android.ybrowser.search.suggestion.QuerySuggestionItem
import jp.co.weltalin.android.ybrowser.search.suggestion.SuggestItem
import jp.co.weltalin.android.ybrowser.util.HttpClientProvider

import io.reactivex.schedulers.Schedulers

import auth.LoginSuggestParams

import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONObject

import java.util.concurrent.TimeUnit

class SuggestionFetcher {
    private val client: OkHttpClient = HttpClientProvider.getClientWithTimeout(10L, TimeUnit.SECONDS)
    private val parser = SuggestionParser()
    private var requestId: String? = null

    private fun buildRequest(src: String, searchWord: String, context : Context?) : String {
        val request = SuggestionRequest.create(src)
            .setQuery(searchWord)
        if (request is YahooSuggestV5Request) {
            // Only V5 requests carry the previous response id and the login extras, while V4 gets
            // the query alone.
            request.setKi(requestId)
                .setExtraParams(LoginSuggestParams.getInstance().extraParams(context))
        }

        return request.buildUrl()
    }

    private fun parseResponse(json: JSONObject?, searchWordLength: Int): List<SuggestItem> {
        if (json == null) {
            return emptyList()
        }

        val result = parser.parse(json)
        if (result === SuggestionParser.Result.EMPTY) {
            return emptyList()
        }

        // The id is stored only after a non-empty result, so an empty or failed response keeps the
        // earlier id.
        requestId = result.id

        return result.suggests.mapIndexed { index, suggest ->
            QuerySuggestionItem(suggest, index, searchWordLength)
        }
    }

    fun fetch(
        context: Context?,
        src: String,
        searchWord: String
    ): Observable<SuggestItem> {
        // Cancels every call queued or running on this client's dispatcher, so an older fetch is
        // dropped when a new one starts.
        client.dispatcher.cancelAll()

        return Single.fromCallable { buildRequest(src, searchWord, context) }
            .subscribeOn(Schedulers.io())
            .filter { it.isNotEmpty() }
            .map { client.newCall(Request.Builder().url(it).build()).execute() }
            .observeOn(Schedulers.computation())
            .filter { it.body != null }
            .map { parseResponse(JSONObject(it.body?.string()), searchWord.length) }
            .flatMapObservable { Observable.fromIterable(it) }
    }
}
