// Stand-in for the maker's geocoding APIs (address search and reverse geocoder of geocoding/), which
// can't be had: answers on the loopback StandInServer in the XML shape ForwardGeocoder and
// ReverseGeocoder read, from a small gazetteer of Japan's prefectures and their seats. An address
// search lists the prefectures and seats whose name holds the query or is held by it; a position
// reads as the address of the nearest seat.
package standin

import kotlin.math.cos
import kotlin.math.hypot

object GeocoderStandIn {
    private class Place(val prefecture: String, val seat: String, val lat: Double, val lon: Double)

    private val places = """
        北海道 札幌市 43.064 141.347|青森県 青森市 40.824 140.740|岩手県 盛岡市 39.704 141.153|宮城県 仙台市 38.269 140.872
        秋田県 秋田市 39.719 140.102|山形県 山形市 38.240 140.364|福島県 福島市 37.750 140.468|茨城県 水戸市 36.342 140.447
        栃木県 宇都宮市 36.566 139.884|群馬県 前橋市 36.391 139.061|埼玉県 さいたま市 35.857 139.649|千葉県 千葉市 35.605 140.123
        東京都 新宿区 35.690 139.692|神奈川県 横浜市 35.448 139.643|新潟県 新潟市 37.902 139.023|富山県 富山市 36.695 137.211
        石川県 金沢市 36.595 136.626|福井県 福井市 36.065 136.222|山梨県 甲府市 35.664 138.568|長野県 長野市 36.651 138.181
        岐阜県 岐阜市 35.391 136.722|静岡県 静岡市 34.977 138.383|愛知県 名古屋市 35.180 136.907|三重県 津市 34.730 136.509
        滋賀県 大津市 35.004 135.869|京都府 京都市 35.021 135.756|大阪府 大阪市 34.686 135.520|兵庫県 神戸市 34.691 135.183
        奈良県 奈良市 34.685 135.833|和歌山県 和歌山市 34.226 135.168|鳥取県 鳥取市 35.504 134.238|島根県 松江市 35.472 133.051
        岡山県 岡山市 34.662 133.935|広島県 広島市 34.396 132.459|山口県 山口市 34.186 131.471|徳島県 徳島市 34.066 134.559
        香川県 高松市 34.340 134.043|愛媛県 松山市 33.842 132.766|高知県 高知市 33.560 133.531|福岡県 福岡市 33.607 130.418
        佐賀県 佐賀市 33.249 130.299|長崎県 長崎市 32.745 129.874|熊本県 熊本市 32.790 130.742|大分県 大分市 33.238 131.613
        宮崎県 宮崎市 31.911 131.424|鹿児島県 鹿児島市 31.560 130.558|沖縄県 那覇市 26.212 127.681
    """.trim().split("|", "\n").map { it.trim().split(" ").let { (p, s, lat, lon) -> Place(p, s, lat.toDouble(), lon.toDouble()) } }

    fun register() {
        StandInServer.route(null, "/address/geocode/V2/geoCoder") { request ->
            val query = request.query["query"].orEmpty().replace(" ", "").replace("　", "")
            // one feature for the prefecture (match level 1), one for its seat (level 2)
            val found = if (query.isEmpty()) emptyList() else places.flatMap {
                listOf(Triple(it.prefecture, it.prefecture, it), Triple("${it.prefecture}${it.seat}", it.seat, it))
            }.filter { (name, part, _) -> name.contains(query) || query.contains(name) || part.contains(query) }
            val features = found.joinToString("") { (name, _, place) ->
                "<Feature><Id>${name.hashCode().toUInt()}</Id><Name>$name</Name><Geometry><Type>point</Type>" +
                    "<Coordinates>${place.lon},${place.lat}</Coordinates></Geometry></Feature>"
            }
            xml("<YDF><ResultInfo><Count>${found.size}</Count></ResultInfo>$features</YDF>")
        }
        StandInServer.route(null, "/geoapi/V1/reverseGeoCoder") { request ->
            val lat = request.query["lat"]?.toDoubleOrNull()
            val lon = request.query["lon"]?.toDoubleOrNull()
            if (lat == null || lon == null) return@route StandInResponse(400, "lat and lon are needed", "text/plain")
            val nearest = places.minBy { hypot(it.lat - lat, (it.lon - lon) * cos(Math.toRadians(lat))) }
            xml("<YDF><ResultInfo><Count>1</Count></ResultInfo><Feature><Property>" +
                "<Address>${nearest.prefecture}${nearest.seat}</Address></Property></Feature></YDF>")
        }
    }

    private fun xml(body: String) =
        StandInResponse(200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>$body", "application/xml; charset=utf-8")
}
