/*
 * Base failure for network calls, optionally with an HTTP status code.
 */
package jp.co.weltalin.android.yjvoice2.internal.apicaller

open class NetworkException internal constructor(open val statusCode: Int? = null, cause: Throwable? = null): RuntimeException(cause)
