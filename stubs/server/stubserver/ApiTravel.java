// Stand-in backend for tests and local runs (not the real server): terminals, trains, buses and boats, guest users.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.err;
import static stubserver.StubServer.id;
import static stubserver.StubServer.ok;

/**
 * The customer's travel screens. Terminals, destinations, trains, buses, boats and their timings are
 * added through the admin add endpoints (crud);
 * searches read them back by origin terminal, destination and date; bookings hold seats per vehicle,
 * timing and date, so a seat booked once shows as taken (to all but its buyer while unpaid).
 */
final class ApiTravel {
    private ApiTravel() {}

    static void register(final StubServer s) {
        final Store st = s.store;
        for (String c : new String[]{"terminal", "destination", "train", "bus", "boat", "bus-timing", "boat-timing", "guest-user"}) s.crud(c);
        s.handlers.put("terminal/list", r -> StubServer.page(r, st.list("terminal", "type_id", r.get("type", "0"))));
        s.handlers.put("terminal/destination", r -> ok("detail", Api.rows(st.list("destination", "terminal_id", id(r)), "id", "title", "terminal_id")));
        s.handlers.put("train/search", r -> StubServer.page(r, search(st, "train", r.model("Train"), "departure_time")));
        s.handlers.put("train-passenger/book", r -> {
            JsonObject f = r.model("TrainPassenger"), train = st.get("train", Integer.parseInt(text(f, "train_id")));
            if (train == null) return err(404, "Train not found");
            JsonArray passengers = new JsonArray();
            for (String k : new String[]{"adult", "children", "infaints"})
                if (!text(f, k).isEmpty()) passengers.addAll(new JsonParser().parse(f.get(k).getAsString()).getAsJsonArray());
            for (com.google.gson.JsonElement p : passengers) {  // the booking's email and contact, where the ticket view reads each passenger's
                p.getAsJsonObject().addProperty("email", text(f, "email"));
                p.getAsJsonObject().addProperty("phone_number", text(f, "contact"));
            }
            f.add("passengers", passengers);
            f.add("train", named(st, train));
            f.add("onward_departure_time", train.get("departure_time"));
            if (r.user != null) f.add("created_by_id", r.user.get("id"));
            return ok("detail", st.insert("train-passenger", f));
        });
        s.handlers.put("boat/buy-ticket", r -> buyTicket(st, r));
        for (final String v : new String[]{"bus", "boat"}) {
            final String V = StubServer.camel(v);
            s.handlers.put(v + "/search", r -> {
                JsonObject f = r.model(V);
                List<JsonObject> rows = search(st, v, f, "search_departure_date");
                for (JsonObject o : rows)  // the tickets held on the searched date, at any timing, as the purchase counts them
                    o.addProperty("sold_ticket", taken(st, v, text(o, "id"), null, text(f, "search_departure_date"), r.user).size());
                return StubServer.page(r, rows);
            });
            s.handlers.put(v + "/detail", r -> {
                JsonObject row = st.get(v, id(r));
                if (row == null) return err(404, "Not found");
                return Store.obj(v, named(st, row), "time", Api.rows(st.list(v + "-timing", v + "_id", id(r)), "id", v + "_time", v + "_id"));
            });
            s.handlers.put(v + "/selected-seat", r -> ok("onward_seat", taken(st, v, r.get(v + "Id"), r.get("timingId"), r.get("date", ""), r.user)));
            s.handlers.put(v + "/book", r -> {
                JsonObject f = r.model(V), row = st.get(v, num(f, v + "_id")), timing = st.get(v + "-timing", num(f, "time"));
                if (row == null) return err(404, "Not found");
                JsonArray busy = taken(st, v, text(f, v + "_id"), text(f, "time"), text(f, "start_date_time"), r.user);
                String booked = text(f, "booked_seats");
                for (String seat : booked.split("\\s*,\\s*"))
                    if (!seat.isEmpty() && busy.contains(new com.google.gson.JsonPrimitive(Integer.parseInt(seat))))
                        return err(1000, "Seat " + seat + " is already booked.");
                if (booked.isEmpty()) {  // no seat map: sold_ticket tickets take the lowest free seat numbers
                    if (busy.size() + num(f, "sold_ticket") > Math.max(num(row, "available_ticket"), 0)) return err(1000, "Tickets are not available.");
                    booked = String.join(",", free(busy, num(f, "sold_ticket")));
                }
                JsonObject model = named(st, row);
                model.addProperty("booked_seats", booked);
                model.addProperty("sold_ticket", booked.isEmpty() ? 0 : booked.split("\\s*,\\s*").length); // the seats being booked
                return Store.obj("model", model, "time", timing == null ? new JsonObject() : timing,
                        v + "PassengersModel", Store.obj("departure_time", text(f, "start_date_time"), "booked_seats", booked));
            });
            s.handlers.put(v + "/buy", r -> {
                JsonObject f = r.model(V), row = st.get(v, id(r));
                if (row == null) return err(404, "Not found");
                JsonArray passengers = new JsonParser().parse(r.get(V + "Passengers", "[]")).getAsJsonArray();
                JsonArray busy = taken(st, v, id(r) + "", text(f, "time"), text(f, "search_departure_date"), r.user);
                List<String> seats = new ArrayList<>();
                for (com.google.gson.JsonElement p : passengers) {
                    String seat = p.getAsJsonObject().remove("seat").getAsString().trim();
                    if (busy.contains(new com.google.gson.JsonPrimitive(Integer.parseInt(seat)))) return err(1000, "Seat " + seat + " is already booked.");
                    p.getAsJsonObject().addProperty("seats", seat);  // where the ticket view reads a passenger's seat
                    seats.add(seat);
                }
                for (JsonObject o : unpaid(st, v, id(r) + "", text(f, "time"), text(f, "search_departure_date"), r.user)) st.delete(v + "-order", o.get("id").getAsInt());
                JsonObject order = st.insert(v + "-order", Store.obj("onward_" + v + "_id", id(r), "timing_id", text(f, "time"),
                        "onward_seats", String.join(",", seats), "return_seats", "", "onward_departure_time", text(f, "search_departure_date"),
                        "return_departure_time", text(f, "search_return_date"), "email", text(f, "email"), "contact", text(f, "contact"),
                        "passengers", passengers, "state_id", 0, "created_by_id", r.user == null ? null : r.user.get("id")));
                JsonObject timing = st.get(v + "-timing", order.get("timing_id").getAsString().isEmpty() ? -1 : order.get("timing_id").getAsInt());
                if (timing != null) order.add(v + "_timing", timing.get(v + "_time"));
                return Store.obj("departure" + V, named(st, row), v + "OrderModel", order);
            });
        }
    }

