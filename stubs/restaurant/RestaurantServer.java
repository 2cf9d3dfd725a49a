/*
 * A stand-in for the restaurant's waiting-list server, for tests and the start: the endpoints the
 * app calls, on the JDK's HTTP server, listening on 127.0.0.1 only. It reads its data (staff
 * accounts, the restaurant's settings, the guests already known) from stubs/restaurant.json at
 * start (another folder through the system property "stubs.dir"), keeps sessions under the cookie
 * "connect.sid", keeps the waiting list and the health answers in memory and serves the settings'
 * images from the same folder.
 */
package restaurant;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class RestaurantServer {

    public static final int DEFAULT_PORT = 8765;
    private static final String COOKIE = "connect.sid";
    /** The requests that need a logged-in session (the app sends them with the cookie). */
    private static final Set<String> SESSION_ROUTES = Set.of("GET /admin/getrestaurantconfig", "GET /admin/userprofile",
            "POST /admin/addtowaitinglist", "POST /admin/addtowaitinglistbyguest", "POST /api/addBulkSetuAnswers",
            "GET /admin/logout");
    private static final DateTimeFormatter VISIT_TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private final Gson gson = new Gson();
    private final Path dir;
    private final JsonArray staff;
    private final JsonObject settings;
    private final Map<String, JsonArray> guests = new HashMap<>();
    private final Set<String> sessions = new HashSet<>();
    private final List<JsonObject> waitingList = new ArrayList<>();
    private final List<JsonObject> answers = new ArrayList<>();
    private int nextGuestId = 1;
    private HttpServer http;

    private RestaurantServer(Path dir) throws IOException {
        this.dir = dir;
        JsonObject data = JsonParser.parseString(Files.readString(dir.resolve("restaurant.json"))).getAsJsonObject();
        staff = data.getAsJsonArray("staff");
        settings = data.getAsJsonObject("restaurant");
        for (Map.Entry<String, JsonElement> phone : data.getAsJsonObject("guests").entrySet()) {
            guests.put(phone.getKey(), phone.getValue().getAsJsonArray());
            for (JsonElement guest : phone.getValue().getAsJsonArray()) {
                nextGuestId = Math.max(nextGuestId, guest.getAsJsonObject().get("_id").getAsInt() + 1);
            }
        }
    }

    /** Starts the stand-in on the given port of 127.0.0.1; 0 takes a free port. */
    public static RestaurantServer start(int port) throws IOException {
        RestaurantServer server = new RestaurantServer(Paths.get(System.getProperty("stubs.dir", "stubs")));
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Restaurant server stand-in at " + start(DEFAULT_PORT).baseUrl());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** The restaurant's settings as getrestaurantconfig serves them; changes apply to later requests. */
    public JsonObject settings() {
        return settings;
    }

    /** Copies of the waiting list's entries: each request body with the answer it got. */
    public synchronized List<JsonObject> waitingList() {
        List<JsonObject> copy = new ArrayList<>();
        waitingList.forEach(entry -> copy.add(entry.deepCopy()));
        return copy;
    }

    /** Copies of the health answers kept from addBulkSetuAnswers, one per party member. */
    public synchronized List<JsonObject> answers() {
        List<JsonObject> copy = new ArrayList<>();
        answers.forEach(entry -> copy.add(entry.deepCopy()));
        return copy;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String route = exchange.getRequestMethod() + " " + path;
        try {
            if (route.startsWith("GET /images/")) {
                sendImage(exchange, path.substring("/images/".length()));
            } else if (route.equals("POST /admin/")) {
                login(exchange, body(exchange));
            } else if (!SESSION_ROUTES.contains(route)) {
                send(exchange, 404, message(0, "Not found: " + route));
            } else if (session(exchange) == null) {
                send(exchange, 401, message(0, "No auth"));
            } else if (route.equals("GET /admin/getrestaurantconfig")) {
                send(exchange, 200, config(exchange));
            } else if (route.equals("GET /admin/userprofile")) {
                send(exchange, 200, guests.getOrDefault(query(exchange, "phoneno"), new JsonArray()).deepCopy());
            } else if (route.equals("POST /api/addBulkSetuAnswers")) {
                send(exchange, 200, keepAnswers(body(exchange).get("answers")));
            } else if (route.equals("GET /admin/logout")) {
                sessions.remove(session(exchange));
                send(exchange, 200, message(1, "Logged out"));
            } else {
                send(exchange, 200, addToWaitingList(body(exchange), path));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, message(0, "Bad request: " + e));
        } finally {
            exchange.close();
        }
    }

    private void login(HttpExchange exchange, JsonObject body) throws IOException {
        String username = body.get("username").getAsString();
        for (JsonElement account : staff) {
            if (account.getAsJsonObject().get("username").getAsString().equals(username)) {
                if (!account.getAsJsonObject().get("password").getAsString().equals(body.get("password").getAsString())) {
                    send(exchange, 200, message(0, "Wrong password"));
                    return;
                }
                String session = UUID.randomUUID().toString().replace("-", "");
                sessions.add(session);
                exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session + "; Path=/; HttpOnly");
                send(exchange, 200, message(1, "Welcome, " + username));
                return;
            }
        }
        send(exchange, 200, message(0, "No staff account named " + username));
    }

    /** The settings with the image paths turned into URLs on the address the request came to. */
    private JsonObject config(HttpExchange exchange) {
        JsonObject config = settings.deepCopy();
        String host = exchange.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "127.0.0.1:" + port());
        for (String key : new String[]{"appLogo", "gusAppLndPgImg"}) {
            if (config.has(key) && config.get(key).getAsString().startsWith("/")) {
                config.addProperty(key, base + config.get(key).getAsString());
            }
        }
        return config;
    }

    /** Category by party size, place in that category and in the whole list, wait from quotedwait. */
    private JsonObject addToWaitingList(JsonObject request, String path) {
        String name = request.get("guestname").getAsString();
        String phone = request.get("guestphoneno").getAsString();
        int count = request.get("guestcount").getAsInt();
        if (count < 1) {
            throw new IllegalArgumentException("guestcount must be at least 1");
        }
        int category = count <= 3 ? 1 : count <= 5 ? 2 : count <= 8 ? 3 : 4;
        int position = 1;
        for (JsonObject entry : waitingList) {
            if (entry.get("category").getAsInt() == category) {
                position++;
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("name", name);
        reply.addProperty("category", category);
        reply.addProperty("position", position);
        reply.addProperty("overallpos", waitingList.size() + 1);
        reply.addProperty("time", settings.get("quotedwait").getAsInt() * position);
        reply.addProperty("found", guests.containsKey(phone) ? 1 : 0);
        reply.addProperty("_id", newId());
        reply.addProperty("wlhistoryitemid", newId());

        JsonObject entry = request.deepCopy();
        reply.entrySet().forEach(field -> entry.add(field.getKey(), field.getValue()));
        entry.addProperty("endpoint", path);
        waitingList.add(entry);
        remember(phone, name, request.has("email") && !request.get("email").isJsonNull() ? request.get("email").getAsString() : "");
        return reply;
    }

    /** A guest who joined becomes known under the phone; the same name again counts one more visit. */
    private void remember(String phone, String name, String email) {
        JsonArray known = guests.computeIfAbsent(phone, key -> new JsonArray());
        JsonObject guest = null;
        for (JsonElement each : known) {
            if (each.getAsJsonObject().get("Name").getAsString().equalsIgnoreCase(name)) {
                guest = each.getAsJsonObject();
            }
        }
        if (guest == null) {
            guest = new JsonObject();
            guest.addProperty("_id", nextGuestId++);
            guest.addProperty("Name", name);
            guest.addProperty("Email", "");
            guest.addProperty("NumVisits", 0);
            known.add(guest);
        }
        if (!email.isEmpty()) {
            guest.addProperty("Email", email);
        }
        guest.addProperty("NumVisits", guest.get("NumVisits").getAsInt() + 1);
        guest.addProperty("LastVisit", VISIT_TIME.format(Instant.now()));
    }

    private JsonObject keepAnswers(JsonElement list) {
        JsonObject reply = new JsonObject();
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().isEmpty()) {
            reply.addProperty("status", 0);
            return reply;
        }
        List<JsonObject> kept = new ArrayList<>();
        list.getAsJsonArray().forEach(answer -> kept.add(answer.getAsJsonObject()));
        answers.addAll(kept);
        reply.addProperty("status", 1);
        return reply;
    }

    private String session(HttpExchange exchange) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String cookie : header.split(";")) {
                String value = cookie.trim();
                if (value.startsWith(COOKIE + "=") && sessions.contains(value.substring(COOKIE.length() + 1))) {
                    return value.substring(COOKIE.length() + 1);
                }
            }
        }
        return null;
    }

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts[0].equals(name)) {
                return URLDecoder.decode(parts.length > 1 ? parts[1] : "", StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        return JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    private static JsonObject message(int code, String text) {
        JsonObject reply = new JsonObject();
        reply.addProperty("resultCode", code);
        reply.addProperty("clientMessage", text);
        return reply;
    }

    private void sendImage(HttpExchange exchange, String name) throws IOException {
        Path file = dir.resolve(name);
        if (!name.matches("[\\w-]+\\.png") || !Files.isRegularFile(file)) {
            send(exchange, 404, message(0, "No image " + name));
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    private void send(HttpExchange exchange, int status, JsonElement json) throws IOException {
        byte[] bytes = gson.toJson(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
