// Stand-in for the camera search's product, similar-image and OCR servers, which can't be had. No
// served package recognises products in a picture or reads its text, so this is a plain stand-in
// that lets the searches run: every picture is read as one bag over the whole frame and as the same
// card text; the products found for a detection are named after its category, as the searchonly
// request sends it. Landmarks and cars are not found here (the servers answer 404). The products'
// and similar images' pictures are named under the stand-in server's own base URL and served from
// here: each a small picture of one disc, in a colour of its own.
package standin

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.google.gson.Gson
import java.io.ByteArrayOutputStream
import jp.co.weltalin.android.ybrowser.util.HttpClientProvider

object CameraSearchStandIn {
    private const val IMAGE_HOST = "image-search.api.example"
    private val gson = Gson()
    private val colors = mapOf(
        "item" to listOf(0xFFE53935, 0xFF43A047, 0xFF1E88E5), "bag" to listOf(0xFFFB8C00, 0xFF8E24AA, 0xFF00897B),
    )

    /** The [n]th picture of a [kind] (item or bag), on the stand-in server that answers the search. */
    private fun pictureUrl(kind: String, n: Int) =
        "${System.getProperty(HttpClientProvider.STAND_IN_SERVER_PROPERTY)}/camera-search/$kind/$n.png"

    private fun picture(color: Long) = ByteArrayOutputStream().also { out ->
        val bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply { drawColor(Color.WHITE); drawCircle(48f, 48f, 40f, Paint().also { it.color = color.toInt() }) }
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
    }.toByteArray()

    private fun json(value: Any) = StandInResponse(200, gson.toJson(value))

    /** One detection over the whole picture; the app caps the box at the picture's size. */
    private fun detection(categoryName: String) = mapOf(
        "xmin" to 0, "ymin" to 0, "xmax" to 100000, "ymax" to 100000, "genre" to "fashion", "category" to 1,
        "categoryName" to categoryName, "score" to 0.9, "search" to true,
        "title" to mapOf("cleaning" to categoryName, "original" to categoryName),
    )

    private fun products(categoryName: String) = listOf(3980, 12800, 54000).mapIndexed { i, price ->
        mapOf(
            "name" to "$categoryName ${i + 1}", "price" to price, "gender" to i % 3, "storeName" to "Example Store ${i + 1}",
            "link" to "https://store.shopping.example/item/${i + 1}", "productCount" to i + 1,
            "searchCommerceUrl" to "https://shopping.example/search?p=" + categoryName.replace(' ', '+'),
            "image" to pictureUrl("item", i + 1), "imageId" to "item${i + 1}", "updated" to 1700000000L + i,
            "storeIconIdList" to emptyList<Int>(),
        )
    }

    fun register() {
        StandInServer.route(IMAGE_HOST, "/v2/image/searchonly") { request ->
            // The detection part is JSON text inside the multipart body.
            val name = Regex("\"categoryName\"\\s*:\\s*\"([^\"]*)\"").find(request.body)?.groupValues?.get(1) ?: "Bag"
            json(mapOf("detection" to listOf(detection(name)), "shopping" to products(name)))
        }
        StandInServer.route(IMAGE_HOST, "/v2/image/search") {
            json(mapOf("detection" to listOf(detection("Bag")), "shopping" to products("Bag")))
        }
        StandInServer.route(IMAGE_HOST, "/v2/image/similar") {
            json(mapOf("textGuess" to "bag", "results" to (1..3).map {
                mapOf(
                    "title" to "Bag $it", "link" to "https://www.example.com/bag/$it", "thumbnail" to pictureUrl("bag", it),
                    "domain" to "www.example.com", "width" to 640, "height" to 480, "timestamp" to 1700000000L,
                )
            }))
        }
        StandInServer.route(null, "/camera-search/") { request ->
            val color = Regex("/camera-search/(\\w+)/(\\d+)\\.png").matchEntire(request.path)?.destructured
                ?.let { (kind, n) -> colors[kind]?.getOrNull(n.toInt() - 1) }
                ?: return@route StandInResponse(404, "no picture ${request.path}", "text/plain")
            StandInResponse(200, "", "image/png", bytes = picture(color))
        }
        StandInServer.route("ocr-api.example", "/image/v1/ocrbyte") {
            val texts = listOf("Example Co.", "03-1234-5678", "info@example.com", "www.example.com")
            val rects = texts.indices.map { i -> listOf(20f, 40f + 60 * i, 400f, 40f + 60 * i, 400f, 90f + 60 * i, 20f, 90f + 60 * i) }
            var offset = 0
            val entities = texts.zip(listOf("ORGANIZATION", "PHONE_NUMBER", "EMAIL", "URL")).map { (text, type) ->
                mapOf("extra" to emptyList<String>(), "type" to type, "text" to text, "length" to text.length, "offset" to offset)
                    .also { offset += text.length }
            }
            json(mapOf(
                "ocr" to mapOf("result" to mapOf("rects" to rects, "success" to true, "texts" to texts, "occ_valid" to texts.map { true }), "proc_time" to 0.1),
                "asagi" to mapOf("entityList" to entities),
            ))
        }
    }
}
