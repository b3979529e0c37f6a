/*
 * Looks up a single address string for a Location from a remote reverse-geocoding endpoint. lookup
 * resets the stored address, sets query parameters and fetches. The XmlParser then reports each
 * tag value here, and the document end or an error hands the result to the ReverseCallback.
 */
package geocoding

import android.location.Location
import app.melvivia.XmlContentHandler
import app.melvivia.XmlFetcher
import app.melvivia.XmlParser
import java.io.IOException
import java.io.InputStream

class ReverseGeocoder(callback: ReverseCallback) : XmlFetcher("https://map.yahooapis.jp/geoapi/V1/reverseGeoCoder"),
    XmlContentHandler {

    interface ReverseCallback {
        fun onAddress(address: String?)
    }

    private val callback = callback

    private val parser = XmlParser(this)

    private var address: String? = null

    private val listener = object : XmlFetcher.XmlFetcherCallback {
        override fun onResult(inputStream: InputStream?, e: IOException?) {
            if (inputStream != null) {
                // If both the stream and the exception are null, the callback is never called.
                parser.parse(inputStream)
            } else if (e != null) {
                onError(e)
            }
        }
    }

    override fun onError(e: Exception) {
        callback.onAddress(null)
    }

    override fun onTagValue(tagName: String, tagValues: String) {
        if (tagName.equals("Address", true)) {
            // If several Address tags appear, the last one wins.
            address = tagValues
        }
    }

    override fun onTagStart(tagName: String) {
    }

    override fun onDocumentEnd() {
        // This is null when the response had no Address tag.
        callback.onAddress(address)
    }


    fun lookup(location: Location) {
        // Cleared so an address from an earlier lookup is not reported again.
        address = null
        addQueryParam("appid", "YOUR_APP_ID")
        addQueryParam("lat", location.latitude.toString())
        addQueryParam("lon", location.longitude.toString())
        addQueryParam("datum", "1")
        fetch(listener)
    }
}
