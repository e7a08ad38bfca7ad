package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

/** What the stub servers share: an HTTP server on a port of localhost (0: any free one) with one context. */
public abstract class LocalHttpServer {
    private final int port;
    private final String context;
    private HttpServer server;

    LocalHttpServer(int port, String context) {
        this.port = port;
        this.context = context;
    }

    abstract void handle(HttpExchange exchange) throws IOException;

    public synchronized int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(context, this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** The server's scheme, host and port, for the setting that points the app at it (e.g. -Dcti.api.server). */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }
}
