package jp.co.weltalin.android.ybrowser.search.search_link

/** A news article as scraped from its page: the headline and the body text. */
data class NewsScrapedData(val title: String, val body: String) {
    /** The headline followed by the body, as one text to read aloud. */
    fun combinedText(): String = "$title\n$body"
}
