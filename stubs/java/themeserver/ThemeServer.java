/*
 * Serves settings and updates alike from one JSON file, chosen by the theme id t. Registrations
 * are recorded by the device id u. Thumbnails are served only for wallpaper names the file lists.
 * Every response goes through send, which logs the request's path and Cache-Control header for the
 * tests.
 */
package themeserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's theme server, which can't be had here: a plain HTTP server on 127.0.0.1,
 * with a free port, answering the calls of com.pelderen.net.Api from the themes in
 * stubs/themeserver/themes.json, and serving the thumbnails it names as a placeholder PNG.
 */
public class ThemeServer {
    private static final String DATA = "stubs/themeserver/";
    private static final ObjectMapper JSON = new ObjectMapper();

    private final HttpServer server;
    private final JsonNode themes = JSON.readTree(new File(DATA + "themes.json"));
    /** Each request's path and Cache-Control header, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The fields of each registration, by device id (u). */
    public final Map<String, Map<String, String>> registrations = new ConcurrentHashMap<>();

    public ThemeServer() throws IOException {
        // Port 0 lets the system pick a free port, which url reads back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/theme/settings", this::settings);
        server.createContext("/api/theme/updates", this::settings);
        server.createContext("/api/theme/register", this::register);
        server.createContext("/thumbs/", this::thumbnail);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The SettingsResponse of theme t, with its wallpapers' and thumbnails' URLs on this server. */
    private void settings(HttpExchange exchange) throws IOException {
        JsonNode theme = themes.get(String.valueOf(fields(exchange.getRequestURI().getRawQuery()).get("t")));
        if (theme == null) {
            send(exchange, 404, "application/json", "{\"error\":\"unknown theme\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ObjectNode reply = ((ObjectNode) theme).deepCopy();
        ArrayNode full = reply.putArray("newWallpapers");
        ArrayNode thumbs = reply.putArray("thumbWallpapers");
        for (JsonNode name : theme.get("wallpapers")) {
            full.add(url() + "wallpapers/" + name.asText() + ".png");
            thumbs.add(url() + "thumbs/" + name.asText() + ".png");
        }
        send(exchange, 200, "application/json", JSON.writeValueAsBytes(reply));
    }

    /** Keeps the form's fields by device id and answers them back. */
    private void register(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        Map<String, String> form = fields(new String(body, StandardCharsets.UTF_8));
        registrations.put(form.get("u"), form);
        send(exchange, 200, "application/json", JSON.writeValueAsBytes(form));
    }

    private void thumbnail(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().replaceAll("^/thumbs/|\\.png$", "");
        for (JsonNode theme : themes) {
            for (JsonNode wallpaper : theme.get("wallpapers")) {
                if (wallpaper.asText().equals(name)) {
                    send(exchange, 200, "image/png", Files.readAllBytes(new File(DATA + "thumb.png").toPath()));
                    return;
                }
            }
        }
        send(exchange, 404, "text/plain", new byte[0]);
    }

    private static Map<String, String> fields(String encoded) {
        Map<String, String> fields = new ConcurrentHashMap<>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            String[] keyValue = pair.split("=", 2);
            fields.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                    keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        return fields;
    }

    private void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        requests.add(exchange.getRequestURI().getPath() + " " + exchange.getRequestHeaders().getFirst("Cache-Control"));
        exchange.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells HttpServer there is no body, as with the empty 404.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
