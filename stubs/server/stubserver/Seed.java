// Stand-in backend for tests and local runs (not the real server): data seeded at start.
package stubserver;

import com.google.gson.JsonObject;

/** Countries with states and cities, one user per role (password "password"), role permissions. */
final class Seed {
    /** Controllers whose permissions the app checks; "flight" and "boat" as the agent's category list names them. */
    static final String[] CONTROLLERS = {"event", "seminar", "party", "train", "flights", "deal", "bus", "bus-timing",
            "club", "club-table", "hardware-assign", "hotel", "hotel-image", "hotel-price-detail", "movie", "movie-section",
            "movie-slot", "movie-slot-timing", "movie-theater", "movies-category", "report", "client-agent", "event-group", "flight", "boat"};

    private Seed() {}

    static void seed(StubServer s) {
        Store st = s.store;
        String[][] countries = {
                {"Nigeria", "+234", "NG", "NGN", "360", "Lagos:Ikeja,Lekki", "Federal Capital Territory:Abuja,Gwagwalada"},
                {"United Kingdom", "+44", "GB", "GBP", "0.78", "England:London,Manchester", "Scotland:Edinburgh,Glasgow"},
                {"United States", "+1", "US", "USD", "1", "California:Los Angeles,San Francisco", "New York:New York City,Buffalo"},
                {"India", "+91", "IN", "INR", "70", "Maharashtra:Mumbai,Pune", "Karnataka:Bengaluru,Mysuru"}};
        for (String[] c : countries) {
            JsonObject country = st.insert("country", Store.obj("country_name", c[0], "dial_code", c[1], "country_code", c[2],
                    "currency_code", c[3], "conversion_rate", Double.valueOf(c[4]), "state_id", 1));
            for (int i = 5; i < c.length; i++) {
                String[] sc = c[i].split(":");
                JsonObject state = st.insert("state", Store.obj("name", sc[0], "country_id", country.get("id")));
                for (String city : sc[1].split(",")) st.insert("city", Store.obj("name", city, "state_id", state.get("id")));
            }
        }
        Object[][] users = {{0, "admin", "Admin"}, {1, "tech", "Tech"}, {2, "client", "Client"}, {3, "house", "House"},
                {4, "agent", "Agent"}, {5, "promoter", "Promoter"}, {10, "customer", "Customer"}, {10, "unverified", "Unverified"}};
        for (Object[] u : users)
            st.insert("user", Store.obj("full_name", u[2] + " User", "first_name", u[2], "last_name", "User",
                    "email", u[1] + "@example.com", "password", "password", "contact_no", "8000000000", "address", "1 Test Street",
                    "city", "Ikeja", "state", "Lagos", "country", "1", "zipcode", "100001", "date_of_birth", "1990-01-01",
                    "gender", 0, "role_id", u[0], "state_id", "unverified".equals(u[1]) ? 0 : 1, "profile_file", ""));
        // Roles 1 and 2 get everything; agents (3, 4) and promoters (5) may view and add only.
        for (int role : new int[]{1, 2, 3, 4, 5})
            for (String c : CONTROLLERS) {
                JsonObject p = perm(c, role <= 2);
                p.addProperty("role_id", role);
                st.insert("user-permission", p);
            }
    }

    /** A permission row; "action" carries the controller name because the app matches on it. */
    static JsonObject perm(String controller, boolean updateDelete) {
        String u = updateDelete ? "1" : "";
        return Store.obj("controller", controller, "action", controller, "p_view", "1", "p_add", "1", "p_update", u, "p_delete", u);
    }
}
