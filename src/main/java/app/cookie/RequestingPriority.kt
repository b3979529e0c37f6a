package app.cookie

/**
 * The priority of the running A-cookie request, -1 when idle; lower requests are dropped.
 */
class RequestingPriority {
    var value: Int = -1
}
