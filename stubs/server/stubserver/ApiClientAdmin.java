// Stand-in backend for tests and local runs (not the real server): what client admins and promoters may see of the projects.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static stubserver.StubServer.err;
import static stubserver.StubServer.id;

/**
 * Project lists, search and delete for client admins (role 2: the projects they created or were
 * assigned) and promoters (role 5: the projects assigned to them); other roles as before. Seeds the
 * client admins' permissions without hotels. Client agents (role 4) see the projects assigned to them.
 */
final class ApiClientAdmin {
    private ApiClientAdmin() {}

    /** Runs after the other handlers are in, since it narrows theirs. */
    static void register(final StubServer s) {
        final Store st = s.store;
        JsonObject hotel = st.first("user-permission", "role_id", 2, "controller", "hotel");
        if (hotel != null) for (String k : new String[]{"p_view", "p_add", "p_update", "p_delete"}) hotel.addProperty(k, "");
        for (Object[] k : ApiAdmin.KINDS) {
            final String c = (String) k[0];
            final int type = (Integer) k[1];
            final StubServer.Handler list = s.handlers.get(c + "/list"), delete = s.handlers.get(c + "/delete");
            s.handlers.put(c + "/list", r -> mine(r) ? ApiAdmin.found(narrowed(s, list, r)) : list.handle(r));
            s.handlers.put(c + "/delete", r -> {
                JsonObject row = st.get(c, id(r));
                if (mine(r) && row != null && !visible(s, r.user, type, row))
                    return err(403, "You are not allowed to delete this project.");
                return delete.handle(r);
            });
        }
        final StubServer.Handler search = s.handlers.get("user/admin-event-search");
        s.handlers.put("user/admin-event-search", r -> mine(r) ? narrowed(s, search, r) : search.handle(r));
    }

    private static boolean mine(Req r) {
        return r.user != null && (r.user.get("role_id").getAsInt() == 2 || r.user.get("role_id").getAsInt() == 4 || r.user.get("role_id").getAsInt() == 5);
    }

    /** A client admin sees what they created or were assigned, client agents and promoters what was assigned. */
    static boolean visible(StubServer s, JsonObject user, int type, JsonObject row) {
        if (user.get("role_id").getAsInt() == 2 && row.has("created_by_id") && user.get("id").getAsString().equals(row.get("created_by_id").getAsString())) return true;
        for (JsonObject a : s.store.list("project-assign", "user_id", user.get("id").getAsInt(), "type_id", type))
            for (JsonElement m : a.getAsJsonArray("model"))
                if (m.getAsJsonObject().get("model_id").getAsString().equals(row.get("id").getAsString())) return true;
        return false;
    }

    /** The handler's rows over all its pages, only the caller's, paged again. */
    private static JsonObject narrowed(StubServer s, StubServer.Handler h, Req r) throws Exception {
        List<String> page = r.params.remove("page");
        List<JsonObject> rows = new ArrayList<>();
        JsonObject o = null;
        for (int p = 0, n = 1; p < n; p++) {
            r.params.put("page", Collections.singletonList(String.valueOf(p)));
            o = h.handle(r);
            if (!o.has("detail") || !o.get("detail").isJsonArray()) break;
            n = o.has("pageCount") ? o.get("pageCount").getAsInt() : 1;
            for (JsonElement e : o.getAsJsonArray("detail")) {
                JsonObject row = e.getAsJsonObject();
                if (visible(s, r.user, row.has("model_type") ? row.get("model_type").getAsInt() : -1, row)) rows.add(row);
            }
        }
        r.params.remove("page");
        if (page != null) r.params.put("page", page);
        return o != null && !o.has("detail") ? o : StubServer.page(r, rows);
    }
}
