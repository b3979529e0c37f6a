// Stand-in for the maker's A-cookie (ad cookie) server, an ad service that is not rebuilt: on the
// loopback StandInServer, every lookup is answered as done ("response_code" 20000) with no ad cookie
// in it, in the JSON shape CookieClient reads.
package standin

object AdCookieStandIn {
    fun register() {
        StandInServer.route(null, "/v2/acookie/") { _ ->
            StandInResponse(200, """{"response_code":20000,"message":"no ad cookie"}""")
        }
    }
}
