package app.cookie

import app.acookie.RequestQueueElement
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * The A-cookie requests waiting to be sent, in arrival order.
 */
class RequestQueue {
    val queue: Queue<RequestQueueElement> = ConcurrentLinkedQueue()
}
