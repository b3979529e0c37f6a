package jp.co.weltalin.yconnect.sso.fido

/**
 * Why a FidoRepository call failed; msg is the message of the FidoRepositoryException that carries it.
 */
enum class FidoRepositoryError(val msg: String) {
    REQUEST_ERROR("request error"),
    PARSE_RESPONSE_ERROR("parse response error"),
    NOT_FOUND_LOCATION_HEADER_ERROR("not found location header error"),
    NOT_GRANT_URL("not grant url"),
    NOT_FOUND_SESSION_ERROR("not found session error"),
    PARSE_CALLBACK_URI_ERROR("parse callback uri error")
}
