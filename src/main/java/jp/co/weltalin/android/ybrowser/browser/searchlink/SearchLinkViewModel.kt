/*
 * Drives the search-link panel for an article page. loadSearchLinks turns a page URL into article
 * id info, checks whether links are allowed, and then starts two independent jobs. One fetches
 * related queries, falling back to direct links, and publishes them through relatedQueries. The
 * other downloads the news page on an I/O thread, parses it, and publishes its title and body
 * through articleLiveData. All LiveData writes use setValue, so the public methods and the fetch
 * callbacks must run on the main thread.
 */
package jp.co.weltalin.android.ybrowser.browser.searchlink

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import jp.co.weltalin.android.ybrowser.search.search_link.NewsScrapedData
import jp.co.weltalin.android.ybrowser.search.search_link.SearchLinkFetcher
import jp.co.weltalin.android.ybrowser.search.search_link.id_extraction.ArticleIdInfo
import jp.co.weltalin.android.ybrowser.search.search_link.id_extraction.SearchLinkContents
import jp.co.weltalin.android.ybrowser.ult.SearchLinkLogger
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import jp.co.weltalin.android.ybrowser.util.HttpClientProvider
import okhttp3.Request
import org.jsoup.Jsoup
import searchlink.ChiebukuroLinkExtractor
import searchlink.NewsLinkExtractor
import app.security.NewsSearchLink
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

class SearchLinkViewModel : ViewModel() {
    private val relatedQueries = MutableLiveData<List<NewsSearchLink>>()
    private val articleLiveData = MutableLiveData<NewsScrapedData?>()
    private val loadingState = MutableLiveData<Boolean>()
    private val positionLiveData = MutableLiveData<Int>()
    private val keywordLiveData = MutableLiveData<String>()
    private val clearEvent = MutableLiveData<Unit>()
    private val readNewsEvent = MutableLiveData<Unit>()

    /**
     * Set only when links are enabled for a page, so a later rejected page leaves the previous URL
     * here.
     */
    private var currentQuery: String? = ""
    /**
     * Tracks only the scrape subscriptions; once dispose() has run, any subscription added
     * afterwards is disposed immediately.
     */
    private val disposables = CompositeDisposable()

    private fun postArticle(article: NewsScrapedData?) {
        articleLiveData.value = article
    }

    private fun fetchScrapedArticle(context: Context, articleIdInfo: ArticleIdInfo?) {
        // A null articleIdInfo also lands here through the safe call, so every non-news page
        // clears the previously shown article.
        if (articleIdInfo?.content != SearchLinkContents.NEWS) {
            postArticle(null)
            return
        }
        val logger = SearchLinkLogger(context)
        // A news page without a URL returns without posting, so the last article value stays.
        val url = articleIdInfo.url ?: return

        // When the callable returns null, the Maybe completes empty instead of emitting, and the
        // completion handler below posts null.
        val single = Maybe.fromCallable {
            // A 3000 ms timeout surfaces as SocketTimeoutException, which the error branch logs
            // separately from other failures. The app's shared client, so the stand-in setting applies.
            val client = HttpClientProvider.getClientWithTimeout(3000, TimeUnit.MILLISECONDS)
            // The page URL serves as the base URI. use closes the response, and a missing body
            // throws inside the callable, which sends it to the error handler.
            val document = client.newCall(Request.Builder().url(url).build()).execute().use { Jsoup.parse(it.body!!.string(), url) }
            val mainContent = document.selectFirst("main")?.getElementById("contents")
            // Title is the h1 text, or the h2 text when the h1 text is empty. Because select
            // yields an empty list rather than null, an existing header with neither heading gives
            // "" rather than null. Example: h1 "" and h2 "Storm" gives "Storm".
            val title = mainContent?.selectFirst("header")?.let { header ->
                header.getElementById("contents")?.let { headerContent ->
                    headerContent.select("h1")?.text()?.takeIf { it.isNotEmpty() } ?: headerContent.select("h2")?.text()
                }
            }
            // Null only when the article or uamods element is missing; an uamods element with no
            // paragraphs gives "".
            val bodyText = mainContent?.selectFirst("article")?.getElementById("uamods")?.select("p")?.text()

            // Both parts must exist; a page missing either logs a failure and yields no article.
            if (title != null && bodyText != null) {
                logger.logNewsScrapeSuccess(articleIdInfo.articleId)
                NewsScrapedData(title, bodyText)
            } else {
                logger.logNewsScrapeFailure(articleIdInfo.articleId)
                null
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ article ->
                postArticle(article)
            }, { error ->
                when (error) {
                    is SocketTimeoutException -> logger.logNewsScrapeTimeout(articleIdInfo.articleId)
                    else -> logger.logNewsScrapeFailure(articleIdInfo.articleId)
                }
                // A timeout and any other error both post null, so the screen never keeps a stale
                // article after a failed load.
                postArticle(null)
                ErrorLogger.logError(error)
            }, {
                // Reached when the callable returned null after it had already logged the failure.
                postArticle(null)
            })
        single.addTo(disposables)
    }

