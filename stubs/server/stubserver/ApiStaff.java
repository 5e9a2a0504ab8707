// Stand-in backend for tests and local runs (not the real server): staff users, hardware, project assignment, customers, reports, transactions.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.*;

import static stubserver.StubServer.err;
import static stubserver.StubServer.id;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

/**
 * Staff users in the user table of Api (a new one signs in through user/login with the password its
 * success message gives), POS hardware and its assignments, project assignments, customers and
 * guests, and the report and transaction views of the sold tickets in the table "transaction"
 * (ApiTicket.sell and the purchase endpoints write it; the buyer is created_by_id or user_id, the
 * scanned count "scanned").
 */
final class ApiStaff {
    /** Transaction model_type -> the order class name TransactionsFragment opens a ticket view by. */
    private static final Map<Integer, String> ORDER = new HashMap<>();
    static {
        String[] names = {"", "EventOrder", "Party", "Movie", "Seminar", "Club", "FlightOrder", "Train", "Bus", "Hotel", "Deal", "", "",
                "Event", "Boat", "Evoucher"};
        for (int i = 1; i < names.length; i++) ORDER.put(i, names[i]);
    }

    private ApiStaff() {}

    static void register(final StubServer s) {
        final Store st = s.store;
        // ---- hardware units ----
        s.crud("hardware");
        s.handlers.put("user/agent", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject u : st.list("user"))
                if (role(u) == 3 || role(u) == 4) a.add(Store.obj("id", u.get("id"), "key", u.get("email"), "name", u.get("full_name")));
            return ok("detail", a);
        });
        // ---- hardware assignments ----
        s.handlers.put("hardware-assign/add", r -> saveHardware(s, r, null));
        s.handlers.put("hardware-assign/update", r -> {
            JsonObject row = st.get("hardware-assign", id(r));
            return row == null ? err(404, "Not found") : saveHardware(s, r, row);
        });
        s.handlers.put("hardware-assign/delete", r ->
                st.delete("hardware-assign", id(r)) ? ok("msg", "Deleted successfully") : err(404, "Not found"));
        s.handlers.put("hardware-assign/index", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : st.list("hardware-assign"))
                if (r.user != null && (role(r.user) <= 1 || holds(a, r.user.get("id").getAsInt()))) out.add(assignment(s, a));
            return page(r, out);
        });
        s.handlers.put("hardware-assign/assign-list", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : st.list("hardware-assign")) if (holds(a, id(r))) out.add(assignment(s, a));
            return page(r, out);
        });
        s.handlers.put("hardware-assign/list", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject h : st.list("hardware", "state_id", 1))
                if (st.first("hardware-assign", "hardware_id", h.get("id").getAsInt()) == null) a.add(h);
            return ok("detail", a);
        });
        s.handlers.put("hardware-assign/get-inhouse-client", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject u : st.list("user")) if (role(u) == 2 || role(u) == 3) out.add(Api.user(u));
            return page(r, out);
        });
        s.handlers.put("hardware-assign/reassign", r -> {
            JsonObject a = st.get("hardware-assign", id(r));
            JsonObject agent = st.get("user", r.getInt("HardwareAssign[client_agent_id]", -1));
            if (a == null) return err(404, "Not found");
            if (agent == null || role(agent) != 4) return err(400, "Please select a client agent.");
            a.add("client_agent_id", agent.get("id"));
            return ok("detail", assignment(s, a));
        });
        s.handlers.put("user/client-agent", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject u : st.list("user", "role_id", 4))
                if (r.user != null && (role(r.user) != 2 || r.user.get("id").equals(u.get("created_by_id"))))
                    a.add(Store.obj("id", u.get("id"), "name", u.get("full_name")));
            return ok("detail", a);
        });
        // ---- project assignments ----
        s.handlers.put("project-assign/search", r -> {
            String c = ApiAdmin.controller(r.getInt("type", 1));
            if (c == null) return err(400, "Unknown type");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : st.list(c)) {
                JsonObject o = p.deepCopy();
                o.addProperty("model_type", r.getInt("type", 1));
                out.add(o);
            }
            return page(r, out);
        });
        s.handlers.put("project-assign/add", r -> saveProjects(s, r, null));
        s.handlers.put("project-assign/update", r -> {
            JsonObject row = st.get("project-assign", id(r));
            return row == null ? err(404, "Not found") : saveProjects(s, r, row);
        });
        s.handlers.put("project-assign/delete", r ->
                st.delete("project-assign", id(r)) ? ok("msg", "Deleted successfully") : err(404, "Not found"));
        s.handlers.put("project-assign/assign-list", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : st.list("project-assign", "user_id", id(r))) out.add(projects(s, a));
            return page(r, out);
        });
        s.handlers.put("user/projects", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : st.list("project-assign")) out.add(projects(s, a));
            return page(r, out);
        });
        s.handlers.put("user/project-view", r -> {
            JsonObject a = st.get("project-assign", id(r));
            if (a == null) return err(404, "Not found");
            JsonObject out = projects(s, a);
            JsonArray details = new JsonArray();
            int type = a.get("type_id").getAsInt();
            String c = ApiAdmin.controller(type);
            for (JsonElement m : a.getAsJsonArray("model")) {
                int modelId = m.getAsJsonObject().get("model_id").getAsInt();
                JsonObject p = c == null ? null : st.get(c, modelId);
                if (p == null) continue;
                JsonObject d = p.deepCopy();
                d.addProperty("model_type", type);
                details.add(Store.obj("id", details.size() + 1, "project_assign_id", a.get("id"), "model_id", modelId,
                        "model_type", String.valueOf(type), "title", title(p), "detail", d,
                        "project_assigned_details", Store.pick(a, "id", "user_id", "role_id", "type_id", "state_id")));
            }
            out.add("project_assigned_details", details);
            return ok("detail", out);
        });
        // ---- staff users ----
        s.handlers.put("user/sub-admin", r -> {
            if (r.user == null) return err(401, "Please log in first.");
            JsonObject perm = role(r.user) == 0 ? Seed.perm("client-agent", true)
                    : st.first("user-permission", "role_id", role(r.user), "controller", "client-agent");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject u : st.list("user", "role_id", r.getInt("role_id", -1)))
                if (role(r.user) != 2 || r.user.get("id").equals(u.get("created_by_id"))) {
                    JsonObject o = Api.user(u);
                    if (perm != null) o.add("permission", Store.pick(perm, "id", "controller", "action", "p_view", "p_add", "p_update", "p_delete"));
                    out.add(o);
                }
            return page(r, out);
        });
        s.handlers.put("user/add-sub-admin", r -> {
            int role = r.getInt("role_id", -1);
            if (r.user == null || role(r.user) > 2) return err(403, "You are not allowed to add users.");
            if (role < 1 || role > 5 || role(r.user) == 2 && role != 4) return err(400, "Unknown role.");
            JsonObject f = staff(st, r);
            String bad = check(st, f, null);
            if (bad != null) return err(400, bad);
            String password = Long.toString(Math.abs(new Random().nextLong()), 36).substring(0, 8);
            f.addProperty("password", password);
            f.addProperty("role_id", role);
            f.addProperty("state_id", 1);
            f.add("created_by_id", r.user.get("id"));
            st.insert("user", f);
            return ok("success", "User added. Sign-in password: " + password);
        });
        s.handlers.put("user/update-sub-admin", r -> {
            JsonObject u = st.get("user", id(r));
            // staff below the client admin may edit only their own profile
            if (r.user == null || role(r.user) > 2 && (u == null || !u.get("id").equals(r.user.get("id")))) return err(403, "You are not allowed to edit users.");
            if (u == null || role(u) == 0 || role(u) == 10) return err(404, "User not found.");
            JsonObject f = staff(st, r), merged = u.deepCopy();
            for (Map.Entry<String, JsonElement> e : f.entrySet()) merged.add(e.getKey(), e.getValue());
            String bad = check(st, merged, u);
            if (bad != null) return err(400, bad);
            return Store.obj("success", "User updated successfully.", "detail", Api.user(st.update("user", u.get("id").getAsInt(), f)));
        });
        s.handlers.put("user/delete", r -> {
            JsonObject u = st.get("user", r.getInt("User[id]", -1));
            if (r.user == null || role(r.user) > 2) return err(403, "You are not allowed to delete users.");
            if (u == null || role(u) == 0 || u.get("id").equals(r.user.get("id"))) return err(404, "User not found.");
            int uid = u.get("id").getAsInt();
            st.delete("user", uid);
            for (JsonObject a : st.list("project-assign", "user_id", uid)) st.delete("project-assign", a.get("id").getAsInt());
            for (JsonObject a : st.list("hardware-assign")) if (holds(a, uid)) st.delete("hardware-assign", a.get("id").getAsInt());
            for (Iterator<Integer> it = s.tokens.values().iterator(); it.hasNext(); ) if (it.next() == uid) it.remove();
            return ok("msg", "User deleted successfully.");
        });
        s.handlers.put("user/detail", r -> {
            JsonObject u = st.get("user", id(r));
            if (u == null) return err(404, "User not found.");
            JsonObject d = Api.user(u);
            d.add("transaction_detail", purchases(s, u.get("id").getAsInt(), false));
            return Store.obj("detail", d, "projects", st.list("project-assign", "user_id", u.get("id").getAsInt()).size());
        });
        s.handlers.put("user/transaction-detail", r -> ok("detail", purchases(s, id(r), false)));
        s.handlers.put("user/user-list", r -> {
            int role = r.getInt("role_id", r.getInt("role", -1));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject u : st.list("user", "role_id", role))
                if (r.user != null && (role(r.user) != 2 || role == 10 || r.user.get("id").equals(u.get("created_by_id")))) out.add(Api.user(u));
            return page(r, out);
        });
        s.handlers.put("user/specific-search", r -> {
            String q = r.get("common", "").trim().toLowerCase(Locale.ROOT);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject u : st.list("user", "role_id", 10))
                if ((text(u, "full_name") + " " + text(u, "email") + " " + text(u, "contact_no")).toLowerCase(Locale.ROOT).contains(q))
                    out.add(Api.user(u));
            return page(r, out);
        });
        // ---- guests (guest-user/add comes with the checkout screens) ----
        s.handlers.put("guest-user/index", r -> {
            JsonObject p = page(r, st.list("guest-user"));
            return Store.obj("list", p.get("detail"), "count", p.get("pageCount"));
        });
        s.handlers.put("guest-user/delete", r ->
                st.delete("guest-user", id(r)) ? ok("msg", "Guest user deleted successfully.") : err(404, "Not found"));
        s.handlers.put("guest-user/view", r -> {
            JsonObject g = st.get("guest-user", id(r));
            if (g == null) return err(404, "Not found");
            JsonObject d = g.deepCopy();
            d.add("transaction_detail", purchases(s, g.get("id").getAsInt(), true));
            return ok("detail", d);
        });
        // ---- reports and transactions ----
        s.handlers.put("report/detail", r -> {
            int type = r.getInt("type", 1);
            String c = ApiAdmin.controller(type);
            List<JsonObject> sales = new ArrayList<>(), rows = new ArrayList<>();
            for (JsonObject t : st.list("transaction")) {
                if (num(t, "model_type") != type || text(t, "payment_status").equalsIgnoreCase("cancel")) continue;  // sales only: no unpaid attempt
                // staff below the super admin and tech support see the sales of their own (or assigned) projects
                JsonObject p = c == null ? null : st.get(c, num(t, "model_id"));
                if (r.user != null && role(r.user) > 1 && (p == null || !ApiClientAdmin.visible(s, r.user, type, p))) continue;
                sales.add(t);
                rows.add(transaction(s, t));
            }
            JsonObject out = page(r, rows);
            if (r.getInt("page", 0) == 0)
                out.add("ticket_summary", Store.obj("detail", graph(sales, false), "weeklydetail", graph(sales, true)));
            return out;
        });
        s.handlers.put("payment/transaction", r -> {
            String type = r.get("type", "").trim();
            if (!type.isEmpty() && (r.user == null || role(r.user) != 0)) return err(403, "Only the administrator may see the payment logs.");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : st.list("transaction")) {
                if (!type.isEmpty() && !type.equals(text(t, "type_id"))) continue;
                JsonObject o = transaction(s, t);
                if (!type.isEmpty()) o.addProperty("transaction_id", t.get("id").getAsString());
                rows.add(0, o);
            }
            return page(r, rows);
        });
        s.handlers.put("payment/retry", r -> {
            JsonObject t = st.get("transaction", id(r));
            if (r.user == null || role(r.user) != 0) return err(403, "Only the administrator may verify payments.");
            if (t == null) return err(404, "Transaction not found.");
            if (!text(t, "payment_status").equalsIgnoreCase("cancel")) return err(400, "This payment is not waiting for verification.");
            // the gateway is asked again: no card is ever charged here, so the payment stays unpaid
            return err(1000, "Payment not completed: the gateway has no charge for this payment.");
        });
    }

    private static JsonObject saveHardware(StubServer s, Req r, JsonObject row) {
        Store st = s.store;
        JsonObject f = r.model("HardwareAssign");
        JsonObject h = st.get("hardware", r.getInt("HardwareAssign[hardware_id]", -1)), u = st.get("user", r.getInt("HardwareAssign[user_id]", -1));
        String c = ApiAdmin.controller(r.getInt("HardwareAssign[type_id]", -1));
        if (h == null) return err(400, "Please select hardware.");
        if (u == null) return err(400, "Please select user.");
        if (c == null || st.get(c, r.getInt("HardwareAssign[model_id]", -1)) == null) return err(400, "Please select project.");
        JsonObject other = st.first("hardware-assign", "hardware_id", h.get("id").getAsInt());
        if (other != null && other != row) return err(400, "This hardware is already assigned.");
        for (String k : new String[]{"hardware_id", "user_id", "type_id", "model_id"}) f.addProperty(k, r.getInt("HardwareAssign[" + k + "]", 0));
        if (row == null) {
            f.addProperty("state_id", 1);
            if (r.user != null) f.add("created_by_id", r.user.get("id"));
            return ok("detail", assignment(s, st.insert("hardware-assign", f)));
        }
        if (!row.get("user_id").equals(f.get("user_id"))) row.remove("client_agent_id");
        return ok("detail", assignment(s, st.update("hardware-assign", row.get("id").getAsInt(), f)));
    }

    /** The assignment as HardwareListData reads it: the unit, the project and the names. */
    private static JsonObject assignment(StubServer s, JsonObject a) {
        Store st = s.store;
        JsonObject o = Store.pick(a, "id", "user_id", "type_id", "state_id", "created_on");
        JsonObject h = st.get("hardware", a.get("hardware_id").getAsInt()), u = st.get("user", a.get("user_id").getAsInt());
        String c = ApiAdmin.controller(a.get("type_id").getAsInt());
        JsonObject p = c == null ? null : st.get(c, a.get("model_id").getAsInt());
        o.add("hardware", h == null ? Store.obj("id", a.get("hardware_id"), "title", "") : h);
        o.add("project", p == null ? Store.obj("id", a.get("model_id"), "title", "") : Store.obj("id", p.get("id"), "title", title(p)));
        o.addProperty("user_name", u == null ? "" : text(u, "full_name"));
        o.addProperty("role_id", u == null ? -1 : role(u));
        JsonObject agent = a.has("client_agent_id") ? st.get("user", a.get("client_agent_id").getAsInt()) : null;
        o.addProperty("client_agent_name", agent == null ? "" : text(agent, "full_name"));
        return o;
    }

    private static boolean holds(JsonObject a, int userId) {
        return a.get("user_id").getAsInt() == userId || a.has("client_agent_id") && a.get("client_agent_id").getAsInt() == userId;
    }

    private static JsonObject saveProjects(StubServer s, Req r, JsonObject row) {
        Store st = s.store;
        JsonObject u = st.get("user", r.getInt("ProjectAssign[user_id]", -1));
        int type = r.getInt("ProjectAssign[type_id]", -1);
        String c = ApiAdmin.controller(type);
        if (u == null || role(u) != r.getInt("ProjectAssign[role_id]", -1)) return err(400, "Please select user.");
        JsonArray models = new JsonArray();
        for (String m : r.get("ProjectAssignModel[model_id]", "").split(","))
            if (m.trim().matches("\\d+") && c != null && st.get(c, Integer.parseInt(m.trim())) != null)
                models.add(Store.obj("model_id", Integer.parseInt(m.trim())));
        if (models.size() == 0) return err(400, "Please select project.");
        JsonObject f = Store.obj("user_id", u.get("id"), "role_id", role(u), "type_id", type, "model", models);
        if (row == null) {
            f.addProperty("state_id", 1);
            if (r.user != null) f.add("created_by_id", r.user.get("id"));
            return ok("detail", projects(s, st.insert("project-assign", f)));
        }
        return ok("detail", projects(s, st.update("project-assign", row.get("id").getAsInt(), f)));
    }

    /** The assignment as ProjectAssignedDetails reads it. */
    private static JsonObject projects(StubServer s, JsonObject a) {
        JsonObject o = Store.pick(a, "id", "user_id", "role_id", "type_id", "state_id", "created_on", "model");
        JsonObject u = s.store.get("user", a.get("user_id").getAsInt());
        o.addProperty("user_name", u == null ? "" : text(u, "full_name"));
        o.addProperty("user_fullname", u == null ? "" : text(u, "full_name"));
        if (u != null && !text(u, "profile_file").isEmpty()) o.addProperty("user_image", text(u, "profile_file"));
        return o;
    }

    /** User[...] and BankDetail[...] of the staff form; the bank details travel as "Bank-detail". */
    private static JsonObject staff(Store st, Req r) {
        JsonObject f = new JsonObject();
        JsonObject u = r.model("User");
        for (String k : new String[]{"first_name", "last_name", "email", "address", "contact_no", "country", "profile_file"})
            if (u.has(k)) f.addProperty(k, text(u, k));
        if (f.has("email")) f.addProperty("email", text(f, "email").toLowerCase(Locale.ROOT));
        if (f.has("first_name") || f.has("last_name")) f.addProperty("full_name", (text(f, "first_name") + " " + text(f, "last_name")).trim());
        JsonObject c = f.has("country") && text(f, "country").matches("\\d+") ? st.get("country", Integer.parseInt(text(f, "country"))) : null;
        if (c != null) {
            f.addProperty("country_id", text(f, "country"));
            f.add("country", c.get("country_name"));
        }
        JsonObject bank = r.model("BankDetail");
        if (bank.size() > 0) f.add("Bank-detail", bank);
        return f;
    }

    /** Why the staff form can't be saved, or null. */
    private static String check(Store st, JsonObject f, JsonObject self) {
        String email = text(f, "email");
        if (text(f, "first_name").isEmpty() || email.isEmpty()) return "First name and email cannot be blank.";
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return "Email is not a valid email address.";
        JsonObject other = st.first("user", "email", email);
        if (other != null && other != self) return "Email \"" + email + "\" has already been taken.";
        return null;
    }

    /** A user's (or guest's) purchases as TD rows, newest first. */
    private static JsonArray purchases(StubServer s, int buyer, boolean guest) {
        JsonArray a = new JsonArray();
        List<JsonObject> all = s.store.list("transaction");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject t = all.get(i);
            if (guest ? num(t, "guest_id") == buyer : num(t, "created_by_id") == buyer || num(t, "user_id") == buyer) a.add(transaction(s, t));
        }
        return a;
    }

    /** A transaction row with the buyer's name and the order kind the ticket views go by. */
    private static JsonObject transaction(StubServer s, JsonObject t) {
        JsonObject o = t.deepCopy();
        o.remove("detail");
        int buyer = num(t, "created_by_id") > 0 ? num(t, "created_by_id") : num(t, "user_id");
        JsonObject u = s.store.get("user", buyer);
        if (text(o, "customer_name").isEmpty()) o.addProperty("customer_name", u == null ? "Guest" : text(u, "full_name"));
        if (text(o, "name").isEmpty() && t.has("detail") && t.get("detail").isJsonObject()) {
            JsonObject d = t.getAsJsonObject("detail");
            if (!title(d).isEmpty()) o.addProperty("name", title(d));
        }
        String kind = ORDER.get(num(t, "model_type"));
        o.addProperty("model_type", kind == null ? text(t, "model_type") : kind);
        return o;
    }

    /** Per day (or per week, by its Monday): transactions, tickets scanned, unscanned, fully scanned; no sales: today with none (the charts read a first day). */
    private static JsonArray graph(List<JsonObject> sales, boolean weekly) {
        TreeMap<String, int[]> days = new TreeMap<>();
        for (JsonObject t : sales) {
            String date = day(text(t, "created_on").length() >= 10 ? text(t, "created_on").substring(0, 10) : Store.now().substring(0, 10), weekly);
            if (date == null) continue;
            int quantity = Math.max(1, num(t, "quantity")), scanned = Math.min(quantity, num(t, "scanned"));
            int[] v = days.get(date);
            if (v == null) days.put(date, v = new int[4]);
            v[0]++;
            v[1] += scanned;
            v[2] += quantity - scanned;
            if (scanned == quantity) v[3]++;
        }
        if (days.isEmpty()) days.put(day(Store.now().substring(0, 10), weekly), new int[4]);
        JsonArray a = new JsonArray();
        for (Map.Entry<String, int[]> e : days.entrySet())
            a.add(Store.obj("date", e.getKey(), "total_transaction", e.getValue()[0], "total_scanned", e.getValue()[1],
                    "total_unscanned", e.getValue()[2], "total_completed_scanned", e.getValue()[3]));
        return a;
    }

    /** The day, or (weekly) the Monday of its week; null when it is no date. */
    private static String day(String date, boolean weekly) {
        if (!weekly) return date;
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            Calendar c = Calendar.getInstance(Locale.US);
            c.setTime(day.parse(date));
            c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
            return day.format(c.getTime());
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    static String title(JsonObject p) {
        for (String k : new String[]{"title", "name", "company_name", "flight_name"}) if (!text(p, k).isEmpty()) return text(p, k);
        return "";
    }

    private static int role(JsonObject u) {
        return u.get("role_id").getAsInt();
    }

    private static int num(JsonObject o, String k) {
        try { return o.has(k) && !o.get(k).isJsonNull() ? (int) Double.parseDouble(o.get(k).getAsString().trim()) : 0; } catch (Exception e) { return 0; }
    }

    private static String text(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() && o.get(k).isJsonPrimitive() ? o.get(k).getAsString().trim() : "";
    }
}
