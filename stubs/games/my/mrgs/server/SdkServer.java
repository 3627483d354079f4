// Stand-in for the SDK's own server and the MY.GAMES sign-in server, which cannot be had here. It
// runs on 127.0.0.1 with a free port and answers the endpoints that the SDK calls:
//   /transfer/                   echoes {action, data} and keeps what it got
//   /config/                     the config it was given
//   /myGamesAuth/checkConfirm/   confirms a session token of a known user, once; its second use gets 410
//   /subscriptions/get/          exist_profile: whether it knows the user
package games.my.mrgs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class SdkServer implements AutoCloseable {

    private final HttpServer server;
    private final JSONObject config;
    private final List<JSONObject> transfers = Collections.synchronizedList(new ArrayList<>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> users = new ConcurrentHashMap<>();
    private final Set<String> usedTokens = Collections.synchronizedSet(new HashSet<>());

    public SdkServer(JSONObject config) throws IOException {
        this.config = config;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * The transfers received, in order, each {action, data}.
     */
    public List<JSONObject> getTransfers() {
        synchronized (transfers) {
            return new ArrayList<>(transfers);
        }
    }

    /**
     * Each request's path and query, in order.
     */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void addUser(String userId, String nick) {
        users.put(userId, nick);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(query == null ? path : path + "?" + query);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (path.endsWith("/transfer/")) {
                JSONObject transfer = new JSONObject(body);
                transfers.add(transfer);
                respond(exchange, 200, transfer);
            } else if (path.endsWith("/config/")) {
                respond(exchange, 200, config);
            } else if (path.endsWith("/myGamesAuth/checkConfirm/")) {
                checkConfirm(exchange, new JSONObject(body));
            } else if (path.endsWith("/subscriptions/get/")) {
                String userId = queryParameter(query, "userId");
                if (userId.isEmpty()) {
                    error(exchange, 400, "userId is required");
                } else {
                    respond(exchange, 200, new JSONObject().put("response",
                            new JSONObject().put("exist_profile", users.containsKey(userId))));
                }
            } else {
                error(exchange, 404, "no such endpoint");
            }
        } catch (Exception e) {
            error(exchange, 400, e.toString());
        }
    }

    private void checkConfirm(HttpExchange exchange, JSONObject request) throws Exception {
        String token = request.optString("sessionToken");
        String userId = request.optString("userId");
        if (token.isEmpty()) {
            error(exchange, 400, "sessionToken is required");
        } else if (!users.containsKey(userId)) {
            error(exchange, 404, "unknown user " + userId);
        } else if (!usedTokens.add(token)) {
            error(exchange, 410, "session token already used");
        } else {
            JSONObject userData = new JSONObject()
                    .put("id", userId)
                    .put("nick", users.get(userId))
                    .put("expires_in", 3600);
            respond(exchange, 200, new JSONObject().put("response", new JSONObject()
                    .put("accessToken", UUID.randomUUID().toString())
                    .put("refreshToken", UUID.randomUUID().toString())
                    .put("userData", userData)));
        }
    }

    private static String queryParameter(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                if (parts[0].equals(name) && parts.length == 2) {
                    return java.net.URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    private static void error(HttpExchange exchange, int code, String message) throws IOException {
        respond(exchange, code, new JSONObject(Collections.singletonMap("error", message)));
    }

    private static void respond(HttpExchange exchange, int code, JSONObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
