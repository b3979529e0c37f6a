package app.acookie

/**
 * The outcome of an A-cookie request: issued, issued with the request type kept (pending), or
 * failed.
 */
interface ResponseListener {
    fun onSuccess(response: ACookieResponse)

    fun onPending(response: ACookieResponse)

    fun onFailure(response: ACookieResponse?, error: ACookieError)
}
