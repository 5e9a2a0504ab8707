// Stand-in backend for tests and local runs (not the real server): the customer catalogue, favourites and event/ticket purchases.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static stubserver.StubServer.err;
import static stubserver.StubServer.id;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

/**
 * Menus and slider (seeded), the explore feed and searches over the project tables (event, party,
 * seminar, club, deal, evoucher, filled through their admin add endpoints), event detail,
 * favourites, ticket groups and their orders, guests and card payments.
 */
final class ApiCustomer {
    /** Project tables with their model_type. */
    static final String[] TABLES = {"event", "party", "seminar", "club", "deal", "evoucher"};
    static final int[] MODEL_TYPES = {1, 2, 4, 5, 10, 15};
    private static final double NEAR_KM = 100;

    private ApiCustomer() {}

    static void register(final StubServer s) {
        final Store st = s.store;
        String[][] menu = {{"0", "Concerts"}, {"1", "Theatre"}, {"2", "Sports"}, {"3", "Deals"}, {"4", "Seminars"}, {"5", "Clubs"},
                {"6", "Flights"}, {"7", "Trains"}, {"8", "Buses"}, {"10", "Parties"}, {"12", "Hotels"}, {"13", "London Theatre"},
                {"14", "Movies"}, {"15", "Boats"}, {"16", "E-Vouchers"}};
        for (String[] m : menu) st.insert("menu", Store.obj("title", m[1], "type_id", Integer.valueOf(m[0]), "image_file", ""));
        for (int type : new int[]{0, 3, 10}) st.insert("slider", Store.obj("type", type, "image", s.saveUpload("slider_" + type + ".png", slide(type))));

        // Admin add endpoints the customer runs and tests seed through.
        for (String t : TABLES) {
            s.crud(t);
            final StubServer.Handler add = s.handlers.get(t + "/add");
            s.handlers.put(t + "/add", r -> {  // a free item's form sends no currency: it is its country's; nor a price: it is 0
                JsonObject out = add.handle(r), row = out.getAsJsonObject("detail");
                if (row != null && "1".equals(text(row, "is_free")) && !row.has("price")) row.addProperty("price", "0");
                JsonObject country = row == null || row.has("currency") ? null : st.get("country", (int) num(text(row, "country")));
                if (country != null) row.add("currency", country.get("currency_code"));
                return out;
            });
        }
        s.crud("club-table");
        s.crud("event-group");
        for (final String[] group : new String[][]{{"event-group", "event"}, {"club-table", "club"}}) {
            final StubServer.Handler addGroup = s.handlers.get(group[0] + "/add");
            s.handlers.put(group[0] + "/add", r -> {  // a free event's group form, and a free club's table form, send no price either: it is 0
                JsonObject out = addGroup.handle(r), row = out.getAsJsonObject("detail"), project = row == null ? null : st.get(group[1], (int) num(text(row, group[1] + "_id")));
                if (project != null && "1".equals(text(project, "is_free")) && !row.has("price")) row.addProperty("price", "0");
                return out;
            });
        }
        final StubServer.Handler addEvent = s.handlers.get("event/add");
        s.handlers.put("event/add", r -> {
            JsonObject out = addEvent.handle(r), venue = r.model("EventVenue");
            if (venue.size() > 0) out.getAsJsonObject("detail").add("EventVenue", venue);
            return out;
        });

        s.handlers.put("menu/index", r -> ok("detail", array(st.list("menu"))));
        s.handlers.put("menu/slider", r -> {
            JsonArray slides = new JsonArray();
            for (JsonObject slide : st.list("slider")) {  // a slide opens its menu's list by its id: it carries that menu's id
                JsonObject o = slide.deepCopy();
                o.add("id", st.first("menu", "type_id", slide.get("type").getAsInt()).get("id"));
                slides.add(o);
            }
            return ok("detail", slides);
        });
        s.handlers.put("menu/detail", r -> {
            JsonObject m = st.get("menu", id(r));
            if (m == null) return err(404, "Not found");
            int type = m.get("type_id").getAsInt();
            String table = type <= 2 ? "event" : type == 3 ? "deal" : type == 4 ? "seminar" : type == 5 ? "club"
                    : type == 10 ? "party" : type == 16 ? "evoucher" : type == 14 ? "movie" : null;
            List<JsonObject> rows = new ArrayList<>();
            if (table != null && table.equals("movie")) rows.addAll(st.list("movie"));
            else if (table != null) rows = feed(s, r, new String[]{table}, null, type <= 2 ? type : -1);
            return page(r, rows);
        });
        s.handlers.put("event/index", r -> {
            List<JsonObject> rows = new ArrayList<>();
            double lat = num(r.get("Event[latitude]")), lng = num(r.get("Event[longitude]"));
            String place = r.get("Event[location]", "").split(",")[0].trim().toLowerCase(Locale.ROOT);
            for (JsonObject row : feed(s, r, TABLES, null, -1)) {
                double rl = num(text(venue(row), "latitude")), rg = num(text(venue(row), "longitude"));
                boolean near = lat != 0 || lng != 0 ? (rl != 0 || rg != 0) && km(lat, lng, rl, rg) <= NEAR_KM
                        : place.isEmpty() || (text(row, "location") + " " + text(row, "city") + " " + text(venue(row), "location")).toLowerCase(Locale.ROOT).contains(place);
                if (near) rows.add(row);
            }
            return page(r, rows);
        });
        s.handlers.put("event/global-search", r -> page(r, feed(s, r, TABLES, r.get("Event[common]", ""), -1)));
        for (int i = 0; i < TABLES.length; i++) {
            final String table = TABLES[i], model = StubServer.camel(table);
            s.handlers.put(table + "/specific-search", r -> page(r, feed(s, r, new String[]{table}, r.get(model + "[common]", ""),
                    table.equals("event") ? r.getInt("Event[type_id]", -1) : -1)));
        }
        s.handlers.put("menu/event-detail", r -> {
            String table = table(r.getInt("type_id", 1));
            JsonObject row = table == null ? null : st.get(table, id(r));
            if (row == null) return err(404, "Not found");
            JsonObject out = ok("detail", ev(s, r, table, row));
            if (table.equals("event")) out.addProperty("group", st.list("event-group", "event_id", id(r)).isEmpty() ? 0 : 1);
            return out;
        });

        s.handlers.put("favourite/add", r -> {
            if (r.user == null) return err(401, "Please login first");
            Object user = r.user.get("id").getAsInt(), model = r.getInt("Favourite[model_id]", -1), type = r.getInt("Favourite[type_id]", -1);
            if (st.first("favourite", "user_id", user, "model_id", model, "type_id", type) == null)
                st.insert("favourite", Store.obj("user_id", user, "model_id", model, "type_id", type));
            return ok();
        });
        s.handlers.put("favourite/delete", r -> {
            if (r.user == null) return err(401, "Please login first");
            JsonObject f = st.first("favourite", "user_id", r.user.get("id").getAsInt(), "model_id", id(r), "type_id", r.getInt("Favourite[type_id]", -1));
            if (f == null) return err(404, "Not in your favourites");
            st.delete("favourite", f.get("id").getAsInt());
            return ok("message", "Removed from favourites");
        });
        s.handlers.put("favourite/list", r -> {
            if (r.user == null) return err(401, "Please login first");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject f : st.list("favourite", "user_id", r.user.get("id").getAsInt())) {
                int type = f.get("type_id").getAsInt();
                String table = type == 3 ? "movie" : type == 13 ? "london-event" : table(type);
                JsonObject row = table == null ? null : st.get(table, f.get("model_id").getAsInt()), out = f.deepCopy();
                if (row != null) out.add("detail", type == 3 ? ApiMovie.movie(st, r.user, row) : type == 13 ? london(row) : ev(s, r, table, row));
                rows.add(out);
            }
            return page(r, rows);
        });

