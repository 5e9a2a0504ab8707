// Stand-in backend for tests and local runs (not the real server): flight and hotel searches and bookings, travel card and PayPal payments.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static stubserver.ApiTravel.first;
import static stubserver.ApiTravel.text;
import static stubserver.StubServer.err;
import static stubserver.StubServer.id;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

/**
 * Flights (added by the super admin: origin and destination IATA codes, departure_time, total_price per
 * passenger, available_ticket) are found by route and day, priced for the passengers searched for, and
 * booked with their passengers (seats permitting); a departure and return picked from the search (return-booking)
 * are priced together and booked together. Hotels are found by location (IATA code or city) and
 * stay dates; their room rates (hotel-price-detail) and images come with the detail, and a room is booked
 * with its guests. Bookings wait for payment: no card or PayPal payment is completed here, so every
 * travel payment answers unpaid.
 */
final class ApiTrip {
    private ApiTrip() {}

    static void register(final StubServer s) {
        final Store st = s.store;
        s.handlers.put("flights/search", r -> {
            JsonObject f = r.model("Flights");
            int people = num(text(f, "adult_no")) + num(text(f, "children_no")) + num(text(f, "infaints"));
            if (r.user != null) st.update("flights-trip", trip(st, r).get("id").getAsInt(), Store.obj("search", f, "onward_flight_id", "", "return_flight_id", ""));
            List<JsonObject> out = flights(st, f, text(f, "origin"), text(f, "destination"), text(f, "departure_time"), people, false);
            if (!text(f, "return_time").isEmpty())
                out.addAll(flights(st, f, text(f, "destination"), text(f, "origin"), text(f, "return_time"), people, true));
            return page(r, out);
        });
        s.handlers.put("flights/return-booking", r -> {
            JsonObject d = st.get("flights", r.getInt("departureId", -1)), b = st.get("flights", r.getInt("returnId", -1));
            if (d == null || b == null) return err(404, "Flight not found");
            // both legs priced for the customer's search; the departure carries the round trip's price, and booking it books both
            JsonObject f = r.user == null ? new JsonObject() : trip(st, r).getAsJsonObject("search");
            d = priced(d, f, false);
            b = priced(b, f, true);
            for (String k : PRICES) if (d.has(k) && b.has(k)) d.addProperty(k, String.format(Locale.US, "%.2f", ApiCustomer.num(text(d, k)) + ApiCustomer.num(text(b, k))));
            if (r.user != null) st.update("flights-trip", trip(st, r).get("id").getAsInt(), Store.obj("onward_flight_id", d.get("id"), "return_flight_id", b.get("id")));
            return Store.obj("departure_flight_data", d, "return_flight_data", b);
        });
        s.handlers.put("flights/book", r -> {
            if (r.user == null) return err(401, "Please login first");
            JsonObject flight = st.get("flights", id(r));
            if (flight == null) return err(404, "Flight not found");
            JsonArray passengers = new JsonArray();
            for (String k : new String[]{"adult_no", "children_no", "infaints"}) {
                String v = r.get("Flights[" + k + "]", "");
                if (!v.trim().isEmpty()) passengers.addAll(new JsonParser().parse(v).getAsJsonArray());
            }
            for (JsonElement p : passengers)  // the app sends each phone as contact_no; the booking's views read phone_number
                if (p.getAsJsonObject().has("contact_no")) p.getAsJsonObject().add("phone_number", p.getAsJsonObject().remove("contact_no"));
            if (passengers.size() == 0) return err(1000, "Please add passengers.");
            int left = num(text(flight, "available_ticket"));
            if (passengers.size() > left) return err(1000, "Only " + left + " seats are available.");
            JsonObject trip = trip(st, r), back = text(trip, "onward_flight_id").equals(text(flight, "id")) ? st.get("flights", num(text(trip, "return_flight_id"))) : null;
            if (back != null && passengers.size() > num(text(back, "available_ticket"))) return err(1000, "Only " + text(back, "available_ticket") + " seats are available on the return flight.");
            return ok("detail", st.insert("flights-booking", Store.obj("onward_flight_id", flight.get("id"), "onward_flight", flight,
                    "return_flight_id", back == null ? null : back.get("id"), "return_flight", back,
                    "onward_passengers_list", passengers, "state_id", 0, "created_by_id", r.user.get("id"))));
        });

        s.handlers.put("hotel/search", r -> {
            JsonObject f = r.model("Hotel");
            String loc = text(f, "location").toLowerCase(Locale.ROOT), from = text(f, "from_date"), to = text(f, "to_date");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject h : st.list("hotel")) {
                String where = (text(h, "location") + " " + text(h, "hotel_location") + " " + text(h, "address")).toLowerCase(Locale.ROOT);
                String open = day(text(h, "from_date")), close = day(text(h, "to_date"));
                if (loc.isEmpty() || !where.contains(loc)) continue;
                if (!open.isEmpty() && day(from).compareTo(open) < 0 || !close.isEmpty() && day(to).compareTo(close) > 0) continue;
                if (num(text(f, "no_of_room")) > num(first(h, "no_of_room", "availability"))) continue;
                out.add(h);
            }
            return page(r, out);
        });
        s.handlers.put("hotel/detail", r -> {
            if (st.get("hotel", id(r)) == null) return err(404, "Hotel not found");
            JsonObject out = page(r, st.list("hotel-price-detail", "hotel_id", id(r)));
            out.add("hotel_images", ApiCustomer.array(st.list("hotel-image", "hotel_id", id(r))));
            return out;
        });
        s.handlers.put("hotel-passenger/booking", r -> {
            if (r.user == null) return err(401, "Please login first");
            JsonObject room = st.get("hotel-price-detail", id(r)), hotel = room == null ? null : st.get("hotel", num(text(room, "hotel_id")));
            if (hotel == null) return err(404, "Room not found");
            JsonArray guests = new JsonParser().parse(r.get("HotelPassenger[passenger_detail]", "[]")).getAsJsonArray();
            if (guests.size() == 0) return err(1000, "Please add guest details.");
            return ok("detail", st.insert("hotel-booking", Store.obj("hotel_id", hotel.get("id"), "hotelprice_id", room.get("id"),
                    "Hotel", hotel, "Hotelprice", room, "Passenger", guests, "state_id", 0, "created_by_id", r.user.get("id"))));
        });

