// Stand-in for the camera search's product, similar-image and OCR servers, which can't be had. No
// served package recognises products in a picture or reads its text, so this is a plain stand-in
// that lets the searches run: every picture is read as one bag over the whole frame and as the same
// card text; the products found for a detection are named after its category, as the searchonly
// request sends it. Landmarks and cars are not found here (the servers answer 404).
package standin

import com.google.gson.Gson

object CameraSearchStandIn {
    private const val IMAGE_HOST = "image-search.api.example"
    private val gson = Gson()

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
            "image" to "https://image.example/item/${i + 1}.jpg", "imageId" to "item${i + 1}", "updated" to 1700000000L + i,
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
                    "title" to "Bag $it", "link" to "https://www.example.com/bag/$it", "thumbnail" to "https://image.example/bag/$it.jpg",
                    "domain" to "www.example.com", "width" to 640, "height" to 480, "timestamp" to 1700000000L,
                )
            }))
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
