// Stand-in backend for tests and local runs (not the real server): the special endpoints.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import static stubserver.StubServer.err;
import static stubserver.StubServer.id;
import static stubserver.StubServer.ok;

/** Handlers for user login/signup/recover, user-permission and the country lookups. */
final class Api {
    private static final String[] PROFILE_TEXT = {"first_name", "last_name", "contact_no", "address", "city", "state",
            "country", "zipcode", "date_of_birth", "profile_file"};
    private static final String[] PERM = {"id", "controller", "action", "p_view", "p_add", "p_update", "p_delete"};

    private Api() {}

    static void register(final StubServer s) {
        final Store st = s.store;
        s.handlers.put("user/login", r -> {
            JsonObject u = st.first("user", "email", r.get("LoginForm[username]", "").trim().toLowerCase(Locale.ROOT));
            if (u == null || !u.get("password").getAsString().equals(r.get("LoginForm[password]")))
                return err(1000, "Incorrect username or password.");
            u.addProperty("device_token", r.get("LoginForm[device_token]", ""));
            u.addProperty("device_type", r.get("LoginForm[device_type]", ""));
            JsonObject out = ok("detail", user(u));
            if (u.get("state_id").getAsInt() == 1) out.addProperty("auth_code", token(s, u));
            return out;
        });
        s.handlers.put("user/signup", r -> {
            JsonObject f = r.model("User");
            String email = text(f, "email").toLowerCase(Locale.ROOT);
            if (email.isEmpty() || text(f, "password").isEmpty()) return err(1000, "Email and password are required.");
            if (st.first("user", "email", email) != null) return err(1000, "Email \"" + email + "\" has already been taken.");
            for (String k : PROFILE_TEXT) f.addProperty(k, text(f, k));
            f.addProperty("email", email);
            f.addProperty("full_name", (text(f, "first_name") + " " + text(f, "last_name")).trim());
            f.addProperty("gender", text(f, "gender").matches("\\d+") ? Integer.parseInt(text(f, "gender")) : 0);
            f.addProperty("role_id", 10);
            f.addProperty("state_id", 1);
            JsonObject u = st.insert("user", f);
            return Store.obj("detail", user(u), "auth_code", token(s, u));
        });
        s.handlers.put("user/recover", r -> st.first("user", "email", r.get("User[email]", "").trim().toLowerCase(Locale.ROOT)) == null
                ? Store.obj("status", "NOK", "error", "No user is registered with this email address.")
                : Store.obj("status", "OK", "message", "Please check your email to reset your password."));
        s.handlers.put("user-permission/index", r -> {
            if (r.user == null) return err(401, "Please log in first.");
            int role = r.user.get("role_id").getAsInt();
            JsonArray a = new JsonArray();
            if (role == 0)
                for (int i = 0; i < Seed.CONTROLLERS.length; i++) {
                    JsonObject p = Seed.perm(Seed.CONTROLLERS[i], true);
                    p.addProperty("id", i + 1);
                    a.add(Store.pick(p, PERM));
                }
            else a = rows(st.list("user-permission", "role_id", role), PERM);
            return ok("detail", a);
        });
        s.handlers.put("country/list", r -> ok("detail", rows(st.list("country"), "id", "country_name", "dial_code", "country_code")));
        s.handlers.put("country/currency", r -> ok("detail", rows(st.list("country"),
                "id", "country_code", "country_name", "currency_code", "conversion_rate", "dial_code")));
        s.handlers.put("country/state", r -> {
            JsonObject c = st.get("country", id(r));
            return Store.obj("detail", rows(st.list("state", "country_id", id(r)), "id", "name"),
                    "phone_code", c == null ? "" : c.get("dial_code").getAsString());
        });
        s.handlers.put("country/city", r -> ok("detail", rows(st.list("city", "state_id", id(r)), "id", "name")));
    }

    /** The user as the app's ProfileData reads it (no password). */
    static JsonObject user(JsonObject row) {
        JsonObject u = row.deepCopy();
        u.remove("password");
        return u;
    }

    static String token(StubServer s, JsonObject user) {
        String t = UUID.randomUUID().toString().replace("-", "");
        s.tokens.put(t, user.get("id").getAsInt());
        return t;
    }

    static JsonArray rows(List<JsonObject> list, String... keys) {
        JsonArray a = new JsonArray();
        for (JsonObject row : list) a.add(Store.pick(row, keys));
        return a;
    }

    private static String text(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString().trim() : "";
    }
}
