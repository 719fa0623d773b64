/*
 * Stand-in for the app's back end, which can't be had here: a small API server, on the JDK's
 * HttpServer, that answers the calls of UdemyAPI.UdemyAPIClient from the seed data in
 * stubs/seed.json. The sign-in services are not rebuilt: their tokens are values in the seed.
 */
package com.veltaren.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApiServer implements HttpHandler {

    /** "code:value" of each event posted. */
    public final List<String> events = new CopyOnWriteArrayList<String>();
    /** "userId:lectureId:complete" of each lecture marked. */
    public final List<String> completedLectures = new CopyOnWriteArrayList<String>();
    /** Paths answered 503, as by a back end that is out of reach for a while. */
    public final Set<String> unavailable = ConcurrentHashMap.newKeySet();

    public final JsonArray users;
    private final JsonArray courses;
    private final Map<String, JsonObject> tokens = new HashMap<String, JsonObject>();
    private HttpServer server;

    ApiServer(JsonObject seed) {
        users = seed.getAsJsonArray("users");
        courses = seed.getAsJsonArray("courses");
    }

    public static ApiServer start(int port) throws IOException {
        ApiServer api = new ApiServer(new JsonParser().parse(new FileReader("stubs/seed.json")).getAsJsonObject());
        api.listen(port);
        return api;
    }

    /** Answers on the port, keeping the data, the tokens and the records it has. */
    public void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this);
        server.start();
        System.out.println("API server on port " + port);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        String form = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
        for (String pair : (form + "&" + exchange.getRequestURI().getRawQuery()).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        JsonObject me = auth == null ? null : tokens.get(auth.substring("Bearer ".length()));
        JsonElement answer = unavailable.contains(exchange.getRequestURI().getPath()) ? new JsonPrimitive(503)
                : answer(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath(), params, me);
        // A bare number is an error status; every other answer is a body.
        boolean error = answer.isJsonPrimitive() && answer.getAsJsonPrimitive().isNumber();
        byte[] body = answer.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(error ? answer.getAsInt() : 200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private JsonElement answer(String request, Map<String, String> params, JsonObject me) {
        if (request.startsWith("POST /auth/")) {
            JsonObject user = request.endsWith("/token") ? find(users, "email", params.get("email"))
                    : find(users, request.endsWith("/facebook") ? "facebookToken" : "googleToken", params.get("access_token"));
            if (user == null || (request.endsWith("/token") && !has(user, "password", params.get("password")))
                    || (request.endsWith("/google") && params.get("client_id") == null)) {
                return new JsonPrimitive(401);
            }
            String token = UUID.randomUUID().toString();
            tokens.put(token, user);
            JsonObject accessToken = new JsonObject();
            accessToken.addProperty("token", token);
            return accessToken;
        }
        if (request.equals("POST /users")) {
            if (find(users, "email", params.get("email")) != null) {
                return new JsonPrimitive(400);
            }
            JsonObject user = new JsonObject();
            user.addProperty("id", users.size() + 1); // the seed numbers its users from 1
            for (String field : new String[] {"name", "email", "password", "time_zone"}) {
                user.addProperty(field, params.get(field));
            }
            user.add("courses", new JsonArray());
            users.add(user);
            return pick(user, "id", "name", "email");
        }
        if (me == null) {
            return new JsonPrimitive(401);
        }
        String[] path = request.split("[ /]");
        if (request.equals("GET /me")) {
            return pick(me, "id", "name", "email");
        }
        if (request.equals("POST /me/uservoice-sso")) {
            String sso = me.get("id") + ":" + me.get("email").getAsString() + ":" + me.get("name").getAsString();
            return new JsonPrimitive(Base64.getEncoder().encodeToString(sso.getBytes()));
        }
        if (request.matches("GET /users/\\d+/fraud")) {
            JsonObject user = find(users, "id", path[3]);
            return user != null && has(user, "fraud", "true") ? pick(user, "id", "name", "email") : new JsonPrimitive(404);
        }
        if (request.equals("GET /me/courses")) {
            JsonArray myCourses = new JsonArray();
            JsonArray ids = me.getAsJsonArray("courses");
            int pageSize = params.containsKey("page_size") ? Integer.parseInt(params.get("page_size")) : ids.size();
            for (int i = 0; i < Math.min(pageSize, ids.size()); i++) {
                myCourses.add(pick(find(courses, "id", ids.get(i).getAsString()), "id", "title"));
            }
            JsonObject pagination = new JsonObject();
            pagination.addProperty("total", ids.size());
            JsonObject answer = new JsonObject();
            answer.add("courses", myCourses);
            answer.add("pagination", pagination);
            return answer;
        }
        if (request.matches("GET /courses/\\d+")) {
            JsonObject course = find(courses, "id", path[3]);
            return course != null ? course : new JsonPrimitive(404);
        }
        if (request.equals("POST /events")) {
            return record("event", events, params.get("code") + ":" + params.get("value"));
        }
        if (request.matches("POST /courses/\\d+/lectures/\\d+/progress")) {
            return record("lecture completed", completedLectures, me.get("id") + ":" + path[5] + ":" + params.get("complete"));
        }
        return new JsonPrimitive(404);
    }

    public static JsonObject find(JsonArray items, String field, String value) {
        for (JsonElement item : items) {
            if (has(item.getAsJsonObject(), field, value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean has(JsonObject object, String field, String value) {
        return value != null && object.has(field) && object.get(field).getAsString().equals(value);
    }

    private static JsonObject pick(JsonObject from, String... fields) {
        JsonObject picked = new JsonObject();
        for (String field : fields) {
            picked.add(field, from.get(field));
        }
        return picked;
    }

    private static JsonElement record(String what, List<String> records, String record) {
        records.add(record);
        System.out.println(what + " " + record);
        return new JsonObject();
    }
}
