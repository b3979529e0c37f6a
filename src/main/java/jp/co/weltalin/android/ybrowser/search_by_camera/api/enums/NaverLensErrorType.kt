/*
 * Turns indexes or status codes into error kinds.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.api.enums

enum class NaverLensErrorType {
    ZERO_MATCH_ERROR,
    COMMUNICATION_ERROR,
    OTHERS_ERROR;

    companion object {
        /**
         * Uses declaration order, so 0 gives ZERO_MATCH_ERROR; out-of-range indexes give null.
         */
        fun fromIndex(index: Int): NaverLensErrorType? {
            return values().getOrNull(index)
        }

        fun getTypeFromErrorCode(errorCode: Int): NaverLensErrorType? {
            // 200 means no error and gives null; any other code besides 404 or 503, such as 500,
            // gives OTHERS_ERROR.
            return when (errorCode) {
                404 ->
                    ZERO_MATCH_ERROR
                503 ->
                    COMMUNICATION_ERROR
                200 ->
                    null
                else ->
                    OTHERS_ERROR
            }
        }
    }
}