        // Card payments of travel bookings (the terminal pays flights and hotels through flights/pay and hotel/pay)
        s.handlers.put("payment/stripe-payment", r -> attempt(st, r, r.getInt("type", -1), r.get("price", "0")));
        s.handlers.put("flights/pay", r -> attempt(st, r, 6, r.get("amount", "0")));
        s.handlers.put("hotel/pay", r -> attempt(st, r, 9, r.get("amount", "0")));
        // PayPal: the checkout page the app shows; it never completes, so it never hands a ticket back.
        s.handlers.put("paypal-api/bus-pay", r -> {
            if (r.user == null) return err(401, "Please login first");
            if (booking(st, r.getInt("model_type", -1), id(r)) == null) return err(404, "Booking not found");
            String html = "<html><body><h3>PayPal checkout</h3><p>Order " + id(r) + " (" + table(r.getInt("model_type", -1)) + "): " + r.get("currency", "") + " " + r.get("amount", "")
                    + "</p><p id='state'>Waiting for payment</p><script>function paypalResponse(){document.getElementById('state')"
                    + ".innerHTML='Payment not completed';}</script></body></html>";
            return ok("token", s.saveUpload("paypal_" + id(r) + ".html", html.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        });
    }

    /**
     * The card is never charged here (no gateway), so a travel card payment ends unpaid; the attempt is kept as "cancel"
     * (listed in the Stripe logs) as ApiCustomer.pay keeps one: buyer as created_by_id, named after the flight, hotel or
     * vehicle, in its currency, the booking as its detail.
     */
    private static JsonObject attempt(Store st, Req r, int type, String amount) {
        if (r.user == null) return err(401, "Please login first");
        JsonObject b = booking(st, type, id(r));
        if (b == null) return err(404, "Booking not found");
        String v = type == 7 ? "train" : type == 8 ? "bus" : "boat";
        JsonObject trip = type == 6 ? b.getAsJsonObject("onward_flight") : type == 9 ? b.getAsJsonObject("Hotel")
                : type == 7 ? b.getAsJsonObject("train") : st.get(v, num(text(b, "onward_" + v + "_id")));
        if (trip == null) trip = new JsonObject();
        String name = type == 6 ? flight(trip) : first(trip, "title", "name");
        if (type == 6 && b.get("return_flight") instanceof JsonObject) name += ", " + flight(b.getAsJsonObject("return_flight"));
        JsonObject t = Store.obj("created_by_id", r.user.get("id"), "customer_name", r.user.get("full_name"), "name", name, "description", name,
                "model_type", type, "model_id", id(r), "quantity", r.getInt("quantity", 0), "amount", amount, "currency", text(trip, "currency"),
                "commission", r.get("commission", "0"), "type_id", 0, "token", r.get("token", ""), "payment_status", "cancel", "state_id", 0);
        if (type == 6 || type == 9) {
            t.add("booking_id", b.get("id"));
        } else {
            JsonObject d = b.deepCopy();
            if (type != 7) d.add(v, ApiTravel.named(st, trip));  // a train booking holds its train
            if (b.has("passengers") && b.get("passengers").isJsonArray()) d.add("passenger", b.get("passengers"));
            t.add("detail", d);
        }
        t = st.insert("transaction", t);
        t.addProperty("transaction_id", "TXN" + (100000 + t.get("id").getAsInt()));
        return err(1000, "Payment not completed: the card could not be charged.");
    }

    /** A flight as a log row names it: "ACC-NBO EQ-401". */
    private static String flight(JsonObject f) {
        return text(f, "origin") + "-" + text(f, "destination") + " " + text(f, "flightnumber");
    }

    /** The booking a payment of this model type pays. */
    private static JsonObject booking(Store st, int type, int id) {
        return table(type) == null ? null : st.get(table(type), id);
    }

    /** The bookings of a model type. */
    private static String table(int type) {
        return type == 6 ? "flights-booking" : type == 7 ? "train-passenger" : type == 8 ? "bus-order"
                : type == 9 ? "hotel-booking" : type == 14 ? "boat-order" : null;
    }

    /** The prices the super admin gives per passenger. */
    private static final String[] PRICES = {"total_price", "approximate_base_price", "taxes", "approximate_total_price"};

    /** Flights on the route that day with seats for everyone, priced for them all. */
    private static List<JsonObject> flights(Store st, JsonObject f, String from, String to, String date, int people, boolean back) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : st.list("flights")) {
            if (!text(row, "origin").equalsIgnoreCase(from) || !text(row, "destination").equalsIgnoreCase(to)) continue;
            if (!day(text(row, "departure_time")).equals(day(date)) || num(text(row, "available_ticket")) < Math.max(people, 1)) continue;
            out.add(priced(row, f, back));
        }
        return out;
    }

    /** The flight with its prices (per passenger) for the search's passengers, and their counts. */
    private static JsonObject priced(JsonObject row, JsonObject f, boolean back) {
        JsonObject o = row.deepCopy();
        int people = Math.max(num(text(f, "adult_no")) + num(text(f, "children_no")) + num(text(f, "infaints")), 1);
        for (String k : PRICES) if (!text(row, k).isEmpty()) o.addProperty(k, String.format(Locale.US, "%.2f", ApiCustomer.num(text(row, k)) * people));
        o.addProperty("is_return", back);
        o.addProperty("model_type", 6);
        for (String k : new String[]{"adult_no", "children_no", "infaints"}) o.addProperty(k, num(text(f, k)));
        return o;
    }

    /** The signed-in customer's last flight search and the round trip picked from it (one row per user). */
    private static JsonObject trip(Store st, Req r) {
        JsonObject t = st.first("flights-trip", "created_by_id", text(r.user, "id"));
        return t != null ? t : st.insert("flights-trip", Store.obj("created_by_id", r.user.get("id"), "search", new JsonObject()));
    }

    private static String day(String date) {
        return date.length() > 10 ? date.substring(0, 10) : date;
    }

    private static int num(String v) {
        try { return Integer.parseInt(v.trim()); } catch (NumberFormatException e) { return 0; }
    }
}
