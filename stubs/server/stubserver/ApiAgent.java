// Stand-in backend for tests and local runs (not the real server): the agent's ticket scanning, vouchers, invitations, ticket search and terminal payments.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static stubserver.StubServer.err;
import static stubserver.StubServer.ok;

/**
 * A scan admits persons on a sold ticket (table "transaction", see ApiTicket.sell), found by its code;
 * "scanned" counts those admitted so far. An e-voucher (model_type 15) is spent by amount instead
 * ("scanned_amount" of its price). Invitations are rows of "invitation", each admitting once.
 */
public final class ApiAgent {
    static final String CANCELLED = "Your ticket is cancelled";
    static final String NO_INVITATION = "No invitation found";
    private static final String[] TD = {"id", "transaction_id", "amount", "currency", "payment_status", "description", "model_id",
            "quantity", "model_type", "commission", "state_id", "type_id", "created_on", "created_by_id", "customer_name", "qr-code",
            "name", "location", "image_file"};

    private ApiAgent() {}

    static void register(final StubServer s) {
        final Store st = s.store;
        st.insert("invitation", Store.obj("code", "INV-1001", "name", "Lagos Jazz Night", "family_name", "Okafor family",
                "start_date_time", "2030-01-10 19:00:00", "address", "Eko Hall, Lagos", "description", "Two guests of the organiser",
                "state_id", 1, "type_id", 0, "created_on", Store.now()));
        s.handlers.put("event-code/scan", r -> {
            if (!agent(r)) return err(403, "Only agents may scan tickets.");
            JsonObject t = ticket(st, r.get("code", ""));
            if (t == null) {
                if (invitation(st, r.get("code", "")) != null) return Store.obj("status", 1000, "invitation_scan", "This is an invitation code.");
                return err(404, "Invalid ticket code.");
            }
            if (type(t) == 15) return Store.obj("status", 1000, "evoucher_error", "This is an e-voucher, enter the amount to redeem.");
            JsonObject out = details(st, t);
            if (text(t, "payment_status").contains(ApiTicket.CANCELLED)) return with(out, 1000, "error", CANCELLED);
            int quantity = r.getInt("quantity", 0), left = num(t, "quantity") - num(t, "scanned");
            if (left <= 0) return with(out, 1000, "error", "This ticket is already scanned.");
            if (quantity < 1) return err(400, "Please enter the quantity.");
            if (quantity > left) return Store.obj("status", 1000, "remaining", left, "error", "Only " + left + " persons are left on this ticket.");
            t.addProperty("scanned", num(t, "scanned") + quantity);
            return with(details(st, t), 200, "message", quantity + " admitted.");
        });
        s.handlers.put("event-code/scan-evoucher", r -> redeem(st, r, false));
        s.handlers.put("event-code/confirm", r -> redeem(st, r, true));
        s.handlers.put("event-code/scan-invitation-code", r -> {
            if (!agent(r)) return err(403, "Only agents may scan tickets.");
            JsonObject inv = invitation(st, r.get("code", ""));
            if (inv == null) return err(404, NO_INVITATION);
            JsonObject out = Store.obj("invitation_detail", Store.pick(inv, "id", "name", "family_name", "start_date_time", "address",
                    "description", "state_id", "type_id", "created_on", "created_by_id", "image_file"), "qr_code", s.base + "uploads/invitation.png");
            if (num(inv, "used") > 0) return with(out, 1000, "error", "This invitation is already used.");
            inv.addProperty("used", 1);
            return with(out, 200, "message", "Invitation accepted.");
        });
        s.handlers.put("user/retrieve", r -> {
            if (!agent(r)) return err(403, "Only agents may search tickets.");
            String name = r.get("name", "").trim().toLowerCase(Locale.ROOT), email = r.get("email", "").trim().toLowerCase(Locale.ROOT),
                    phone = r.get("contact_no", "").trim();
            int quantity = r.getInt("quantity", 0);
            if (name.isEmpty() && email.isEmpty() && phone.isEmpty()) return err(400, "Please enter a name, email or phone number.");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : st.list("transaction")) {
                JsonObject u = t.has("created_by_id") ? st.get("user", t.get("created_by_id").getAsInt()) : null;
                if (u == null || text(t, "payment_status").equalsIgnoreCase("cancel") // an unpaid card attempt is no ticket
                        || !name.isEmpty() && !text(u, "full_name").toLowerCase(Locale.ROOT).contains(name)
                        || !email.isEmpty() && !text(u, "email").equalsIgnoreCase(email)
                        || !phone.isEmpty() && !text(u, "contact_no").equals(phone) || quantity > 0 && num(t, "quantity") != quantity) continue;
                rows.add(0, Store.pick(t, TD));
            }
            return rows.isEmpty() ? err(404, "No tickets found.") : StubServer.page(r, rows);
        });
        s.handlers.put("hardware-payment/project-list", r -> {
            if (!agent(r)) return err(403, "Only agents may collect payments.");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : st.list("transaction"))
                if (num(t, "type_id") == 3 && !text(t, "payment_status").equalsIgnoreCase("Paid")) rows.add(Store.pick(t, TD));
            return StubServer.page(r, rows);
        });
        s.handlers.put("payment/interswitch", r -> {
            if (r.user == null) return err(401, "Please login first");
            boolean paid = "00".equals(r.get("resp", ""));
            // every attempt is kept (the gateway logs list it); one that failed waits for verification ("cancel")
            JsonObject t = st.insert("transaction", Store.obj("created_by_id", r.user.get("id"), "customer_name", r.user.get("full_name"),
                    "model_type", modelType(r.get("model_type", "")), "model_id", r.getInt("model_id", 0), "quantity", r.getInt("quantity", 1),
                    "amount", r.get("amount", "0"), "currency", "NGN", "commission", r.get("commission", "0"), "type_id", 1,
                    "payment_status", paid ? "Paid" : "cancel", "state_id", 1, "transaction_id", r.get("txnRef", ""), "code", paid ? r.get("txnRef", "") : ""));
            if (!paid) return err(1000, "Payment not completed: " + r.get("desc", ""));
            return ok("detail", Store.obj("id", t.get("id"), "model_type", t.get("model_type")));
        });
    }

    /** Redeems amount of an e-voucher; confirm (after the customer paid the part over the balance) spends what is left. */
    private static JsonObject redeem(Store st, Req r, boolean confirm) {
        if (!agent(r)) return err(403, "Only agents may scan tickets.");
        JsonObject t = ticket(st, r.get("code", ""));
        if (t == null || type(t) != 15) return err(404, "Invalid voucher code.");
        double price = ApiCustomer.num(text(detail(t), "price")), used = ApiCustomer.num(text(t, "scanned_amount")), left = price - used;
        JsonObject out = Store.obj("evoucher_detail", detail(t), "transaction-detail", Store.pick(t, TD), "scanned_amount", money(used));
        if (text(t, "payment_status").contains(ApiTicket.CANCELLED)) return with(out, 1000, "error", CANCELLED);
        if (left <= 0) return with(out, 1000, "error", "This voucher is already used.");
        double amount = confirm ? left : ApiCustomer.num(r.get("amount", ""));
        if (amount <= 0) return with(out, 1000, "error", "Please enter the amount.");
        if (amount > left) return Store.obj("status", 1000, "amount_grater_error", "The voucher has only " + money(left) + " left.",
                "to_be_paid", money(amount - left));
        t.addProperty("scanned_amount", money(used + amount));
        out.addProperty("scanned_amount", money(used + amount));
        return with(out, 200, "message", money(amount) + " redeemed.");
    }

    /** The ticket's details under the key the scanner reads for its kind, with its transaction. */
    private static JsonObject details(Store st, JsonObject t) {
        JsonObject d = detail(t).deepCopy(), out = Store.obj("transaction-detail", Store.pick(t, TD));
        out.getAsJsonObject("transaction-detail").addProperty("qr_code", text(t, "qr-code"));
        int type = type(t);
        if (type == 6) {
            out.add("ticket_detail", st.get("flights-booking", num(t, "booking_id")).deepCopy());
        } else if (type == 9) {
            JsonObject b = st.get("hotel-booking", num(t, "booking_id")).deepCopy();
            b.add("hotel_id", b.getAsJsonObject("Hotel").get("id"));
            out.add("project_detail", b);
        } else if (type == 7 || type == 8 || type == 14) {
            out.add("ticket_detail", d);
        } else if (type == 3) {
            d.addProperty("tkt_movie", num(t, "quantity"));
            d.addProperty("tkt_total_scanned", num(t, "scanned"));
            out.add("movie_detail", d);
        } else if (type == 1 || type == 13) {
            d.addProperty("quantity", String.valueOf(num(t, "quantity")));
            out.add("event_detail", d);
        } else if (type == 10) {
            out.add("deal_detail", d);
        } else {
            d.addProperty("id", num(t, "model_id"));
            out.add("project_detail", d);
        }
        return out;
    }

    private static JsonObject detail(JsonObject t) {
        JsonElement d = t.get("detail");
        return d != null && d.isJsonObject() ? d.getAsJsonObject() : Store.obj("name", text(t, "name"), "price", text(t, "amount"));
    }

    private static JsonObject ticket(Store st, String code) {
        code = code.trim();
        for (JsonObject t : st.list("transaction"))
            if (!code.isEmpty() && !text(t, "payment_status").equalsIgnoreCase("cancel") // a failed payment admits nobody
                    && (code.equalsIgnoreCase(text(t, "code")) || code.equalsIgnoreCase(text(t, "transaction_id")))) return t;
        return null;
    }

    private static JsonObject invitation(Store st, String code) {
        for (JsonObject i : st.list("invitation")) if (text(i, "code").equalsIgnoreCase(code.trim())) return i;
        return null;
    }

    private static JsonObject with(JsonObject out, int status, String key, String text) {
        out.addProperty("status", status);
        out.addProperty(key, text);
        return out;
    }

    /** The model_type number of a payment's model name (BaseActivity.getModelType), or the number itself. */
    private static int modelType(String name) {
        String[] names = {"", "Event", "Party", "Movie", "Seminar", "Club", "Flights", "Train", "Bus", "Hotel", "Deal", "", "", "LondonEvent", "Boat", "EVoucher"};
        for (int i = 1; i < names.length; i++) if (!names[i].isEmpty() && names[i].equalsIgnoreCase(name.trim())) return i;
        return (int) ApiCustomer.num(name);
    }

    private static boolean agent(Req r) {
        return r.user != null && (num(r.user, "role_id") == 3 || num(r.user, "role_id") == 4);
    }

    private static int type(JsonObject t) {
        return num(t, "model_type");
    }

    private static int num(JsonObject o, String k) {
        return (int) ApiCustomer.num(text(o, k));
    }

    private static String text(JsonObject o, String k) {
        return ApiCustomer.text(o, k);
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }
}
