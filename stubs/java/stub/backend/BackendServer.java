// Stands in for the app's backend servers (every *.example host the app calls), which can't be had:
// one in-memory server on https :443 (the app makes no cleartext call) that routes on the path alone.
package stub.backend;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {
    public static final int PAGE_SIZE = 10;
    private static final String JSON_TYPE = "application/json; charset=utf-8";
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final String SERVERS_KEY = "stub.backend.servers", OWNER_KEY = "stub.backend.owner";
    private static BackendServer instance;

    /** One call: its path groups, query and JSON body (parsed whatever the content type), or the fields of a form body. */
    static final class Call {
        final Matcher m;
        final Map<String, String> query;
        final JsonElement body;
        final byte[] raw;
        Call(Matcher m, Map<String, String> query, JsonElement body, byte[] raw) { this.m = m; this.query = query; this.body = body; this.raw = raw; }
        String p(int i) { return m.group(i); }
        String q(String k) { return query.getOrDefault(k, ""); }
        String f(String k) { return query(new String(raw, StandardCharsets.UTF_8)).getOrDefault(k, ""); }
        JsonObject obj() { return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject(); }
        JsonArray arr() { return body.isJsonArray() ? body.getAsJsonArray() : new JsonArray(); }
    }

    /** A non-JSON answer. */
    static final class Raw {
        final int status; final String type; final byte[] data;
        Raw(int status, String type, byte[] data) { this.status = status; this.type = type; this.data = data; }
    }

    interface Handler { Object handle(Call c) throws Exception; }

    private record Route(String methods, Pattern path, Handler h) { }

    private final List<Route> routes = new ArrayList<>();
    private final Store store;

    private BackendServer(Store store) { this.store = store; }

    /**
     * Starts the servers once per JVM and points them at this copy's routes. Robolectric may load this
     * class again in another sandbox: the servers are kept in the JVM-wide properties, and whichever
     * copy calls start() last answers with its own store, so call it before each test.
     */
    public static synchronized BackendServer start() {
        try {
            String me = String.valueOf(System.identityHashCode(BackendServer.class));
            if (instance != null && me.equals(System.getProperty(OWNER_KEY))) return instance;
            if (instance == null) {
                BackendServer b = new BackendServer(Store.load());
                AccountRoutes.register(b);
                LeadRoutes.register(b);
                JourneyRoutes.register(b);
                UploadRoutes.register(b);
                OrderRoutes.register(b);
                ClientRoutes.register(b);
                instance = b;
            }
            @SuppressWarnings("unchecked")
            List<HttpServer> servers = (List<HttpServer>) System.getProperties().get(SERVERS_KEY);
            if (servers == null) {
                InetAddress addr = InetAddress.getByName("backend.example");
                HttpsServer https = HttpsServer.create(new InetSocketAddress(addr, 443), 50);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                servers = List.of(https);
                for (HttpServer s : servers) s.start();
                System.getProperties().put(SERVERS_KEY, servers);
            } else {
                for (HttpServer s : servers) s.removeContext("/");
            }
            for (HttpServer s : servers) s.createContext("/", instance::serve);
            System.setProperty(OWNER_KEY, me);
            return instance;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in failed to start", e);
        }
    }

    public static Store store() { return start().store; }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("backend stand-in listening on https :443 of backend.example");
        Thread.currentThread().join();
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("javax.net.ssl.trustStore", "target/stub-keystore.p12");
        char[] pass = "stubpass".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) { ks.load(in, pass); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** methods: space-separated; path: a regex over the path with repeated slashes collapsed. */
    void route(String methods, String path, Handler h) { routes.add(new Route(methods, Pattern.compile(path), h)); }

    Store data() { return store; }

    private void serve(HttpExchange ex) throws IOException {
        try {
            byte[] in = ex.getRequestBody().readAllBytes();
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/"), StandardCharsets.UTF_8);
            String method = ex.getRequestMethod();
            Object out = null;
            for (Route r : routes) {
                Matcher m = r.path.matcher(path);
                if (!m.matches() || !(" " + r.methods + " ").contains(" " + method + " ")) continue;
                Call c = new Call(m, query(ex.getRequestURI().getRawQuery()), parse(in), in);
                synchronized (store) { out = r.h.handle(c); }
                break;
            }
            if (out == null) {
                System.err.println("backend stand-in: no answer for " + method + " " + path);
                out = notFound();
            }
            Raw raw = out instanceof Raw r ? r : new Raw(200, JSON_TYPE,
                    (out instanceof String s ? s : GSON.toJson((JsonElement) out)).getBytes(StandardCharsets.UTF_8));
            ex.getResponseHeaders().set("Content-Type", raw.type);
            ex.sendResponseHeaders(raw.status, raw.data.length == 0 ? -1 : raw.data.length);
            ex.getResponseBody().write(raw.data);
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static JsonElement parse(byte[] in) {
        try {
            JsonElement e = JsonParser.parseString(new String(in, StandardCharsets.UTF_8));
            return e == null ? JsonNull.INSTANCE : e;
        } catch (JsonParseException e) {
            return JsonNull.INSTANCE;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    /** Rows of one page (10 a page) by the page number the path carries. */
    static JsonArray page(List<JsonObject> rows, String page) {
        JsonArray a = new JsonArray();
        int from = Integer.parseInt(page) * PAGE_SIZE;
        for (int i = from; i >= 0 && i < rows.size() && i < from + PAGE_SIZE; i++) a.add(rows.get(i));
        return a;
    }

    static JsonArray array(Collection<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return a;
    }

    static Raw raw(String type, byte[] data) { return new Raw(200, type, data); }

    static Raw notFound() { return new Raw(404, JSON_TYPE, "{}".getBytes(StandardCharsets.UTF_8)); }
}
