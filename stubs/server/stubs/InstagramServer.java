// Stand-in for the Instagram tag feed API (https://api.instagram.com) that the gallery pages through.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.conscrypt.Conscrypt;

public class InstagramServer {
    private static final String BASE = "https://api.instagram.com";
    private static final int PAGE = 4;
    /**
     * The max_tag_id value is read as a plain index into the sorted image list, whereas the real
     * API treats it as an opaque tag id.
     */
    private static final Pattern MAX_TAG_ID = Pattern.compile("(?:^|&)max_tag_id=(\\d+)");
    private final File dir = new File(System.getProperty("stub.instagram.dir", "stubs/instagram"));
    private final HttpsServer server;

    private InstagramServer(int port) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-keystore.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        // Conscrypt, as on a device: Robolectric puts it first, whose EC parameters break the JDK's own TLS engine.
        SSLContext ssl = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // Only the histug tag is served, and client_id or access tokens are never checked, while
        // the real API answers for any tag and rejects requests without valid credentials.
        server.createContext("/v1/tags/histug/media/recent", this::feed);
        server.createContext("/media/", this::media);
    }

    public static InstagramServer start(int port) throws Exception {
        InstagramServer s = new InstagramServer(port);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    private List<String> images() {
        String[] names = dir.list((d, n) -> n.endsWith(".png"));
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    private void feed(HttpExchange ex) throws IOException {
        List<String> images = images();
        Matcher m = MAX_TAG_ID.matcher(String.valueOf(ex.getRequestURI().getRawQuery()));
        int from = Math.min(m.find() ? Integer.parseInt(m.group(1)) : 0, images.size());
        int to = Math.min(from + PAGE, images.size());
        JsonObject pagination = new JsonObject();
        if (to < images.size())
            pagination.addProperty("next_url", BASE + "/v1/tags/histug/media/recent?client_id=x&max_tag_id=" + to);
        JsonArray data = new JsonArray();
        for (String name : images.subList(from, to)) {
            JsonObject url = new JsonObject();
            url.addProperty("url", BASE + "/media/" + name);
            JsonObject sizes = new JsonObject();
            sizes.add("low_resolution", url);
            sizes.add("standard_resolution", url);
            // Both sizes share one URL, and items carry nothing but images.
            JsonObject item = new JsonObject();
            item.add("images", sizes);
            data.add(item);
        }
        JsonObject page = new JsonObject();
        page.add("pagination", pagination);
        page.add("data", data);
        ContentServer.send(ex, 200, "application/json", page.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void media(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(7);
        if (images().contains(name))
            ContentServer.send(ex, 200, "image/png", Files.readAllBytes(new File(dir, name).toPath()));
        else
            ContentServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }
}
