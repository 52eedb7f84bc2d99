/*
 * Stand-in for the app's API server (not to be had here), on the JDK's HTTP server. It answers the
 * people picker's requests from data/task-data.json: staff and an organization's users 20 a page
 * (code "200", another code without a token) and the user groups; under /files/ it serves the
 * files of data/ for the app download.
 */
package com.seldevel.eqf.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class StubApiServer implements HttpHandler {
    private static final Path DATA = Paths.get("stubs/host/data");
    private final HttpServer server;
    private final JsonObject data;

    private StubApiServer(int port) throws IOException {
        data = new JsonParser().parse(new String(Files.readAllBytes(DATA.resolve("task-data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    /**
     * Port 0 takes a free one; getPort() tells which.
     */
    public static StubApiServer start(int port) throws IOException {
        return new StubApiServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        byte[] body;
        if (path.startsWith("/files/")) {
            body = Files.readAllBytes(DATA.resolve(Paths.get(path).getFileName().toString()));
        } else {
            JsonObject answer = new JsonObject();
            if (path.equals("/api/usergroup/list")) {
                answer.add("data", data.get("groups"));
            } else if (!query.containsKey("token")) {
                answer.addProperty("code", "401");
            } else if (path.equals("/api/user/list")) {
                answer.add("data", page(data.getAsJsonArray("users"), query));
            } else if (path.equals("/api/organize/tree")) {
                JsonObject node = data.getAsJsonObject("organize").getAsJsonObject(query.get("organizeid"));
                JsonArray organize = new JsonArray();
                for (JsonElement id : node.getAsJsonArray("children")) {
                    JsonObject child = new JsonObject();
                    child.add("_id", id);
                    child.add("name", data.getAsJsonObject("organize").getAsJsonObject(id.getAsString()).get("name"));
                    organize.add(child);
                }
                JsonArray users = new JsonArray();
                for (JsonElement user : data.getAsJsonArray("users")) {
                    if (node.getAsJsonArray("users").contains(user.getAsJsonObject().get("_id"))) {
                        users.add(user);
                    }
                }
                JsonObject tree = new JsonObject();
                tree.add("organize", organize);
                tree.add("u", page(users, query));
                answer.add("data", tree);
            }
            if (!answer.has("code")) {
                answer.addProperty("code", answer.has("data") ? "200" : "404");
            }
            body = answer.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The page that the "pagination" parameter asks for, with the count of the whole list.
     */
    private static JsonObject page(JsonArray all, Map<String, String> query) {
        JsonObject pagination = new JsonParser().parse(query.get("pagination")).getAsJsonObject();
        int limit = pagination.get("limit").getAsInt();
        int from = (pagination.get("page").getAsInt() - 1) * limit;
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(from + limit, all.size()); i++) {
            list.add(all.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("listCount", all.size());
        page.add("list", list);
        return page;
    }

    private static Map<String, String> query(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        }
        return query;
    }
}
