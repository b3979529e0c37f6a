/*
 * Groups stateless URL checks and helpers: recognising the service's own home and search pages,
 * classifying schemes and referrers, extracting the search query through SearchEngineList, and
 * trimming or parsing URL strings. Many checks take nullable strings and return false or an empty
 * result for null or empty input. Two helpers run JavaScript in a WebView and deliver the results
 * asynchronously through callbacks. isInternalUrl combines isYahooHomePage, a local asset path
 * test and isSbiSearchUrl, which in turn relies on isExternalSearchUrl.
 */
package jp.co.weltalin.android.ybrowser.util

import android.annotation.SuppressLint
import android.net.Uri
import android.text.TextUtils
import android.webkit.URLUtil
import android.webkit.WebView
import androidx.core.util.PatternsCompat
import java.net.MalformedURLException
import java.net.URL
import java.util.Locale
import java.util.regex.Pattern
import jp.co.weltalin.android.ybrowser.search.vertical_tab.VerticalSearchQuery
import org.json.JSONArray

/**
 * URLを操作したり、確認するユーティリティ
 */
object UrlUtils {
    /** Asks the page in [webView] for its address (location.href) and hands it to [callback]. */
    fun requestPageUrl(webView: WebView, callback: android.webkit.ValueCallback<String?>) =
        webView.evaluateJavascript("location.href", callback)

    /**
     * Hosts whose root path, empty or "/", counts as the home page in isYahooHomePage. The query
     * string is not checked.
     */
    private val ALLOWED_HOSTS = hashSetOf(
        "m.weltalin.co.jp", "www.weltalin.co.jp",
        "m.ym.weltalin.co.jp", "t.ym.weltalin.co.jp", "m-ym.weltalin.co.jp", "t-ym.weltalin.co.jp"
    )
    /**
     * Matched against the lowercased scheme in isAllowedScheme, so "HTTPS" passes too.
     */
    private val ALLOWED_SCHEMES = listOf(
        "http", "https", "about", "data", "javascript",
        "file", "content"
    )

    @JvmStatic
    @get:JvmName("getAboutBlankUri")
    val ABOUT_BLANK_URI: Uri = Uri.parse("about:blank")

    /**
     * Ends in "?", so isSearchPageUrl needs a query to follow. Parsed as a Uri, its path "/search"
     * is the base for isSbiSearchUrl.
     */
    private const val SEARCH_PAGE_URL = "https://search.weltalin.co.jp/search?"
    private const val IMAGE_SEARCH_URL = "https://search.weltalin.co.jp/image/search"

    private val EIGHT_DIGITS_PATTERN = Pattern.compile("\\d{8}")
    private val THIRTEEN_DIGITS_PATTERN = Pattern.compile("\\d{13}")

    @JvmStatic
    fun parseSearchQuery(uriString: String?): VerticalSearchQuery {
        if (uriString.isNullOrEmpty()) {
            return VerticalSearchQuery.EMPTY
        }

        // The first match wins, following the order in SearchEngineList.engines. No match gives
        // VerticalSearchQuery.EMPTY.
        for (engine in SearchEngineList.engines) {
            val query = engine.extractQueryParam(uriString)
            if (query != null) {
                return VerticalSearchQuery(query, engine.title)
            }
        }
        return VerticalSearchQuery.EMPTY
    }

    @JvmStatic
    fun isYbrowserReferrer(url: String?): Boolean {
        // Only the fr query parameter is inspected, and a missing fr gives false.
        val fr = Uri.parse(url ?: return false)
            .getQueryParameter("fr")

        return fr != null && fr.run {
            contains("_ybr") || contains("ybrowser") || startsWith("yjbrowser")
        }
    }

    @JvmStatic
    fun isAboutBlank(url: String?): Boolean {
        return "about:blank" == url
    }

