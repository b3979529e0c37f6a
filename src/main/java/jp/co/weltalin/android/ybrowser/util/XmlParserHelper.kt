package jp.co.weltalin.android.ybrowser.util

import android.util.Xml
import java.io.InputStream
import org.xmlpull.v1.XmlPullParser

/**
 * Shared pull-parser steps for the XML parsers: open a stream, read one text element, skip one
 * element with all its children.
 */
open class XmlParserHelper {

    /**
     * Namespaces are not processed; the parser stands on the first start tag when returned.
     */
    protected fun createParser(inputStream: InputStream): XmlPullParser {
        val parser = Xml.newPullParser()
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        parser.setInput(inputStream, null)
        parser.nextTag()
        return parser
    }

    /**
     * Reads the text of [tag], starting on its start tag and ending on its end tag.
     */
    protected fun readTextElement(namespace: String?, parser: XmlPullParser, tag: String): String {
        parser.require(XmlPullParser.START_TAG, namespace, tag)
        var text = ""
        if (parser.next() == XmlPullParser.TEXT) {
            text = parser.text
            parser.nextTag()
        }
        parser.require(XmlPullParser.END_TAG, namespace, tag)
        return text
    }

    /**
     * Skips the element the parser stands on, children included, ending on its end tag.
     */
    protected fun skipElement(parser: XmlPullParser) {
        check(parser.eventType == XmlPullParser.START_TAG)
        var depth = 1
        while (depth != 0) {
            when (parser.next()) {
                XmlPullParser.END_TAG -> depth--
                XmlPullParser.START_TAG -> depth++
            }
        }
    }
}
