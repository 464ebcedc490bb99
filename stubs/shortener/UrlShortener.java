// Stand-in for TinyURL's create page, which cannot be reached from here: a small working URL
// shortener on the JDK's HTTP server. GET /create.php?url=... keeps the url under a new short key
// and answers a page whose a#copy_div carries the short link in data-clipboard-text; GET /<key>
// redirects to the kept url. Run alone: java -cp target/classes shortener.UrlShortener [port]
package shortener;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class UrlShortener {

    private static final String KEY_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

    private final Map<String, String> urls = Collections.synchronizedMap(new LinkedHashMap<>());
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    public UrlShortener(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        UrlShortener shortener = new UrlShortener(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("URL shortener on " + shortener.base());
    }

    /** The address the app is pointed at, and the start of every short link. */
    public String base() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    /** The kept urls by their keys, in the order they were created. */
    public Map<String, String> kept() {
        synchronized (urls) {
            return new LinkedHashMap<>(urls);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/create.php")) {
            String url = parameter(exchange.getRequestURI().getRawQuery(), "url");
            if (url == null || url.isEmpty()) {
                send(exchange, 400, "No url given");
                return;
            }
            String link = base() + "/" + keep(url);
            send(exchange, 200, "<html><body><a id=\"copy_div\" href=\"#\" data-clipboard-text=\""
                    + link + "\">" + link + "</a></body></html>");
            return;
        }
        String url = urls.get(path.substring(1));
        if (url == null) {
            send(exchange, 404, "Unknown link");
            return;
        }
        exchange.getResponseHeaders().set("Location", url);
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    private String keep(String url) {
        synchronized (urls) {
            StringBuilder key;
            do {
                key = new StringBuilder();
                for (int i = 0; i < 6; i++) {
                    key.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
                }
            } while (urls.containsKey(key.toString()));
            urls.put(key.toString(), url);
            return key.toString();
        }
    }

    private static String parameter(String query, String name) {
        if (query == null) return null;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
