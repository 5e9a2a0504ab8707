// Stand-in backend for tests and local runs (not the real server): the super admin's catalog (transport, hotels, movies, terminals).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static stubserver.StubServer.err;
import static stubserver.StubServer.id;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

/**
 * Terminals (type 0 boat, 1 bus, 2 train) with their destinations; bus and boat timings; hotel room prices and
 * images (several files in one add, one row each, served back by URL); movie categories, theaters, slots, slot
 * timings and seat sections, each list row carrying the names of what it points at. Vehicle types, cabin classes
 * and the airport cities are seeded. Rows keep the form's own field names, so the customer searches find them.
 */
final class ApiCatalog {
    private static final String[][] CITIES = {{"Lagos", "Murtala Muhammed", "Nigeria", "LOS"}, {"Abuja", "Nnamdi Azikiwe", "Nigeria", "ABV"},
            {"London", "Heathrow", "United Kingdom", "LHR"}, {"Accra", "Kotoka", "Ghana", "ACC"}, {"Nairobi", "Jomo Kenyatta", "Kenya", "NBO"}};

    private ApiCatalog() {}

    static void register(final StubServer s) {
        final Store st = s.store;
        types(s, "train/cabin-class", "Economy", "Business", "First");
        types(s, "flights/type", "Economy", "PremiumEconomy", "Business", "First");
        types(s, "bus/type", "AC", "NON AC", "SEATER", "SLEEPER");
        types(s, "boat/type", "Bass", "Bow Rider", "Catamaran", "House Boat", "Cuddy Cabins", "Centre Console", "Dinghy");
        StubServer.Handler cities = r -> {
            String loc = r.get("loc", "").trim().toLowerCase(Locale.ROOT);
            JsonArray a = new JsonArray();
            for (String[] c : CITIES)
                if ((c[0] + " " + c[1] + " " + c[3]).toLowerCase(Locale.ROOT).contains(loc))
                    a.add(Store.obj("city_name", c[0], "location", c[1], "country_name", c[2], "iata_code", c[3]));
            return ok("detail", a);
        };
        s.handlers.put("city/dropdown", cities);
        s.handlers.put("city/index", cities);

        // terminals and destinations: the name is kept as title too, the key the lists read
        for (String c : new String[]{"terminal", "destination", "bus-timing", "boat-timing", "hotel-price-detail", "hotel-image",
                "movies-category", "movie-theater", "movie-slot", "movie-slot-timing", "movie-section"}) s.crud(c);
        s.handlers.put("terminal/add", r -> ok("detail", st.insert("terminal", named(r.model("Terminal")))));
        s.handlers.put("terminal/update", r -> {
            JsonObject row = st.update("terminal", id(r), named(r.model("Terminal")));
            return row == null ? err(404, "Not found") : ok("detail", row);
        });
        s.handlers.put("terminal/list", r -> page(r, st.list("terminal", "type_id", r.get("type", "0"))));
        s.handlers.put("terminal/destination", r -> ok("detail", array(st.list("destination", "terminal_id", id(r)))));
        s.handlers.put("terminal/get", r -> {
            JsonObject t = st.get("terminal", id(r));
            if (t == null) return err(404, "Not found");
            JsonObject o = t.deepCopy();
            o.add("destinations", array(st.list("destination", "terminal_id", id(r))));
            return ok("detail", o);
        });
        s.handlers.put("terminal/delete", r -> {
            if (!st.delete("terminal", id(r))) return err(404, "Not found");
            for (JsonObject d : st.list("destination", "terminal_id", id(r))) st.delete("destination", d.get("id").getAsInt());
            return ok("msg", "Deleted successfully");
        });
        s.handlers.put("destination/add", r -> {
            JsonObject f = named(r.model("Destination"));
            if (st.get("terminal", intOf(f, "terminal_id")) == null) return err(404, "Terminal not found");
            return ok("detail", st.insert("destination", f));
        });

        // bus and boat timings: the list comes under "list", with the vehicle's name and number
        for (final String v : new String[]{"bus", "boat"}) {
            s.handlers.put(v + "-timing/index", r -> {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject t : st.list(v + "-timing")) {
                    JsonObject o = t.deepCopy(), x = st.get(v, intOf(t, v + "_id"));
                    if (x != null) {
                        o.add(v + "_name", x.get("title"));
                        o.add(v + "_number", x.get(v + "_no"));
                    }
                    out.add(perm(s, r, v + "-timing", o));
                }
                JsonObject p = page(r, out);
                p.add("list", p.remove("detail"));
                return p;
            });
        }

