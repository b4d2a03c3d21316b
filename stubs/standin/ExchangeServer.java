/*
 * Stand-in for the ad exchange's server, which can't be had here. Routes:
 * GET /adx/config answers the ad config (adx-config.json, or the file given);
 * GET /adx/key_behavior answers adx-key-behavior.json, or the file given (the attribution switch
 * and events);
 * GET /adx/fb_config answers adx-fb-config.json;
 * GET /adx/ads?slot_id=ID answers {"code":0,"ads":[...]} with the ads that adx-ads.json (or the
 * file given) lists under ID (none for a slot it doesn't list);
 * POST /adx/report takes an event report;
 * GET /generate_204 answers 204, for the mediation SDK's connection check.
 * The app's manifest points the exchange core at PORT on this machine.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class ExchangeServer extends StandInServer {
    /** The port of the manifest's com.ixnovio.adx.sdk.SERVER_URL. */
    public static final int PORT = 18080;

    private final String configFile;
    private final String adsFile;
    private final String keyBehaviorFile;

    public ExchangeServer() throws IOException {
        this("adx-config.json");
    }

    public ExchangeServer(String configFile) throws IOException {
        this(configFile, "adx-ads.json", "adx-key-behavior.json");
    }

    /** Each file: a file in stubs/standin/, or an absolute path. */
    public ExchangeServer(String configFile, String adsFile, String keyBehaviorFile) throws IOException {
        super(PORT);
        this.configFile = configFile;
        this.adsFile = adsFile;
        this.keyBehaviorFile = keyBehaviorFile;
    }

    @Override
    protected void handle(Request request, HttpExchange exchange) throws IOException {
        switch (request.path) {
            case "/adx/config":
                respond(exchange, 200, "application/json", file(configFile));
                break;
            case "/adx/key_behavior":
                respond(exchange, 200, "application/json", file(keyBehaviorFile));
                break;
            case "/adx/fb_config":
                respond(exchange, 200, "application/json", file("adx-fb-config.json"));
                break;
            case "/adx/ads":
                respond(exchange, 200, "application/json", ads(request).getBytes(StandardCharsets.UTF_8));
                break;
            case "/adx/report":
                respond(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
                break;
            case "/generate_204":
                respond(exchange, 204, "text/plain", new byte[0]);
                break;
            default:
                respond(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private String ads(Request request) throws IOException {
        String slotId = null;
        for (String pair : request.query.split("&")) {
            if (pair.startsWith("slot_id=")) {
                slotId = pair.substring("slot_id=".length());
            }
        }
        JsonObject all = JsonParser.parseString(new String(file(adsFile), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonElement ads = slotId != null ? all.get(slotId) : null;
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.add("ads", ads != null ? ads : new JsonArray());
        return answer.toString();
    }
}
