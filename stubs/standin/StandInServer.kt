// Stand-in for the maker's web APIs, which can't be had: a small HTTP/1.1 server on loopback.
// Each part adds its request formats with route(); the app reaches it through the setting
// HttpClientProvider.STAND_IN_SERVER_PROPERTY, which start() sets.
package standin

import java.io.BufferedInputStream
import java.io.InputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import kotlin.concurrent.thread

/** One request as the server read it; [host] is the host the app meant to call. */
class StandInRequest(
    val method: String,
    val host: String,
    val path: String,
    val query: Map<String, String>,
    val headers: Map<String, String>,
    val body: String,
)

class StandInResponse(
    val code: Int,
    val body: String,
    val contentType: String = "application/json; charset=utf-8",
    val headers: Map<String, String> = emptyMap(),
    /** What is sent: the body's text, or a picture's bytes. */
    val bytes: ByteArray = body.toByteArray(),
)

object StandInServer {
    private const val PROPERTY = "ybrowser.standin.server"
    private class Route(val host: String?, val pathPrefix: String, val handler: (StandInRequest) -> StandInResponse)

    private val routes = mutableListOf<Route>()
    private var socket: ServerSocket? = null
    /** Kept across stop and start: clients the app built earlier keep this port in their routing. */
    private var port = 0

    /** Answers requests to [host] (any host when null) whose path starts with [pathPrefix]. */
    @Synchronized
    fun route(host: String?, pathPrefix: String, handler: (StandInRequest) -> StandInResponse) {
        routes.add(Route(host, pathPrefix, handler))
    }

    /** Starts the server on a free loopback port and points the app's HTTP calls at it. */
    @Synchronized
    fun start(): String {
        val server = socket ?: ServerSocket(port, 50, InetAddress.getLoopbackAddress()).also { socket = it; port = it.localPort }
        thread(isDaemon = true, name = "stand-in-server") {
            while (!server.isClosed) {
                val client = runCatching { server.accept() }.getOrNull() ?: break
                thread(isDaemon = true) { client.use { answer(it) } }
            }
        }
        val base = "http://127.0.0.1:${server.localPort}"
        System.setProperty(PROPERTY, base)
        return base
    }

    @Synchronized
    fun stop() {
        socket?.close()
        socket = null
        System.clearProperty(PROPERTY)
    }

    private fun answer(client: Socket) {
        val input = BufferedInputStream(client.getInputStream())
        val requestLine = readLine(input) ?: return
        val (method, target) = requestLine.split(" ").let { it[0] to it[1] }
        val headers = generateSequence { readLine(input)?.takeIf { it.isNotEmpty() } }
            .associate { it.substringBefore(":").trim().lowercase() to it.substringAfter(":").trim() }
        val body = ByteArray(headers["content-length"]?.toInt() ?: 0).also { readFully(input, it) }
        val path = target.substringBefore("?")
        val query = target.substringAfter("?", "").split("&").filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
        }
        val host = headers["x-original-host"] ?: headers["host"].orEmpty().substringBefore(":")
        val request = StandInRequest(method, host, path, query, headers, String(body))
        val route = synchronized(this) { routes.lastOrNull { (it.host == null || it.host == host) && path.startsWith(it.pathPrefix) } }
        val response = route?.handler?.invoke(request) ?: StandInResponse(404, "no stand-in for $host$path", "text/plain")
        val bytes = response.bytes
        val head = "HTTP/1.1 ${response.code} X\r\nContent-Type: ${response.contentType}\r\n" +
            response.headers.entries.joinToString("") { "${it.key}: ${it.value}\r\n" } +
            "Content-Length: ${bytes.size}\r\nConnection: close\r\n\r\n"
        client.getOutputStream().apply { write(head.toByteArray()); write(bytes); flush() }
    }

    private fun readLine(input: InputStream): String? {
        val line = StringBuilder()
        while (true) {
            val c = input.read()
            if (c == -1) return if (line.isEmpty()) null else line.toString()
            if (c == '\n'.code) return line.toString().trimEnd('\r')
            line.append(c.toChar())
        }
    }

    private fun readFully(input: InputStream, buffer: ByteArray) {
        var read = 0
        while (read < buffer.size) {
            val n = input.read(buffer, read, buffer.size - read)
            if (n < 0) break
            read += n
        }
    }
}
