// Stand-in for the app's content server (content zip, version check and article comments) on localhost.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ContentServer {
    private static final Pattern VERSION = Pattern.compile("\"version\"\\s*:\\s*(\\d+)");
    private final Path dir = Paths.get(System.getProperty("stub.content.dir", "stubs/content"));
    private final Map<String, JsonArray> comments = new HashMap<>();
    private final HttpServer server;
    private volatile int version;

    private ContentServer(int port) throws IOException {
        Matcher m = VERSION.matcher(Files.readString(dir.resolve("info.json")));
        version = m.find() ? Integer.parseInt(m.group(1)) : 1;
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
    }

    public static ContentServer start(int port) throws IOException {
        ContentServer s = new ContentServer(port);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    public void setVersion(int version) {
        this.version = version;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/content.zip") || path.equals("/test/content.zip")) {
            send(ex, 200, "application/zip", zip());
        } else if (path.equals("/version.json") || path.equals("/test/version.json")) {
            send(ex, 200, "application/json", ("{\"version\": " + version + "}").getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/comments/add/") && ex.getRequestMethod().equals("POST")) {
            Map<String, String> form = form(ex);
            if (form.get("name") == null || form.get("comment") == null) {
                send(ex, 400, "text/plain", "missing name or comment".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject c = new JsonObject();
            c.addProperty("author", form.get("name"));
            c.addProperty("date", System.currentTimeMillis() / 1000);
            c.addProperty("text", form.get("comment"));
            synchronized (comments) {
                comments.computeIfAbsent(path.substring(14), k -> new JsonArray()).add(c);
            }
            send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/comments/")) {
            String json;
            synchronized (comments) {
                json = comments.getOrDefault(path.substring(10), new JsonArray()).toString();
            }
            send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Fields of an application/x-www-form-urlencoded body, as the app's Ion client posts them. */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    /** The content folder as a zip, with info.json carrying the current version. */
    private byte[] zip() throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(dir)) {
            files = s.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Path f : files) {
                String name = dir.relativize(f).toString().replace('\\', '/');
                byte[] data = Files.readAllBytes(f);
                if (name.equals("info.json"))
                    data = VERSION.matcher(new String(data, StandardCharsets.UTF_8))
                            .replaceFirst("\"version\": " + version).getBytes(StandardCharsets.UTF_8);
                zip.putNextEntry(new ZipEntry(name));
                zip.write(data);
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
