/*
 * Stand-in for the FenreRia server, which can't be had here. Routes:
 * GET /config answers fenreria-config.json (the SDK config; its easyLogInfo points back here);
 * POST /log takes an event-log batch; GET /track/... takes a tracker ping, answering 204 No
 * Content as tracking endpoints commonly do. The app's manifest
 * points the SDK at PORT on this machine.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class FenreRiaServer extends StandInServer {
    /** The port of the manifest's com.fenreria.sdk.CONFIG_URL and of the config's easyLogInfo. */
    public static final int PORT = 80;

    public FenreRiaServer() throws IOException {
        super(PORT);
    }

    @Override
    protected void handle(Request request, HttpExchange exchange) throws IOException {
        if (request.path.equals("/config")) {
            respond(exchange, 200, "application/json", file("fenreria-config.json"));
        } else if (request.path.equals("/log")) {
            respond(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
        } else if (request.path.startsWith("/track/")) {
            respond(exchange, 204, "text/plain", new byte[0]);
        } else {
            respond(exchange, 404, "text/plain", new byte[0]);
        }
    }
}