    private fun fetchSearchLinkIfNeed(context: Context, articleIdInfo: ArticleIdInfo?) {
        // Repeats the loader's own id check so that clearResults does not fire for pages that
        // could never get links.
        if (articleIdInfo == null || articleIdInfo.articleId.isNullOrEmpty()) {
            return
        }
        // Fresh loaders are made on every call, so one page's fetchers are never reused for
        // another.
        val relatedQueryLoader = SearchLinkLoader.createRelatedQueries()
        val directLinkLoader = SearchLinkLoader.createDirectLink()
        // Clearing first keeps the previous page's links from staying visible while the new ones
        // load.
        clearResults()
        val logger = SearchLinkLogger(context)
        relatedQueryLoader.fetch(context, articleIdInfo) { related ->
            if (related?.isNotEmpty() == true) {
                postRelatedQueries(related)
                // Returning here means direct links are requested only when related queries come
                // back null or empty.
                logger.logSearchLinkShow(SearchLinkFetcher.SearchLinkType.RELATED_QUERIES)
                return@fetch
            }
            // No related queries: fall back to direct links
            directLinkLoader.fetch(context, articleIdInfo) { directLinks ->
                postRelatedQueries(directLinks)
                // The direct-link result was posted above even when null or empty, which clears
                // the list; only a non-empty result counts as shown.
                if (directLinks?.isNotEmpty() == true) {
                    logger.logSearchLinkShow(SearchLinkFetcher.SearchLinkType.DIRECT_LINK)
                } else {
                    logger.logSearchLinkError(articleIdInfo.content)
                }
            }
        }
    }

    fun dispose() {
        // Only the scrape requests are cancelled; the link fetch callbacks are not tracked here.
        disposables.dispose()
    }

    fun getPosition() = positionLiveData
    fun getRelatedQueries() = relatedQueries
    fun getClearEvent() = clearEvent
    fun getKeyword() = keywordLiveData
    fun getArticleLiveData() = articleLiveData
    fun getCurrentQuery() = currentQuery
    fun getReadNewsEvent() = readNewsEvent

    fun triggerReadNews() {
        // Unit works as a one-shot signal: setting it again notifies observers again even though
        // the value is unchanged.
        readNewsEvent.value = Unit
    }

    fun showSearchLinks() {
        loadingState.value = true
    }

    fun hideSearchLinks() {
        loadingState.value = false
    }

    /**
     * loadSearchLinks can set this to false but never to true; showSearchLinks is the only call
     * that sets it to true.
     */
    fun getLoadingState() = loadingState

    fun setPosition(position: Int) {
        positionLiveData.value = position
    }

    fun setKeyword(keyword: String) {
        keywordLiveData.value = keyword
    }

    fun clearResults() {
        clearEvent.value = Unit
    }

    fun postRelatedQueries(queries: List<NewsSearchLink>?) {
        relatedQueries.value = queries
    }

    fun loadSearchLinks(context: Context, url: String?, discardResult: Boolean) {
        // With discardResult true, the panel is hidden and no parsing, check or fetch happens.
        if (discardResult) {
            hideSearchLinks()
            return
        }
        val articleIdInfo = url?.let {
            // Each content kind has its own extractor; an EMPTY kind or a null URL gives null,
            // which the checker rejects, so the panel is hidden.
            when (SearchLinkContents.fromUrl(it)) {
                SearchLinkContents.NEWS -> NewsLinkExtractor().extract(it)
                SearchLinkContents.CHIEBUKURO -> ChiebukuroLinkExtractor().extract(it)
                SearchLinkContents.EMPTY -> null
            }
        }
        if (SearchLinkChecker().isSearchLinkEnabled(context, articleIdInfo)) {
            // currentQuery is recorded before both fetches start. The two fetches run
            // independently and may finish in either order.
            currentQuery = url
            fetchSearchLinkIfNeed(context, articleIdInfo)
            fetchScrapedArticle(context, articleIdInfo)
        } else {
            hideSearchLinks()
        }
    }
}