        // hotels: room prices and images name their hotel
        s.handlers.put("hotel-price-detail/get-hotels", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject h : st.list("hotel")) {
                JsonObject o = h.deepCopy();
                o.add("title", h.get("name"));
                out.add(o);
            }
            return page(r, out);
        });
        s.handlers.put("hotel-price-detail/index", r -> page(r, joined(s, r, "hotel-price-detail", "hotel", "hotel_id", "hotel_name", "name")));
        s.handlers.put("hotel-image/index", r -> page(r, joined(s, r, "hotel-image", "hotel", "hotel_id", "hotel_name", "name")));
        s.handlers.put("hotel-image/add", r -> {
            JsonObject f = r.model("HotelImage");
            List<String> urls = r.params.get("HotelImage[url]");
            if (urls == null || urls.isEmpty()) return err(400, "Please add an image");
            JsonArray a = new JsonArray();
            for (String url : urls) {
                JsonObject row = f.deepCopy();
                row.addProperty("url", url);
                a.add(st.insert("hotel-image", row));
            }
            return ok("detail", a);
        });

        // movies: the lists name the movie, theater, slot, timing and category their rows point at
        s.handlers.put("movies-category/index", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject row : st.list("movies-category")) out.add(perm(s, r, "movies-category", row.deepCopy()));
            return page(r, out);
        });
        s.handlers.put("movie/movie", r -> page(r, st.list("movie")));
        s.handlers.put("movie-theater/index", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : st.list("movie-theater")) {
                JsonObject o = t.deepCopy(), m = st.get("movie", intOf(t, "movie_id"));
                if (m != null) o.add("movie", m);
                out.add(perm(s, r, "movie-theater", o));
            }
            return page(r, out);
        });
        s.handlers.put("movie-theater/movie-theater", r -> page(r, st.list("movie-theater", "movie_id", id(r))));
        s.handlers.put("movie-slot/index", r -> {
            List<JsonObject> out = joined(s, r, "movie-slot", "movie", "movie_id", "movie_title", "title");
            for (JsonObject o : out) {
                JsonObject t = st.get("movie-theater", intOf(o, "movie_theater_id"));
                if (t != null) o.add("theater_title", t.get("title"));
                // the seats are a number: a slot saved without them has none
                if (intOf(o, "no_of_seat_available") < 0) o.remove("no_of_seat_available");
            }
            return page(r, out);
        });
        s.handlers.put("movie-slot-timing/index", r -> page(r, joined(s, r, "movie-slot-timing", "movie-slot", "slot_id", "slot_title", "title")));
        s.handlers.put("movie-section/get-movie-category", r -> ok("detail", array(st.list("movies-category"))));
        s.handlers.put("movie-section/get-movie-slot-time", r -> ok("detail", array(st.list("movie-slot-timing", "slot_id", id(r)))));
        s.handlers.put("movie-section/add", r -> ok("detail", st.insert("movie-section", section(r))));
        s.handlers.put("movie-section/update", r -> {
            JsonObject row = st.update("movie-section", id(r), section(r));
            return row == null ? err(404, "Not found") : ok("detail", row);
        });
        s.handlers.put("movie-section/index", r -> {
            List<JsonObject> out = joined(s, r, "movie-section", "movie-slot", "slot_id", "slot_title", "title");
            for (JsonObject o : out) {
                JsonObject t = st.get("movie-slot-timing", intOf(o, "slot_time_id")), c = st.get("movies-category", intOf(o, "movie_category_id"));
                if (t != null) {
                    o.add("slot_time", t.get("time"));
                    o.add("slot_end_time", t.get("end_time"));
                }
                if (c != null) o.add("movie_category_title", c.get("title"));
            }
            return page(r, out);
        });
    }

    /** A seeded enumeration [{id,key,name}]. */
    private static void types(StubServer s, String path, String... names) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < names.length; i++) a.add(Store.obj("id", i + 1, "key", String.valueOf(i + 1), "name", names[i]));
        s.handlers.put(path, r -> ok("detail", a));
    }

    private static JsonObject named(JsonObject f) {
        if (f.has("name")) f.add("title", f.get("name"));
        return f;
    }

    /** A section's layout is a number: "" (no layout) is 0. */
    private static JsonObject section(Req r) {
        JsonObject f = r.model("MovieSection");
        if (f.has("layout")) f.addProperty("layout", intOf(f, "layout") < 0 ? 0 : intOf(f, "layout"));
        return f;
    }

    /** Rows of the table with the parent's field copied under alias, and the caller's permission. */
    private static List<JsonObject> joined(StubServer s, Req r, String table, String parent, String key, String alias, String field) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : s.store.list(table)) {
            JsonObject o = row.deepCopy(), p = s.store.get(parent, intOf(row, key));
            if (p != null && p.has(field)) o.add(alias, p.get(field));
            out.add(perm(s, r, table, o));
        }
        return out;
    }

    private static JsonObject perm(StubServer s, Req r, String controller, JsonObject row) {
        ApiAdmin.permission(s, r, controller, row);
        return row;
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) a.add(o);
        return a;
    }

    private static int intOf(JsonObject o, String k) {
        try { return Integer.parseInt(o.get(k).getAsString().trim()); } catch (RuntimeException e) { return -1; }
    }
}
