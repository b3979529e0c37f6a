package areaheader

import okhttp3.Headers

/**
 * Reads the area value that the server puts in a response header: 0 available, 1 GDPR area,
 * -1 when the header is missing or not a number.
 */
class AreaHeaderParser {
    companion object {
        const val HEADER_AREA = "X-Area-Type"
    }

    fun parse(headers: Headers): Int = headers[HEADER_AREA]?.trim()?.toIntOrNull() ?: -1
}