    /** A boat without a seat map: sold_ticket tickets on the timing and date take the lowest free seat numbers. */
    private static JsonObject buyTicket(Store st, Req r) {
        JsonObject f = r.model("Boat"), boat = st.get("boat", num(f, "boat_id"));
        if (boat == null) return err(404, "Not found");
        int want = num(f, "sold_ticket");
        JsonArray busy = taken(st, "boat", text(f, "boat_id"), text(f, "time"), text(f, "start_date_time"), r.user);
        if (want < 1) return err(1000, "Please add ticket quantity.");
        if (busy.size() + want > Math.max(num(boat, "available_ticket"), 0)) return err(1000, "Tickets are not available.");
        List<String> seats = free(busy, want);
        for (JsonObject o : unpaid(st, "boat", text(f, "boat_id"), text(f, "time"), text(f, "start_date_time"), r.user)) st.delete("boat-order", o.get("id").getAsInt());
        JsonObject order = st.insert("boat-order", Store.obj("onward_boat_id", text(f, "boat_id"), "timing_id", text(f, "time"),
                "onward_seats", String.join(",", seats), "return_seats", "", "onward_departure_time", text(f, "start_date_time"),
                "return_departure_time", text(f, "end_date_time"), "passengers", new JsonArray(), "state_id", 0, "created_by_id", r.user == null ? null : r.user.get("id")));
        JsonObject timing = st.get("boat-timing", num(f, "time"));
        if (timing != null) order.add("boat_timing", timing.get("boat_time"));
        return Store.obj("departureBoat", named(st, boat), "boatOrderModel", order);
    }