        s.handlers.put("event/group", r -> {
            JsonObject event = st.get("event", r.getInt("event_id", -1));
            if (event == null) return err(404, "Not found");
            List<JsonObject> groups = st.list("event-group", "event_id", r.getInt("event_id", -1));
            if (!"1".equals(text(event, "type_id"))) return ok("detail", array(groups));
            JsonArray broker = new JsonArray();
            for (JsonObject g : groups) {
                JsonArray splits = new JsonArray();  // the quantities the broker sells the group in
                for (int q = 1; q <= num(text(g, "available_ticket")); q++) splits.add(q);
                broker.add(Store.obj("id", g.get("id"), "row", g.get("row"), "section", g.get("section"), "quantity", g.get("available_ticket"),
                        "available_quantity", g.get("available_ticket"), "retail_price", num(text(g, "price")), "splits", splits, "signature", ""));
            }
            return ok("detail", Store.obj("ticket_groups", broker));
        });
        s.handlers.put("event/manual-order", r -> {
            int guest = r.getInt("EventOrder[created_by_id]", 0), quantity = r.getInt("quantity", 0);
            if (r.user == null && st.get("guest-user", guest) == null) return err(401, "Please login first");
            JsonObject g = st.get("event-group", r.getInt("group_id", -1)), event = st.get("event", r.getInt("event_id", -1));
            if (g == null || event == null || !text(g, "event_id").equals(text(event, "id"))) return err(404, "Not found");
            int left = (int) num(text(g, "available_ticket"));
            if (quantity < 1 || quantity > left) return err(1000, "Only " + left + " tickets are available.");
            g.addProperty("available_ticket", String.valueOf(left - quantity));
            double price = "1".equals(text(event, "is_free")) ? 0 : num(text(g, "price"));
            JsonObject order = st.insert("event-order", Store.obj("event_id", text(event, "id"), "ticket_group_id", text(g, "id"),
                    "row", g.get("row"), "section", g.get("section"), "quantity", String.valueOf(quantity), "sub_total", String.valueOf(price),
                    "service_fee", "0", "total", String.valueOf(price * quantity), "state", "pending", "type_id", 0,
                    "created_by_id", guest != 0 ? guest : r.user.get("id").getAsInt()));
            JsonObject out = order.deepCopy();
            out.add("Event", ev(s, r, "event", event));
            return ok("detail", out);
        });
        s.handlers.put("event/create-client", s.handlers.get("event/manual-order"));  // a broker group's order, as the manual one
        s.handlers.put("guest-user/add", r -> {
            JsonObject f = r.model("GuestUser");
            if (text(f, "full_name").isEmpty() || text(f, "email").isEmpty()) return err(1000, "Name and email are required.");
            if (r.user != null) f.add("created_by_id", r.user.get("id"));
            return ok("detail", st.insert("guest-user", f));
        });
        final StubServer.Handler travel = s.handlers.get("payment/stripe-payment");
        s.handlers.put("payment/stripe-payment", r -> {
            int type = r.getInt("type", -1);
            if (travel != null && (type == 6 || type == 7 || type == 8 || type == 9 || type == 14)) return travel.handle(r);
            if (r.user == null) return err(401, "Please login first");
            return pay(s, r, type);
        });
    }

    /**
     * Records a card (or free) payment: type 1 pays an event order (?id = order), the other kinds
     * buy quantity tickets of the row ?id (a club: of the table table_id), within availability.
     * No card is charged here: a card payment is kept as an attempt waiting for verification
     * ("cancel", listed in the Stripe logs) and ends unpaid; only free tickets are sold.
     */
    private static JsonObject pay(StubServer s, Req r, int type) {
        Store st = s.store;
        boolean free = r.get("token") == null;
        int quantity = r.getInt("quantity", 0), modelId;
        String table;
        if (type == 1) {
            JsonObject order = st.get("event-order", id(r));
            if (order == null) return err(404, "Not found");
            if ("paid".equals(text(order, "state"))) return err(1000, "This order is already paid.");
            if (free && num(text(order, "total")) > 0) return err(1000, "Payment token is missing.");
            if (free) order.addProperty("state", "paid");
            table = "event";
            modelId = (int) num(text(order, "event_id"));
            quantity = (int) num(text(order, "quantity"));
        } else {
            table = table(type);
            JsonObject row = table == null ? null : st.get(table, id(r));
            if (row == null) return err(404, "Not found");
            if (free && !"1".equals(text(row, "is_free"))) return err(1000, "Payment token is missing.");
            JsonObject stock = type == 5 ? st.get("club-table", r.getInt("table_id", -1)) : row;
            String key = type == 5 ? "available_tables" : "available_ticket";
            if (stock == null || (type == 5 && !text(stock, "club_id").equals(text(row, "id")))) return err(404, "Not found");
            int left = (int) num(text(stock, key));
            if (quantity < 1 || quantity > left) return err(1000, "Only " + left + " tickets are available.");
            if (free) stock.addProperty(key, String.valueOf(left - quantity));
            modelId = id(r);
        }
        // recorded as ApiTicket.sell records every sold ticket: named, placed and detailed after its project
        JsonObject project = st.get(table, modelId);
        if (project == null) return err(404, "Not found");
        JsonObject d = project.deepCopy(), country = st.get("country", (int) num(text(project, "country")));
        String title = ApiStaff.title(project);
        d.addProperty("title", title);
        d.addProperty("model_type", type);
        if (country != null) d.add("country", country.get("country_name"));
        JsonObject t = ApiTicket.sell(s, r.user, type, Store.obj("name", title, "location", text(venue(project), "location"), "description", title,
                "model_id", modelId, "quantity", quantity, "amount", r.get("price", "0"), "currency", text(project, "currency"), "commission", r.get("commission", "0"),
                "type_id", free ? 6 : 0, "token", r.get("token", ""), "payment_status", free ? "Paid" : "cancel", "end_date_time", text(project, "end_date_time")),
                type == 1 ? Store.obj("Event", d) : d);
        if (!free) return err(1000, "Payment not completed: the card could not be charged.");
        return Store.obj("message", "Payment successful", "detail", t);
    }

    /** Upcoming rows of the tables as EV, optionally matching text and (events) a menu's category (0-2) or one of its children. */
    static List<JsonObject> feed(StubServer s, Req r, String[] tables, String common, int category) throws Exception {
        List<JsonObject> out = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        if (category >= 0) {  // the category list holds Concert, Theatre and Sports in the menu's order
            JsonObject c = s.handlers.get("event/category-list").handle(r).getAsJsonArray("detail").get(category).getAsJsonObject();
            ids.add(text(c, "id"));
            for (JsonElement child : c.getAsJsonArray("child")) ids.add(text(child.getAsJsonObject(), "id"));
        }
        String q = common == null ? "" : common.trim().toLowerCase(Locale.ROOT), now = Store.now();
        for (String table : tables)
            for (JsonObject row : s.store.list(table)) {
                String end = text(row, "end_date_time");
                if (!end.isEmpty() && end.compareTo(now) < 0) continue;
                String words = (text(row, "title") + " " + text(row, "name") + " " + text(row, "company_name") + " " + text(row, "venue_name")
                        + " " + text(venue(row), "name") + " " + text(row, "description")).toLowerCase(Locale.ROOT);
                if (!q.isEmpty() && !words.contains(q)) continue;
                if (category >= 0 && row.has("category_id") && !ids.contains(text(row, "category_id"))) continue;
                out.add(ev(s, r, table, row));
            }
        return out;
    }

    /** A row as the customer screens read it: model_type, the caller's favourite flag, club tables. */
    static JsonObject ev(StubServer s, Req r, String table, JsonObject row) {
        JsonObject o = row.deepCopy();
        int type = MODEL_TYPES[java.util.Arrays.asList(TABLES).indexOf(table)];
        o.addProperty("model_type", type);
        if (table.equals("event") && !o.has("type_id")) o.addProperty("type_id", 0);
        o.addProperty("favourite", r.user != null && s.store.first("favourite", "user_id", r.user.get("id").getAsInt(),
                "model_id", row.get("id").getAsInt(), "type_id", type) != null);
        if (type == 5) o.add("club_table", array(s.store.list("club-table", "club_id", row.get("id").getAsInt())));
        if (!o.has("eventArtists")) o.add("eventArtists", new JsonArray());
        return o;
    }

    /** A London event in the caller's favourites, as the list's heart removes it. */
    private static JsonObject london(JsonObject row) {
        JsonObject o = row.deepCopy();
        o.addProperty("favourite", true);
        return o;
    }

    /** A slide's placeholder picture: one plain colour per kind (concerts, deals, parties). */
    private static byte[] slide(int type) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(320, 160, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 320; x++) for (int y = 0; y < 160; y++) img.setRGB(x, y, type == 0 ? 0x3949AB : type == 3 ? 0x00897B : 0xD81B60);
        try (java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream()) {
            javax.imageio.ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            return new byte[0];
        }
    }

    static String table(int modelType) {
        for (int i = 0; i < MODEL_TYPES.length; i++) if (MODEL_TYPES[i] == modelType) return TABLES[i];
        return null;
    }

    private static JsonObject venue(JsonObject row) {
        return row.has("EventVenue") && row.get("EventVenue").isJsonObject() ? row.getAsJsonObject("EventVenue") : row;
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) a.add(o);
        return a;
    }

    static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    static double num(String v) {
        try {
            return v == null ? 0 : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
