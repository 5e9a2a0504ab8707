// Stand-in backend for tests and local runs (not the real server): the super admin's project endpoints.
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
 * Projects of each kind (generic store), their list rows with the figures the lists and dashboards
 * read, admin search, event categories and ticket groups, deal types and events, club tables.
 */
final class ApiAdmin {
    /** controller, model_type */
    static final Object[][] KINDS = {{"event", 1}, {"party", 2}, {"movie", 3}, {"seminar", 4}, {"club", 5}, {"flights", 6},
            {"train", 7}, {"bus", 8}, {"hotel", 9}, {"deal", 10}, {"boat", 14}, {"evoucher", 15}};
    private static final String[] PERM = {"id", "controller", "action", "p_view", "p_add", "p_update", "p_delete"};
    private static final String[][] CATEGORIES = {{"Concert", "Rock", "Jazz", "Classical"}, {"Theatre", "Drama", "Comedy"},
            {"Sports", "Football", "Tennis"}};
    private static final String[] DEAL_TYPES = {"Discount", "Buy one get one", "Combo"};

    private ApiAdmin() {}

    static void register(final StubServer s) {
        final Store st = s.store;
        for (Object[] k : KINDS) {
            final String c = (String) k[0];
            final int type = (Integer) k[1];
            s.crud(c);
            s.handlers.put(c + "/list", r -> found(page(r, rows(s, r, c, type, st.list(c)))));
        }
        s.handlers.put("user/admin-event-search", r -> {
            String c = controller(r.getInt("type", 1)), text = "";
            for (String key : r.params.keySet()) if (key.endsWith("[common]")) text = r.get(key).trim().toLowerCase(Locale.ROOT);
            if (c == null) return err(400, "Unknown type");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject row : st.list(c))
                for (String f : new String[]{"title", "name", "company_name", "venue_name", "location"})
                    if (row.has(f) && row.get(f).getAsString().toLowerCase(Locale.ROOT).contains(text)) { found.add(row); break; }
            return page(r, rows(s, r, c, r.getInt("type", 1), found));
        });
        // events: the venue travels as EventVenue[...]; add answers the new id (ticket groups come next)
        s.handlers.put("event/add", r -> {
            JsonObject f = event(r);
            if (!f.has("type_id")) f.addProperty("type_id", 0); // 0: the event sells its own ticket groups
            if (r.user != null) f.add("created_by_id", r.user.get("id"));
            return ok("detail", st.insert("event", f));
        });
        s.handlers.put("event/update", r -> {
            JsonObject row = st.update("event", id(r), event(r));
            return row == null ? err(404, "Not found") : ok("detail", row);
        });
        s.handlers.put("event/category-list", r -> {
            JsonArray a = new JsonArray();
            for (int i = 0, child = 100; i < CATEGORIES.length; i++) {
                JsonArray kids = new JsonArray();
                for (int j = 1; j < CATEGORIES[i].length; j++) kids.add(Store.obj("id", ++child, "name", CATEGORIES[i][j]));
                a.add(Store.obj("id", i + 1, "name", CATEGORIES[i][0], "child", kids));
            }
            return ok("detail", a);
        });
        s.crud("event-group");
        s.handlers.put("event-group/index", r -> {
            JsonObject e = st.get("event", id(r));
            if (e == null) return err(404, "Not found");
            JsonObject out = e.deepCopy();
            JsonArray a = new JsonArray();
            for (JsonObject g : st.list("event-group", "event_id", id(r))) a.add(g);
            out.add("event-group", a);
            return out;
        });
        s.handlers.put("deal/type", r -> {
            JsonObject o = new JsonObject();
            for (int i = 0; i < DEAL_TYPES.length; i++) o.addProperty(String.valueOf(i + 1), DEAL_TYPES[i]);
            return ok("detail", o);
        });
        s.handlers.put("deal/get-events", r -> page(r, rows(s, r, "event", 1, st.list("event"))));
        // a deal keeps its event ids as the edit form splits them, "1,2" (the form sends "1, 2")
        for (String action : new String[]{"deal/add", "deal/update"}) {
            final StubServer.Handler save = s.handlers.get(action);
            s.handlers.put(action, r -> {
                if (r.get("Deal[event_id]") != null) r.params.put("Deal[event_id]", java.util.Collections.singletonList(r.get("Deal[event_id]").replace(" ", "")));
                return save.handle(r);
            });
        }
        s.crud("club-table");
        s.handlers.put("club-table/index", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : st.list("club-table")) {
                JsonObject row = t.deepCopy();
                JsonObject club = t.has("club_id") ? st.get("club", t.get("club_id").getAsInt()) : null;
                if (club != null) row.add("Club", club);
                permission(s, r, "club-table", row);
                out.add(row);
            }
            return page(r, out);
        });
    }

    static String controller(int modelType) {
        for (Object[] k : KINDS) if ((Integer) k[1] == modelType) return (String) k[0];
        return null;
    }

    /** An empty project list is answered "nothing found", as the lists read it (a 200 reply must hold a first row). */
    static JsonObject found(JsonObject reply) {
        return reply.has("detail") && reply.getAsJsonArray("detail").size() == 0 ? err(404, "No projects found.") : reply;
    }

    private static JsonObject event(Req r) {
        JsonObject f = r.model("Event");
        for (java.util.Map.Entry<String, JsonElement> e : r.model("EventVenue").entrySet())
            f.add(e.getKey().equals("name") ? "venue_name" : e.getKey(), e.getValue());
        for (java.util.Map.Entry<String, JsonElement> e : r.model("File").entrySet()) f.add(e.getKey(), e.getValue());
        return f;
    }

    /** List rows with model_type, the sales figures and, for staff below the super admin, their permission. */
    static List<JsonObject> rows(StubServer s, Req r, String c, int type, List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) {
            // routes carry their terminal names next to the ids (origin_id, destination_id), as the edit forms read them
            JsonObject o = c.equals("train") || c.equals("bus") || c.equals("boat") ? ApiTravel.named(s.store, row) : row.deepCopy();
            if (c.equals("train") && !o.has("title") && o.has("name")) o.add("title", o.get("name"));
            // the edit forms read the ticket count as no_of_ticket, the country's name, and a hotel's search place and stay as date-times
            if (!o.has("no_of_ticket") && o.has("total_ticket")) o.add("no_of_ticket", o.get("total_ticket"));
            JsonObject country = s.store.get("country", num(row, "country"));
            if (country != null) o.add("country_name", country.get("country_name"));
            if (c.equals("hotel")) {
                if (o.has("location")) o.add("search_location", o.get("location"));
                for (String[] d : new String[][]{{"from_date", "check_in_time"}, {"to_date", "check_out_time"}})
                    if (o.has(d[0]) && o.get(d[0]).getAsString().matches("\\d{4}-\\d{2}-\\d{2}"))
                        o.addProperty(d[0], o.get(d[0]).getAsString() + " " + (o.has(d[1]) ? o.get(d[1]).getAsString() : "00:00:00"));
            }
            int total = 0, available = 0;
            double cost = 0;
            if (c.equals("event"))
                for (JsonObject g : s.store.list("event-group", "event_id", row.get("id").getAsInt())) {
                    total += num(g, "total_ticket");
                    available += num(g, "available_ticket");
                    cost += Math.max(0, num(g, "total_ticket") - num(g, "available_ticket")) * dec(g, "price");
                }
            else {
                total = num(row, "no_of_ticket") + num(row, "total_ticket");
                available = num(row, "available_ticket");
                cost = Math.max(0, total - available) * (row.has("price") ? dec(row, "price") : dec(row, "fare"));
            }
            int sold = Math.max(0, total - available);
            o.addProperty("model_type", type);
            o.addProperty("tickets_sold", String.valueOf(sold));
            // persons the agents admitted on this project's tickets (event-code/scan), and the tickets admitted in full
            int scanned = 0, complete = 0;
            for (JsonObject t : s.store.list("transaction", "model_type", type, "model_id", row.get("id").getAsInt())) {
                int quantity = num(t, "quantity"), in = Math.min(quantity, num(t, "scanned"));
                scanned += in;
                if (quantity > 0 && in == quantity) complete += quantity;
            }
            o.addProperty("tickets_scanned", String.valueOf(scanned));
            o.addProperty("tickets_unscanned", String.valueOf(Math.max(0, sold - scanned)));
            o.addProperty("tickets_completely_scanned", String.valueOf(complete));
            o.addProperty("tickets_completed_scanned", String.valueOf(complete));
            o.addProperty("total_project_cost", cost == 0 ? "0" : String.format(Locale.ROOT, "%.2f", cost));
            permission(s, r, c, o);
            if (c.equals("event")) {
                JsonObject g = new JsonObject();
                permission(s, r, "event-group", g);
                if (g.has("permission")) o.add("group_permission", g.get("permission"));
            }
            out.add(o);
        }
        return out;
    }

    /** The caller's permission row for the controller (none for the super admin, who sees everything). */
    static void permission(StubServer s, Req r, String controller, JsonObject row) {
        if (r.user == null || r.user.get("role_id").getAsInt() == 0) return;
        JsonObject p = s.store.first("user-permission", "role_id", r.user.get("role_id").getAsInt(), "controller", controller);
        if (p != null) row.add("permission", Store.pick(p, PERM));
    }

    private static int num(JsonObject o, String k) {
        try { return o.has(k) ? Integer.parseInt(o.get(k).getAsString().trim()) : 0; } catch (NumberFormatException e) { return 0; }
    }

    private static double dec(JsonObject o, String k) {
        try { return o.has(k) ? Double.parseDouble(o.get(k).getAsString().trim()) : 0; } catch (NumberFormatException e) { return 0; }
    }
}