    /**
     * フラグメント付きの画像検索かどうかを判定する。
     */
    @JvmStatic
    fun isImageSearchWithFragment(url: String): Boolean {
        if (!url.startsWith(IMAGE_SEARCH_URL)) {
            return false
        }

        // After the cheap prefix test, the answer turns on the regex and the fragment:
        // IMAGE_SEARCH_URL + "?p=x#y" has fragment "y" and gives true, while the same URL without
        // "#" gives false.
        return Pattern.compile("https://search\\.weltalin\\.co\\.jp/image/search?(.+)").matcher(url).find()
                && Uri.parse(url).encodedFragment != null
    }

    @JvmStatic
    fun isExternalSearchUrl(strUrl: String?, baseSearchUri: Uri): Boolean {
        // Anything that is not http or https, including null, counts as external.
        if (!URLUtil.isNetworkUrl(strUrl)) {
            return true
        }

        val searchUri = Uri.parse(strUrl)

        val uriHost = searchUri.host
        val uriPath: String? = searchUri.path
        // The URL is internal only when its host matches and its path starts with the base path.
        // With base "/search", "/search/x" is internal and "/image/search" is external, and a
        // missing host or either path missing makes it external.
        val baseSearchPath = baseSearchUri.path

        //baseSearchUriと同じHostとPathであれば同じドメイン
        return uriHost.isNullOrEmpty() ||
                uriPath.isNullOrEmpty() ||
                !TextUtils.equals(uriHost, baseSearchUri.host) ||
                baseSearchPath.isNullOrEmpty() ||
                !uriPath.startsWith(baseSearchPath)
    }

    @JvmStatic
    fun isNotHttpUrl(url: String?): Boolean {
        return !isHttpOrHttps(url)
    }

    @JvmStatic
    fun isJanCode(url: String?): Boolean {
        // A JAN (EAN) product code is the whole text: 8 or 13 digits. A null url becomes the
        // string "null", which has no digits, so the result is false.
        return (EIGHT_DIGITS_PATTERN.matcher(url.toString()).matches()
                || (THIRTEEN_DIGITS_PATTERN.matcher(url.toString()).matches()))
    }

    @JvmStatic
    fun hasAsciiOnlyPath(url: String?): Boolean {
        // Requires a network URL that also matches the web URL pattern. Only the encoded path is
        // scanned, so non-ASCII in the host or query does not make the result false.
        if (url != null &&
            URLUtil.isNetworkUrl(url) &&
            PatternsCompat.WEB_URL.matcher(url).matches()
        ) {
            val path = Uri.parse(url).encodedPath ?: return false
            for (ch in path.toCharArray()) {
                if (ch.code >= 128) {
                    return false
                }
            }
            return true
        }
        return false
    }

