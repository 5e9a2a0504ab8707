// Stand-in backend for tests and local runs (not the real server): generic in-memory tables.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.*;

/** One table per model name; rows are JsonObjects with an auto id, created_on and updated_on. All methods lock the store. */
public class Store {
    private final Map<String, TreeMap<Integer, JsonObject>> tables = new HashMap<>();
    private final Map<String, Integer> seq = new HashMap<>();

    /** Builds an object from key/value pairs: obj("id", 1, "name", "x"). */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    public static void put(JsonObject o, String k, Object v) {
        if (v instanceof JsonElement) o.add(k, (JsonElement) v);
        else if (v instanceof Number) o.addProperty(k, (Number) v);
        else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
        else o.addProperty(k, v == null ? null : String.valueOf(v));
    }

    public static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()); }

    private TreeMap<Integer, JsonObject> t(String table) {
        TreeMap<Integer, JsonObject> m = tables.get(table);
        if (m == null) tables.put(table, m = new TreeMap<>());
        return m;
    }

    /** Adds a row (fields are copied); returns the stored row. */
    public synchronized JsonObject insert(String table, JsonObject fields) {
        int id = seq.containsKey(table) ? seq.get(table) + 1 : 1;
        seq.put(table, id);
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) if (!e.getKey().equals("id")) row.add(e.getKey(), e.getValue());
        String now = now();
        if (!row.has("created_on")) row.addProperty("created_on", now);
        row.addProperty("updated_on", now);
        t(table).put(id, row);
        return row;
    }

    public synchronized JsonObject get(String table, int id) { return t(table).get(id); }

    /** Merges fields into the row; null when there is no such row. */
    public synchronized JsonObject update(String table, int id, JsonObject fields) {
        JsonObject row = get(table, id);
        if (row == null) return null;
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) if (!e.getKey().equals("id")) row.add(e.getKey(), e.getValue());
        row.addProperty("updated_on", now());
        return row;
    }

    public synchronized boolean delete(String table, int id) { return t(table).remove(id) != null; }

    /** Rows in id order, optionally where each given key equals the given value (compared as strings). */
    public synchronized List<JsonObject> list(String table, Object... where) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : t(table).values()) {
            boolean ok = true;
            for (int i = 0; ok && i < where.length; i += 2) {
                JsonElement v = row.get((String) where[i]);
                ok = v != null && v.isJsonPrimitive() && v.getAsString().equals(String.valueOf(where[i + 1]));
            }
            if (ok) out.add(row);
        }
        return out;
    }

    public synchronized JsonObject first(String table, Object... where) {
        List<JsonObject> l = list(table, where);
        return l.isEmpty() ? null : l.get(0);
    }

    /** A copy holding only the given keys (missing ones left out). */
    public static JsonObject pick(JsonObject row, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (row.has(k)) o.add(k, row.get(k));
        return o;
    }
}
