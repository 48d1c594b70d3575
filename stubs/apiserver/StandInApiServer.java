/*
 * Stand-in for the app's API server (remote config and product feed), which is not rebuilt.
 * A small HTTP server on 127.0.0.1 that serves the config JSON at GET /config and the feed JSON
 * at any other GET path (the feed path comes from the remote-config key POST_OOBE_FLOW_FEED_URL),
 * as APEAPIService declares them. setFailing(true) makes it answer HTTP 500; getLastQuery gives
 * the last request's decoded query.
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

public class StandInApiServer implements HttpHandler {
    private final HttpServer server;
    private final AtomicInteger requestCount = new AtomicInteger();
    private volatile String config;
    private volatile String feed;
    private volatile boolean failing;
    private volatile String lastQuery;

    private StandInApiServer(int port, String configJson, String feedJson) throws IOException {
        this.config = configJson;
        this.feed = feedJson;
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.server.createContext("/", this);
    }

    public static StandInApiServer start(int port, String configJson, String feedJson) throws IOException {
        StandInApiServer apiServer = new StandInApiServer(port, configJson, feedJson);
        apiServer.server.start();
        return apiServer;
    }

    public void setConfig(String json) {
        this.config = json;
    }

    public void setFeed(String json) {
        this.feed = json;
    }

    public void setFailing(boolean failing) {
        this.failing = failing;
    }

    public int getRequestCount() {
        return requestCount.get();
    }

    public String getLastQuery() {
        return lastQuery;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        requestCount.incrementAndGet();
        String path = exchange.getRequestURI().getPath();
        lastQuery = exchange.getRequestURI().getQuery();
        String body = "/config".equals(path) ? config : feed;
        int status = 200;
        if (failing) {
            status = 500;
            body = "{\"error\":\"server error\"}";
        } else if (body == null) {
            status = 404;
            body = "{\"error\":\"not found\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Usage: StandInApiServer PORT CONFIG_FILE FEED_FILE */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        String configJson = new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8);
        String feedJson = new String(Files.readAllBytes(Paths.get(args[2])), StandardCharsets.UTF_8);
        start(port, configJson, feedJson);
        System.out.println("Stand-in API server on http://127.0.0.1:" + port);
    }
}
