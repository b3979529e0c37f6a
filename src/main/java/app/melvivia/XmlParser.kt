package app.melvivia

import android.util.Xml
import org.xmlpull.v1.XmlPullParser
import java.io.InputStream

/**
 * Reads an XML stream and reports each tag to the [handler]: its start, then its trimmed text when
 * the tag ends (empty for a tag that holds only other tags), and the end of the document.
 */
class XmlParser(private val handler: XmlContentHandler) {

    fun parse(stream: InputStream) {
        try {
            val parser = Xml.newPullParser()
            parser.setInput(stream, null)
            val text = StringBuilder()
            var event = parser.eventType
            while (event != XmlPullParser.END_DOCUMENT) {
                when (event) {
                    XmlPullParser.START_TAG -> {
                        text.setLength(0)
                        handler.onTagStart(parser.name)
                    }
                    XmlPullParser.TEXT -> text.append(parser.text)
                    XmlPullParser.END_TAG -> {
                        handler.onTagValue(parser.name, text.toString().trim())
                        text.setLength(0)
                    }
                }
                event = parser.next()
            }
            handler.onDocumentEnd()
        } catch (e: Exception) {
            handler.onError(e)
        }
    }
}
