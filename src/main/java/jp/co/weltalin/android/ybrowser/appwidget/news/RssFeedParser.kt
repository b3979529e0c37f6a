/*
 * Turns an RSS document read from a stream into a list of RssItem values, each holding an item's
 * title, link and publication date. parseFeed creates a pull parser and hands it to parseRss,
 * which goes into the first channel element. parseChannel collects one item per item element, and
 * parseItem reads the three text fields. Each level walks its children until its own end tag and
 * steps over unknown elements, so each level must be entered while the parser sits on its start
 * tag.
 */
package jp.co.weltalin.android.ybrowser.appwidget.news

import java.io.InputStream
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import jp.co.weltalin.android.ybrowser.util.XmlParserHelper
import org.xmlpull.v1.XmlPullParser

/**
 * RSS解析用クラス
 */
class RssFeedParser : XmlParserHelper() {

    /**
     * namespaceは使用しないためnullとする
     */
    private val namespace: String? = null

    companion object

    /**
     * ITEMタグの解析
     * @param parser XmlPullParser
     * @return RssItem
     */
    private fun parseItem(parser: XmlPullParser): RssItem {
        // Throws unless the parser is on an item start tag; parseFeed turns that exception into an
        // empty list.
        parser.require(XmlPullParser.START_TAG, namespace, "item")
        var title: String? = null
        var link: String? = null
        var pubDate: String? = null

        // The loop ends at the first END_TAG it meets, so readTextElement and skipElement must
        // each consume their element through its end tag. A repeated child tag overwrites the
        // earlier value, and an absent one stays null.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            when (parser.name) {
                "title" -> title = readTextElement(namespace, parser, "title")
                "link" -> link = readTextElement(namespace, parser, "link")
                "pubDate" -> pubDate = readTextElement(namespace, parser, "pubDate")
                else -> skipElement(parser)
            }
        }
        return RssItem(title, link, pubDate)
    }

    /**
     * ITEMタグを取得
     * @param parser XmlPullParser
     * @return RssItemの配列
     */
    private fun parseChannel(parser: XmlPullParser): List<RssItem> {
        val rssItemList = ArrayList<RssItem>()
        parser.require(XmlPullParser.START_TAG, namespace, "channel")
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            when (parser.name) {
                "item" -> rssItemList.add(parseItem(parser))
                else -> skipElement(parser)
            }
        }
        return rssItemList
    }

    /**
     * RSSタグを取得
     * @param parser XmlPullParser
     * @return RssItemの配列
     */
    private fun parseRss(parser: XmlPullParser): List<RssItem> {
        parser.require(XmlPullParser.START_TAG, namespace, "rss")
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            // Only the first channel is read and the method returns at once, so later channels are
            // never parsed; with no channel the result is empty.
            if (parser.name == "channel") {
                return parseChannel(parser)
            } else {
                skipElement(parser)
            }
        }
        return emptyList()
    }

    /**
     * ITEMタグを解析してList<RssItem>に格納して返す
     * @param inputStream InputStream
     * @return List<RssItem>の配列
     */
    fun parseFeed(inputStream: InputStream?): List<RssItem> {
        // A null stream gives an empty list, and so does any exception during parsing; use closes
        // the stream on both the success and failure paths.
        if (inputStream == null) return emptyList()
        return try {
            inputStream.use {
                parseRss(createParser(it))
            }
        } catch (e: Exception) {
            ErrorLogger().logInfo("javaClass${e.message}")
            emptyList()
        }
    }
}
