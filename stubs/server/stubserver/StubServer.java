// Stand-in backend for tests and local runs (not the real server): HTTP entry point, dispatch and generic CRUD.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.*;

/**
 * Every reply is HTTP 200 with a JSON object carrying "url" (request path, no leading slash, no query,
 * lower case) and "status" (200 unless the handler set another). Handlers are keyed "controller/action"
 * for paths "api/controller/action"; all handlers run under the store's lock.
 */
public class StubServer {
    public interface Handler { JsonObject handle(Req r) throws Exception; }

    public static final int PAGE_SIZE = 20;
    private static final Map<Integer, StubServer> RUNNING = new HashMap<>();

    public final HttpServer http;
    public final int port;
    /** "http://127.0.0.1:<port>/" */
    public final String base;
    public final Store store = new Store();
    public final Map<String, Handler> handlers = new HashMap<>();
    /** auth_code -> user id */
    public final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();

    /** Starts the server on 127.0.0.1:port, or returns the one this JVM already runs there. */
    public static synchronized StubServer start(int port) throws IOException {
        StubServer s = RUNNING.get(port);
        if (s == null) RUNNING.put(port, s = new StubServer(port));
        return s;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", "8765")));
        System.out.println("stub server listening on " + s.base);
    }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.port = http.getAddress().getPort();
        base = "http://127.0.0.1:" + this.port + "/";
        Seed.seed(this);
        Api.register(this);
        ApiTrip.register(this);
        ApiAgent.register(this);
        ApiAdmin.register(this);
        ApiOld.register(this);
        ApiOldMember.register(this);
        ApiTicket.register(this);
        ApiTravel.register(this);
        ApiCustomer.register(this);
        ApiMovie.register(this);
        ApiCatalog.register(this);
        ApiStaff.register(this);
        ApiOldOrders.register(this);
        ApiClientAdmin.register(this);
        ApiStripe.register(this);
        http.createContext("/", this::serve);
        http.start();
    }

    public void stop() {
        synchronized (StubServer.class) { RUNNING.values().remove(this); }
        http.stop(0);
    }

    public static JsonObject ok() { return new JsonObject(); }

    public static JsonObject ok(String key, Object value) { return Store.obj(key, value); }

    public static JsonObject err(int status, String error) { return Store.obj("status", status, "error", error); }

    /** Keeps the bytes and returns the absolute URL they are served from. */
    public String saveUpload(String fileName, byte[] bytes) {
        synchronized (store) {
            String name = (uploads.size() + 1) + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
            uploads.put(name, bytes);
            return base + "uploads/" + name;
        }
    }

    /** Id from the query (or form) parameter "id"; -1 when absent. */
    public static int id(Req r) { return r.getInt("id", -1); }

    /** Paged reply: 0-based ?page=, detail = that page, pageCount = number of pages (at least 1). */
    public static JsonObject page(Req r, List<JsonObject> rows) {
        int page = Math.max(0, r.getInt("page", 0)), from = Math.min(rows.size(), page * PAGE_SIZE);
        JsonArray a = new JsonArray();
        for (JsonObject row : rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE))) a.add(row);
        return Store.obj("detail", a, "pageCount", Math.max(1, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE));
    }

    /**
     * Registers (where no handler has them yet) add, update?id, delete?id, index and list for a controller kept in the table of the same
     * name. Form fields are Model[...] (Model = controller in CamelCase, e.g. bus-timing -> BusTiming) plus File[...].
     */
    public void crud(final String controller) {
        final String model = camel(controller);
        handlers.putIfAbsent(controller + "/add", r -> {
            JsonObject f = fields(r, model);
            if (r.user != null) f.add("created_by_id", r.user.get("id"));
            return ok("detail", store.insert(controller, f));
        });
        handlers.putIfAbsent(controller + "/update", r -> {
            JsonObject row = store.update(controller, id(r), fields(r, model));
            return row == null ? err(404, "Not found") : ok("detail", row);
        });
        handlers.putIfAbsent(controller + "/delete", r ->
                store.delete(controller, id(r)) ? ok("msg", "Deleted successfully") : err(404, "Not found"));
        Handler list = r -> page(r, store.list(controller));
        handlers.putIfAbsent(controller + "/index", list);
        handlers.putIfAbsent(controller + "/list", list);
    }

    private static JsonObject fields(Req r, String model) {
        JsonObject f = r.model(model);
        for (Map.Entry<String, JsonElement> e : r.model("File").entrySet()) f.add(e.getKey(), e.getValue());
        return f;
    }

    static String camel(String controller) {
        StringBuilder b = new StringBuilder();
        for (String w : controller.split("-")) if (!w.isEmpty()) b.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        return b.toString();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/uploads/")) {
                byte[] b;
                synchronized (store) { b = uploads.get(path.substring(9)); }
                String type = URLConnection.guessContentTypeFromName(path);
                send(ex, b == null ? 404 : 200, b == null ? new byte[0] : b, type == null ? "application/octet-stream" : type);
                return;
            }
            String url = path.replaceAll("^/+", "").toLowerCase(Locale.ROOT);
            JsonObject body;
            synchronized (store) {
                try {
                    Handler h = url.startsWith("api/") ? handlers.get(url.substring(4).replaceAll("/+$", "")) : null;
                    body = h == null ? err(404, "Not found") : h.handle(new Req(this, ex));
                } catch (Exception e) {
                    body = err(500, String.valueOf(e));
                }
            }
            JsonObject out = Store.obj("url", url, "status", body.has("status") ? body.get("status") : (Object) 200);
            for (Map.Entry<String, JsonElement> e : body.entrySet()) out.add(e.getKey(), e.getValue());
            send(ex, 200, out.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int code, byte[] b, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }
}
