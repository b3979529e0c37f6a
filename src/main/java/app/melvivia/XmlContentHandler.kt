package app.melvivia

/**
 * Receives the events of [XmlParser]: a tag's start, its text when it ends, the document's end,
 * and any read or parse error.
 */
interface XmlContentHandler {
    fun onTagStart(tagName: String)

    fun onTagValue(tagName: String, tagValues: String)

    fun onDocumentEnd()

    fun onError(e: Exception)
}
