/*
 * Stand-in servers (the real ones can't be had here): a plain HTTP server on loopback, on the JDK's
 * com.sun.net.httpserver, that serves JSON files kept in stubs/standin/ and records every request
 * it is sent. Each serves GET /images/NAME, the image file NAME kept there; FenreRiaServer and
 * ExchangeServer set out their other routes.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public abstract class StandInServer {

    /** One request the server was sent. */
    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (query != null ? "?" + query : "") + (body.isEmpty() ? "" : " " + body);
        }
    }

    private final HttpServer server;
    private final List<Request> requests = new ArrayList<>();

    protected StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                        exchange.getRequestURI().getRawQuery(), body);
                synchronized (requests) {
                    requests.add(request);
                }
                System.out.println("[" + getClass().getSimpleName() + "] " + request);
                if (request.path.startsWith("/images/")) {
                    respond(exchange, 200, "image/png", file(request.path.substring("/images/".length())));
                } else {
                    handle(request, exchange);
                }
            } catch (Exception e) {
                respond(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    /** Answers one request. */
    protected abstract void handle(Request request, HttpExchange exchange) throws IOException;

    /** The requests sent so far whose path starts with prefix. */
    public List<Request> requests(String prefix) {
        List<Request> found = new ArrayList<>();
        synchronized (requests) {
            for (Request r : requests) {
                if (r.path.startsWith(prefix)) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    public void stop() {
        server.stop(0);
    }

    /** A file kept beside this source, in stubs/standin/, or at an absolute path. */
    protected static byte[] file(String name) throws IOException {
        File file = new File(name).isAbsolute() ? new File(name) : new File(System.getProperty("user.dir"), "stubs/standin/" + name);
        return Files.readAllBytes(file.toPath());
    }

    protected static void respond(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
