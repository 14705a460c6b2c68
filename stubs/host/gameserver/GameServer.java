/*
 * All player state lives in two in-memory maps of the one running instance, so show ids and
 * purchases start empty again whenever the JVM restarts.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the game's server (not rebuilt), on this machine at the address the app's setting
 * R.string.game_server_url names. It answers login (a player id and its purchases), recharge
 * info, game data with the dynamic ad config, restore, and keeps the purchases that the app
 * reports after billing paid them. Replies are JSON with "errcode" 0 on success.
 */
public class GameServer {
    public static final int PORT = 18642;
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static GameServer running;

    /**
     * product_id, sub_game_id, price, renewal days, status: birthday first, then tutuslots, then
     * the ads-free item at position 2.
     */
    private static final Object[][] ITEMS = {
            {"birthday", "101", 4.99, 7, 0},
            {"tutuslots", "102", 9.99, 30, 0},
            {"adsfree", "103", 2.99, 30, 0},
    };

    public final HttpServer server;
    private final Map<String, String> showIds = new HashMap<>();
    private final Map<String, Map<String, Long>> purchases = new HashMap<>();

    private GameServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/login", exchange -> reply(exchange, loginData(query(exchange).get("uuid"))));
        server.createContext("/recharge", exchange -> reply(exchange, "{\"errcode\":0,\"version\":\"1\",\"list\":" + items() + "}"));
        server.createContext("/gamedata", exchange -> reply(exchange, "{\"errcode\":0,\"adconfig\":{"
                + "\"MAXAD_BANNER\":\"YOUR_MAXAD_BANNER_ID\",\"MAXAD_INTERSTITIAL\":\"YOUR_MAXAD_INTERSTITIAL_ID\","
                + "\"MAXAD_VIDEO\":\"YOUR_MAXAD_VIDEO_ID\",\"MAXAD_NATIVE\":\"YOUR_MAXAD_NATIVE_ID\","
                + "\"MAXAD_SDK_KEY\":\"YOUR_APPLOVIN_SDK_KEY\"}}"));
        server.createContext("/restore", exchange -> {
            String uuid = query(exchange).get("uuid");
            reply(exchange, purchases.containsKey(uuid) ? loginData(uuid) : "{\"errcode\":1,\"msg\":\"no purchase found\"}");
        });
        server.createContext("/pay", exchange -> {
            Map<String, String> q = query(exchange);
            Object[] item = item(q.get("product_id"), q.get("sub_game_id"));
            String token = q.get("token");
            if (item == null || token == null || token.isEmpty() || "null".equals(token)) {
                reply(exchange, "{\"errcode\":2,\"msg\":\"no paid purchase\"}");
                return;
            }
            purchases.computeIfAbsent(q.get("uuid"), k -> new LinkedHashMap<>())
                    .put((String) item[1], System.currentTimeMillis() + (int) item[3] * DAY_MILLIS);
            reply(exchange, loginData(q.get("uuid")));
        });
        server.start();
    }

    /**
     * Starts the stand-in once per JVM and returns it.
     */
    public static synchronized GameServer start() throws IOException {
        if (running == null) {
            running = new GameServer();
        }
        return running;
    }

    private synchronized String loginData(String uuid) {
        String showId = showIds.computeIfAbsent(uuid, k -> String.valueOf(100001 + showIds.size()));
        StringBuilder json = new StringBuilder("{\"errcode\":0,\"showid\":\"" + showId + "\",\"purchases\":{");
        String separator = "";
        for (Map.Entry<String, Long> p : purchases.getOrDefault(uuid, new HashMap<>()).entrySet()) {
            json.append(separator).append('"').append(p.getKey()).append("\":").append(p.getValue());
            separator = ",";
        }
        return json.append("}}").toString();
    }

    private static Object[] item(String productId, String subGameId) {
        for (Object[] item : ITEMS) {
            if (item[0].equals(productId) && item[1].equals(subGameId)) return item;
        }
        return null;
    }

    private static String items() {
        StringBuilder json = new StringBuilder("[");
        for (Object[] item : ITEMS) {
            if (json.length() > 1) json.append(',');
            json.append(String.format("{\"product_id\":\"%s\",\"sub_game_id\":\"%s\",\"price\":%s,\"day\":%d,\"status\":%d}",
                    item[0], item[1], item[2], item[3], item[4]));
        }
        return json.append(']').toString();
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> map = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
