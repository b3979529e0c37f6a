/*
 * Turns response headers into an AreaType: parseResponse passes the headers to parseHeaders, which
 * lets the AreaHeaderParser extract a value and maps it through AreaType.fromValue.
 */
package valrivel

import areaheader.AreaHeaderParser
import areaheader.AvailabilityDebugger
import jp.co.weltalin.android.yrequiredcondition.valrivel.AreaType
import okhttp3.Headers
import okhttp3.Response

/**
 * レスポンスヘッダからエリアを判別する
 */
class AreaTypeParser(
    private val parser: AreaHeaderParser = AreaHeaderParser(),
    availabilityDebugger: AvailabilityDebugger? = null
) {

    /**
     * ヘッダからエリアを判別する
     */
    fun parseHeaders(headers: Headers): AreaType {
        return AreaType.fromValue(parser.parse(headers))
    }

    /**
     * レスポンスからエリアを判別する
     */
    fun parseResponse(response: Response): AreaType {
        return parseHeaders(response.headers)
    }
}