    private fun isHttpOrHttps(url: String?): Boolean {
        return URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)
    }

    @JvmStatic
    fun isSearchPageUrl(url: String?): Boolean {
        if (url == null) {
            return false
        }
        return url.startsWith(SEARCH_PAGE_URL)
    }

    @JvmStatic
    fun isYahooHomePage(strUrl: String?): Boolean {
        if (strUrl.isNullOrEmpty()) {
            return false
        }

        // HTTP/HTTPS以外のURLは対象外
        if (isNotHttpUrl(strUrl)) {
            return false
        }

        try {
            val url = URL(strUrl)

            val host = url.host
            if (ALLOWED_HOSTS.contains(host)) {
                val path = url.path
                if (TextUtils.isEmpty(path) || TextUtils.equals(path, "/")) {
                    return true
                }
            }

            // Yahoo!のモバイル版の検索画面も含む
            val mobileSearchUrl = URL("https://search.weltalin.co.jp/lite")
            // Apart from the allowed hosts, only an exact host and path match with the lite search
            // page counts, so the path "/lite/" does not.
            return (TextUtils.equals(host, mobileSearchUrl.host)
                    && TextUtils.equals(url.path, mobileSearchUrl.path))
        } catch (e: MalformedURLException) {
            // An unparsable URL is logged and treated as not the home page.
            ErrorLogger.d(e)
        }

        return false
    }

    @JvmStatic
    fun getUrlWithoutScheme(url: String?): String? {
        val schemeIndex = url?.let { it.indexOf("//").let { i -> if (i < 0) 0 else i + 2 } }
        return schemeIndex?.let { url?.substring(it) }
    }

    /**
     * URLに許可されたスキーム以外が設定されていないか確認する。
     * @param url 確認対象のURL
     * @return 許可されたスキームの場合：true / 不許可のスキーム場合：false
     */
    @SuppressLint("DefaultLocale")
    @JvmStatic
    fun isAllowedScheme(url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }
        val uri = Uri.parse(url)
        // A missing or empty scheme returns false straight from the let block.
        val scheme = uri.scheme.let { if (it.isNullOrEmpty()) return false else it }

        if (!TextUtils.isEmpty(scheme)) {
            val lowerCaseScheme = scheme.lowercase()
            if (ALLOWED_SCHEMES.contains(lowerCaseScheme)) {
                return true
            }
        }
        return false
    }

    //ページ内の画像URLを取得してコールバックに渡す
    fun evaluateImageUrls(
        webView: WebView,
        callback: (String) -> Unit
    ) {
        // The script gathers img src values from detail wrappers that contain at least one balloon
        // element and returns them as an array, which reaches the callback as a JSON string.
        webView.evaluateJavascript(
            "(function() { var imageSrcs = [];var wrappers = document.querySelectorAll('.sw-BottomSheetImageDetail');for (var i = 0; i < wrappers.length; i++) {    var balloons = wrappers[i].getElementsByClassName('sw-Balloon');    if (balloons.length == 0) continue;    var images = wrappers[i].querySelector('.sw-BottomSheetImageDetail__imgWrapper').getElementsByTagName('img');    for (var j = 0; j < images.length; j++) {        imageSrcs.push(images[j].src);    }}return imageSrcs;})()"
        ) {
            forEachImageUrl(callback, it)
        }
    }

    private fun forEachImageUrl(callback: (String) -> Unit, s: String?) {
        // A null script result arrives as the text "null", so it is skipped like an empty string.
        if (s.isNullOrEmpty() || s == "null") {
            return
        }

        // Parse errors are swallowed, and URLs before a failing element have already been passed
        // to the callback.
        runCatching {
            val imagesArray = JSONArray(s)
            val imagesCount: Int = imagesArray.length()
            for (i: Int in 0 until imagesCount) {
                val imageUrl = imagesArray.getString(i)
                callback(imageUrl)
            }
        }
    }

    fun isInternalUrl(url: String?): Boolean {
        if (isYahooHomePage(url)) {
            return true
        }
        // Case-insensitive match on the bundled asset prefix anywhere in the URL.
        if (url?.lowercase(Locale.JAPAN)?.contains("file:///android_asset/") == true) {
            return true
        }
        return isSbiSearchUrl(url)
    }

    /**
     * sbiクエリが付与されたYahooJAPANの検索画面URLかどうかを返す。
     */
    fun isSbiSearchUrl(strUrl: String?): Boolean {
        val baseUri = Uri.parse(SEARCH_PAGE_URL)
        // The URL must have the same host and path prefix as SEARCH_PAGE_URL before the sbi=1
        // query parameter is checked.
        if (isExternalSearchUrl(strUrl, baseUri)) {
            return false
        }
        val uri = Uri.parse(strUrl)
        return TextUtils.equals(uri.getQueryParameter("sbi"), "1")
    }

    //xmlのパス(bundleUrl)からcordova名を取得する
    @JvmStatic
    fun getNameFromXmlPath(url: String): String {
        val paths = url.split("/".toRegex()).toTypedArray()
        if (paths.size != 6) {
            return ""
        }
        val file = paths.lastOrNull()
        if (file != null && !file.endsWith(".xml")) {
            return ""
        }
        return file?.replace(".xml", "") ?: ""
    }
}
