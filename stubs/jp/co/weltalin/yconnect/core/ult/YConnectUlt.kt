// Stand-in for the YConnect SDK's ULT page parameters (page, login status, detail, version).
package jp.co.weltalin.yconnect.core.ult

object YConnectUlt {
    @JvmStatic
    fun createUltParameter(page: String, status: String, detail: String? = null, version: String? = null): Map<String, String> =
        listOfNotNull("pagetype" to page, "status" to status, detail?.let { "detail" to it }, version?.let { "ver" to it }).toMap()
}
