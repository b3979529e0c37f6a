// Stand-in for the YConnect SDK's FIDO log store: per account, when a FIDO sign-in last failed and
// when FIDO was last promoted (seconds; a failure time of 0 means none since the last success).
package jp.co.weltalin.yconnect.data.storage

class FidoLogList {
    data class FidoLog(var lastFailureTime: Long, var lastPromotionTime: Long)
}