    /** The lowest seat numbers not in busy, as many as wanted. */
    private static List<String> free(JsonArray busy, int want) {
        List<String> seats = new ArrayList<>();
        for (int seat = 1; seats.size() < want; seat++) if (!busy.contains(new com.google.gson.JsonPrimitive(seat))) seats.add("" + seat);
        return seats;
    }

    /** Rows of the table going from the origin terminal to the destination on the date (yyyy-MM-dd prefix). */
    private static List<JsonObject> search(Store st, String table, JsonObject f, String dateKey) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : st.list(table, "origin", text(f, "origin"), "destination", text(f, "destination"))) {
            String day = day(text(f, dateKey)), from = day(first(row, "departure_date", "start_date_time", "departure_time")),
                    to = day(first(row, "end_date_time", "departure_date", "departure_time", "start_date_time"));
            if (from.isEmpty() || day.isEmpty() || (day.compareTo(from) >= 0 && day.compareTo(to.isEmpty() ? from : to) <= 0)) out.add(named(st, row));
        }
        return out;
    }

    private static String day(String date) {
        return date.length() > 10 ? date.substring(0, 10) : date;
    }

    static String first(JsonObject row, String... keys) {
        for (String k : keys) if (!text(row, k).isEmpty()) return text(row, k);
        return "";
    }

    /** The row with origin and destination names next to their ids, its model type, unit price and seats sold. */
    static JsonObject named(Store st, JsonObject row) {
        JsonObject o = row.deepCopy(), t = st.get("terminal", num(row, "origin")), d = st.get("destination", num(row, "destination"));
        o.addProperty("origin_id", text(row, "origin"));
        o.addProperty("destination_id", text(row, "destination"));
        if (t != null) o.add("origin", t.get("title"));
        if (d != null) o.add("destination", d.get("title"));
        String v = o.has("bus_no") ? "bus" : o.has("boat_no") ? "boat" : "train";
        o.addProperty("model_type", v.equals("bus") ? 8 : v.equals("boat") ? 14 : 7);
        if (!o.has("total_price")) o.addProperty("total_price", first(row, "fare", "price"));
        int sold = 0;
        for (JsonObject order : st.list(v + "-order", "onward_" + v + "_id", text(row, "id")))
            sold += text(order, "onward_seats").isEmpty() ? 0 : text(order, "onward_seats").split(",").length;
        if (!o.has("sold_ticket")) o.addProperty("sold_ticket", sold);
        if (!o.has("not_available")) o.addProperty("not_available", 0);
        return o;
    }

    /** Seat numbers already sold on this vehicle, timing (null: any) and date; the buyer's own unpaid orders hold none against that buyer (a retry). */
    private static JsonArray taken(Store st, String v, String vehicle, String timing, String date, JsonObject buyer) {
        JsonArray a = new JsonArray();
        for (JsonObject o : st.list(v + "-order", "onward_" + v + "_id", vehicle))
            if ((timing == null || text(o, "timing_id").equals(timing)) && (date.isEmpty() || text(o, "onward_departure_time").equals(date)) && !(buyer != null && text(o, "state_id").equals("0") && text(o, "created_by_id").equals(text(buyer, "id"))))
                for (String seat : text(o, "onward_seats").split(",")) if (!seat.isEmpty()) a.add(Integer.parseInt(seat));
        return a;
    }

    /** The buyer's unpaid orders of this vehicle, timing and date: a retry takes their seats, and they go once it is accepted (each attempt stays in the logs). */
    private static List<JsonObject> unpaid(Store st, String v, String vehicle, String timing, String date, JsonObject buyer) {
        return buyer == null ? new ArrayList<>() : st.list(v + "-order", "onward_" + v + "_id", vehicle, "timing_id", timing, "onward_departure_time", date, "created_by_id", buyer.get("id"), "state_id", 0);
    }

    private static int num(JsonObject o, String k) {
        try { return Integer.parseInt(text(o, k)); } catch (NumberFormatException e) { return -1; }
    }

    static String text(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() && o.get(k).isJsonPrimitive() ? o.get(k).getAsString().trim() : "";
    }
}
