/*
 * Turns an address string into a list of GeoFeature results by querying a remote geocoding
 * endpoint and parsing the XML it returns. search clears earlier state, sets query parameters and
 * fetches. The fetch listener passes the stream to the XmlParser, which calls back onTagStart,
 * onTagValue and onDocumentEnd here. A Feature start tag opens a new GeoFeature, later tag values
 * fill it, and a Feature tag value adds it to the list. The document end delivers a copy of that
 * list, while a fetch error delivers null.
 */
package geocoding

import app.melvivia.XmlContentHandler
import app.melvivia.XmlFetcher
import app.melvivia.XmlParser
import java.io.IOException
import java.io.InputStream

class ForwardGeocoder(callback: GeocodeCallback) : XmlFetcher("https://lip-addr.yahooapis.jp/address/geocode/V2/geoCoder"),
    XmlContentHandler {

    interface GeocodeCallback {
        fun onResults(result: List<GeoFeature>?)
    }

    private val callback = callback

    // Current feature being built, if any
    private var currentFeature: GeoFeature? = null

    private val parser = XmlParser(this)
    // Resulting list of features
    private val features = ArrayList<GeoFeature>()

    private val listener = object : XmlFetcher.XmlFetcherCallback {
        override fun onResult(stream: InputStream?, e: IOException?) {
            if (stream != null) {
                parser.parse(stream)
            } else if (e != null) {
                // If both the stream and the exception are null, nothing reaches the callback.
                onError(e)
            }
        }
    }

    override fun onError(e: Exception) {
        callback.onResults(null)
    }

    override fun onTagValue(tagName: String, tagValues: String) {
        // Tags that arrive before the first Feature start are dropped because no feature exists
        // yet. currentFeature is not cleared after it is added, so later tags still go to that
        // feature.
        currentFeature?.apply {
            applyTag(tagName, tagValues)
            if (tagName.equals("Feature", ignoreCase = true)) {
                features.add(this)
            }
        }
    }

    override fun onTagStart(tagName: String) {
        if (tagName.equals("Feature", ignoreCase = true)) {
            currentFeature = GeoFeature()
        }
    }

    override fun onDocumentEnd() {
        // A copy is sent so that the next search's clear does not empty the list the caller holds.
        callback.onResults(ArrayList(features))
    }

    fun search(address: String) {
        // Reset so results from an earlier search do not mix into this one.
        features.clear()
        currentFeature = null
        addQueryParam("appid", "YOUR_APP_ID")
        addQueryParam(".src", "ybrowser_android")
        addQueryParam("query", address)
        addQueryParam("results", "100")
        addQueryParam("aml", "1,2")
        addQueryParam("sort", "kana")
        fetch(listener)
    }
}
