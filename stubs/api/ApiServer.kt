// Stand-in for the app's API server: an HTTP server on 127.0.0.1 that prints each request's method,
// path and body, keeps it in requests, and answers 200. Port 0 takes a free port.
package api

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue

class ApiServer(port: Int) {
    val requests = LinkedBlockingQueue<String>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val url get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange ->
            val line = "${exchange.requestMethod} ${exchange.requestURI.path} " +
                exchange.requestBody.readBytes().decodeToString()
            println("api: $line")
            requests.add(line)
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        server.start()
    }

    fun stop() = server.stop(0)
}
