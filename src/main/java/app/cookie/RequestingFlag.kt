package app.cookie

/**
 * Whether an A-cookie request is running; while it is, new requests only wait in the queue.
 */
class RequestingFlag {
    var value: Boolean = false
}
