/*
 * Adds the response body text to the status code of a failed request.
 */
package jp.co.weltalin.android.yjvoice2.internal.apicaller

class HttpException internal constructor(
    override val statusCode: Int?,
    val body: String? = null,
    cause: Throwable? = null
) : NetworkException(statusCode, cause)
