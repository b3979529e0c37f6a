/*
 * A NetworkException that takes only the status from a parsed API error; the error code and
 * message are not kept.
 */
package jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2

import jp.co.weltalin.android.yjvoice2.internal.apicaller.NetworkException

internal class Yjvoice2ApiException(
    yjvoice2ApiError: Yjvoice2ApiError,
    cause: Throwable
) : NetworkException(statusCode = yjvoice2ApiError.statusCode, cause = cause)
