/*
 * Holds the HTTP status, API error code and message read from an error body.
 */
package jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2

internal class Yjvoice2ApiError(
    val statusCode: Int,
    val errorCode: Int,
    val message: String
)
