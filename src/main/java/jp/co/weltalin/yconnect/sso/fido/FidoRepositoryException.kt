package jp.co.weltalin.yconnect.sso.fido

/**
 * Wraps one FidoRepositoryError; the message comes from error.msg.
 */
internal data class FidoRepositoryException(val error: FidoRepositoryError) : Exception(error.msg)
