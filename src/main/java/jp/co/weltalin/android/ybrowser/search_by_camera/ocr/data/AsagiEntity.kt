/*
 * Gson model of one detected entity, whose makeUrl turns the entity's text into a link: URL
 * entities keep their own text, and every other type becomes a search-results URL.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.ocr.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import jp.co.weltalin.android.ybrowser.util.SearchResultUrlBuilder

@Keep
data class AsagiEntity(
    @SerializedName("extra")
    val extra: ArrayList<String>,
    @SerializedName("type")
    val asagiType: AsagiType = AsagiType.ARTIFACT,
    @SerializedName("text")
    val text: String?,
    @SerializedName("length")
    val length: Int?,
    @SerializedName("offset")
    val offset: Int?) {

    /**
     * Returns an empty string when text is null; a blank fr adds no from parameter.
     */
    fun makeUrl(fr: String = "") =
        when (text) {
            null -> ""
            else ->
                when (asagiType) {
                    AsagiType.URL -> {
                        if (text.contains("www") && !text.contains("://")) {
                            "http://$text"
                        } else {
                            text
                        }
                    }
                    else -> {
                        // Every non-URL type, phone numbers and emails included, becomes a search
                        // query built from the text with the rkf flag always added.
                        with(SearchResultUrlBuilder(text)) {
                            if (fr.isNotBlank()) {
                                addFromParam(fr)
                            }
                            addRkfFlag()
                            buildUrlString()
                        }
                    }
                }
        }
}
