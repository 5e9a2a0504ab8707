// Stand-in backend for tests and local runs (not the real server): movies, the London theatre ticket API and their web pages.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static stubserver.StubServer.err;
import static stubserver.StubServer.id;
import static stubserver.StubServer.ok;

/**
 * Movies: the admin tables (movie, movie-theater, movie-slot, movie-slot-timing, movie-section) through the
 * generic CRUD; the customer's search, detail, theater and booking, where a booking holds a section's seats
 * and a seat already booked for the same timing is refused. London: seeded events whose performances have
 * numbered tickets; the theatre's REST API (/rest/v2/Baskets...) puts free tickets in a basket, and the
 * order turns them into a transaction. No payment is taken: orders are recorded as "Pending".
 */
final class ApiMovie {
    static final String PENDING = "Pending";

    private ApiMovie() {}

    static void register(final StubServer s) {
        final Store st = s.store;
        for (String c : new String[]{"movie", "movie-theater", "movie-slot", "movie-slot-timing", "movie-section"}) s.crud(c);
        // a slot timing keeps the hour and minute the admin picked (the form sends the seconds of the moment it opened)
        for (String action : new String[]{"movie-slot-timing/add", "movie-slot-timing/update"}) {
            final StubServer.Handler save = s.handlers.get(action);
            s.handlers.put(action, r -> {
                for (String k : new String[]{"MovieSlotTiming[time]", "MovieSlotTiming[end_time]"})
                    if (r.get(k) != null) r.params.put(k, java.util.Collections.singletonList(r.get(k).trim().replaceAll("^(\\d{1,2}:\\d{2}):\\d{2}$", "$1:00")));
                return save.handle(r);
            });
        }
        seedLondon(st);
        final StubServer.Handler menuDetail = s.handlers.get("menu/detail");
        s.handlers.put("menu/detail", r -> {
            JsonObject menu = st.get("menu", id(r));
            int type = menu == null ? -1 : menu.get("type_id").getAsInt();
            if (type == 14) return StubServer.page(r, movies(st, r.user, ""));
            if (type == 13) return StubServer.page(r, londonEvents(st, r.user, ""));
            return menuDetail != null ? menuDetail.handle(r) : err(404, "Menu not found");
        });
        final StubServer.Handler eventSearch = s.handlers.get("event/specific-search");
        s.handlers.put("event/specific-search", r -> r.getInt("Event[type_id]", -1) == 13
                ? StubServer.page(r, londonEvents(st, r.user, r.get("Event[common]", "").trim())) : eventSearch.handle(r));
        s.handlers.put("movie/specific-search", r -> StubServer.page(r, movies(st, r.user, r.get("Movie[common]", ""))));
        s.handlers.put("movie/get", r -> {
            JsonObject m = st.get("movie", id(r));
            if (m == null) return err(404, "Movie not found");
            JsonObject out = movie(st, r.user, m);
            JsonArray theaters = new JsonArray();
            for (JsonObject t : st.list("movie-theater", "movie_id", m.get("id").getAsString())) theaters.add(t);
            out.add("movieTheaters", theaters);
            return ok("detail", out);
        });
        s.handlers.put("movie/theater", r -> {
            JsonObject t = st.get("movie-theater", id(r));
            if (t == null) return err(404, "Theater not found");
            JsonObject out = t.deepCopy();
            JsonArray slots = new JsonArray();
            for (JsonObject slot : st.list("movie-slot", "movie_theater_id", t.get("id").getAsString(), "movie_id", r.get("movie_id", ""))) {
                JsonObject sl = slot.deepCopy();
                JsonArray timings = new JsonArray();
                for (JsonObject tm : st.list("movie-slot-timing", "slot_id", slot.get("id").getAsString())) timings.add(tm);
                sl.add("slotTiming", timings);
                slots.add(sl);
            }
            out.add("movieSlots", slots);
            return ok("detail", out);
        });
        s.handlers.put("movie/booking", r -> {
            if (r.user == null) return err(401, "Please log in first.");
            JsonObject f = r.model("MovieOrder");
            JsonObject section = st.first("movie-section", "slot_id", text(f, "slot_id"), "slot_time_id", text(f, "timing_slot_id"));
            if (section == null) return ok("detail", Store.obj("url", ""));
            f.addProperty("section_id", section.get("id").getAsInt());
            f.addProperty("state_id", 0);
            f.add("created_by_id", r.user.get("id"));
            JsonObject order = st.insert("movie-order", f);
            return ok("detail", Store.obj("url", s.base + "movie/seats?id=" + order.get("id").getAsInt()));
        });
        s.handlers.put("movie/seat-booking", r -> {
            JsonObject order = st.get("movie-order", id(r));
            if (r.user == null || order == null || order.get("state_id").getAsInt() != 0
                    || !order.get("created_by_id").equals(r.user.get("id"))) return err(404, "Booking not found");
            Set<String> taken = booked(st, order), seats = new LinkedHashSet<>();
            for (String seat : r.get("seats", "").split(",")) if (!seat.trim().isEmpty()) seats.add(seat.trim());
            int people = Integer.parseInt(text(order, "adult_no")) + Integer.parseInt(text(order, "child_no"));
            if (seats.size() != people) return err(400, "Selected seats must be " + people);
            for (String seat : seats) if (taken.contains(seat)) return err(409, "Seat " + seat + " is already booked");
            JsonObject section = st.get("movie-section", order.get("section_id").getAsInt());
            order.addProperty("seats", String.join(", ", seats));
            order.addProperty("price", Double.parseDouble(text(section, "price")) * seats.size());
            order.addProperty("state_id", 1);
            JsonObject out = order.deepCopy();
            out.add("Movie", movie(st, r.user, st.get("movie", Integer.parseInt(text(order, "movie_id")))));
            out.add("Theater", st.get("movie-theater", Integer.parseInt(text(order, "theater_id"))));
            out.add("Slot", st.get("movie-slot", Integer.parseInt(text(order, "slot_id"))));
            out.add("TimingSlot", st.get("movie-slot-timing", Integer.parseInt(text(order, "timing_slot_id"))));
            JsonObject d = Store.obj("created_on", order.get("created_on"), "tkt_movie", seats.size(), "tkt_total_scanned", 0,
                    "total_protection_price", 0, "Movie", out.get("Movie"), "Theater", out.get("Theater"), "Slot", out.get("Slot"),
                    "TimingSlot", out.get("TimingSlot"), "seats", order.get("seats"));
            JsonObject movie = out.getAsJsonObject("Movie"), theater = out.getAsJsonObject("Theater");
            // the theater's commission (a percentage) is the service fee on top of the seats' price
            double price = order.get("price").getAsDouble(), fee = text(theater, "commission").isEmpty() ? 0
                    : Math.round(price * Double.parseDouble(text(theater, "commission"))) / 100.0;
            JsonObject tr = transaction(s, r.user, 3, order.get("id"), seats.size(), price + fee, String.valueOf(fee),
                    text(theater, "currency").isEmpty() ? "NGN" : text(theater, "currency"), text(movie, "title"), text(theater, "title"), d);
            out.add("transaction_id", tr.get("id"));
            return ok("detail", out);
        });
        if (!s.handlers.containsKey("user/ticket-detail"))
            s.handlers.put("user/ticket-detail", r -> {
                JsonObject t = st.get("transaction", id(r));
                return t == null || r.user == null || !t.get("created_by_id").equals(r.user.get("id")) ? err(404, "Ticket not found") : ok("detail", t);
            });
        s.handlers.put("london/view", r -> {
            JsonObject e = st.get("london-event", id(r));
            if (e == null) return err(404, "Event not found");
            JsonArray perf = new JsonArray();
            for (JsonObject p : st.list("london-performance", "EventId", e.get("id").getAsString())) perf.add(performance(st, p));
            return Store.obj("event-detail", e, "performance-detail", perf);
        });
        s.handlers.put("london/seat-plan", r -> st.get("london-performance", r.getInt("performance_id", -1)) == null ? err(404, "Performance not found")
                : ok("seat-plan-url", s.base + "rest/v2/Performances/" + r.getInt("performance_id", -1) + "/SeatPlan"));
        s.handlers.put("london/add-basket", r -> {
            if (r.user == null) return err(401, "Please log in first.");
            JsonObject content = new JsonParser().parse(r.get("jsonData", "{}")).getAsJsonObject().getAsJsonObject("GetBasketContentResult");
            JsonObject basket = content == null ? null : st.first("london-basket", "BasketId", text(content, "BasketId"));
            if (basket == null) return err(404, "Basket not found");
            JsonObject u = r.user;
            JsonObject row = st.insert("add-basket", Store.obj("basket_id", basket.get("BasketId"), "model_id", id(r), "model_type", "13",
                    "type_id", 13, "quantity", basket.getAsJsonArray("tickets").size(), "total_price", total(st, basket), "state_id", 0,
                    "SuccessReturnUrl", s.base + "london/payment-result?status=success", "FailureReturnUrl", s.base + "london/payment-result?status=failure",
                    "createdBy", Store.pick(u, "id", "email", "first_name", "last_name", "address", "city", "zipcode")));
            basket.add("created_by_id", u.get("id"));
            return ok("detail", row);
        });
        s.handlers.put("london/order-summary", r -> {
            if (r.user == null) return err(401, "Please log in first.");
            JsonObject sum = new JsonParser().parse(r.get("jsonData", "{}")).getAsJsonObject();
            JsonObject basket = st.first("london-basket", "BasketId", text(sum, "BasketId"));
            if (basket == null || !r.user.get("id").equals(basket.get("created_by_id")) || basket.has("transaction_id"))
                return err(404, "Order not found");
            JsonObject item = content(st, basket).getAsJsonArray("Items").get(0).getAsJsonObject();
            JsonObject cart = Store.obj("event_name", item.get("EventName"), "area_name", item.get("AreaName"), "venue_address", item.get("VenueAddress"),
                    "venue_city", item.get("VenueCity"), "performance_date", item.get("PerformanceDate"), "seats", item.get("Seats").toString());
            JsonArray items = new JsonArray();
            items.add(cart);
            for (JsonElement t : basket.getAsJsonArray("tickets")) st.get("london-ticket", t.getAsInt()).addProperty("state", "sold");
            JsonObject tr = transaction(s, r.user, 13, basket.get("id"), basket.getAsJsonArray("tickets").size(), total(st, basket), "0", "GBP",
                    text(item, "EventName"), text(item, "VenueName"), Store.obj("cartItems", items));
            basket.add("transaction_id", tr.get("id"));
            return ok("transaction-detail", Store.obj("id", tr.get("id")));
        });
        s.http.createContext("/rest/v2/", ex -> web(s, ex, () -> theatreApi(s, ex)));
        s.http.createContext("/london/", ex -> web(s, ex, () -> londonPage(s, ex)));
        s.http.createContext("/movie/", ex -> web(s, ex, () -> movieSeatPage(s, ex)));
    }

    /** Movie rows whose title holds the text, as the customer lists read them. */
    private static List<JsonObject> movies(Store st, JsonObject user, String text) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : st.list("movie"))
            if (text(m, "title").toLowerCase(Locale.ROOT).contains(text.trim().toLowerCase(Locale.ROOT))) out.add(movie(st, user, m));
        return out;
    }

    /** A movie row with its kind and whether it is one of the caller's favourites. */
    static JsonObject movie(Store st, JsonObject user, JsonObject m) {
        JsonObject o = m.deepCopy();
        o.addProperty("model_type", 3);
        o.addProperty("favourite", user != null && st.first("favourite", "model_id", m.get("id").getAsString(), "type_id", "3",
                "user_id", user.get("id").getAsString()) != null);
        if (!o.has("main_image") && o.has("image_file")) o.add("main_image", o.get("image_file"));
        return o;
    }

    /** London rows whose title holds the text, each with whether it is one of the caller's favourites. */
    private static List<JsonObject> londonEvents(Store st, JsonObject user, String text) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : st.list("london-event"))
            if (text(e, "title").toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))) {
                JsonObject o = e.deepCopy();
                o.addProperty("favourite", user != null && st.first("favourite", "model_id", e.get("id").getAsString(), "type_id", "13",
                        "user_id", user.get("id").getAsString()) != null);
                out.add(o);
            }
        return out;
    }

    /** Seats held by the confirmed bookings of the same slot timing. */
    private static Set<String> booked(Store st, JsonObject order) {
        Set<String> taken = new LinkedHashSet<>();
        for (JsonObject o : st.list("movie-order", "timing_slot_id", text(order, "timing_slot_id"), "state_id", "1"))
            for (String seat : text(o, "seats").split(",")) taken.add(seat.trim());
        return taken;
    }

    /** A booking's transaction, recorded as ApiTicket.sell records every ticket (a code and its QR picture), still pending. */
    private static JsonObject transaction(StubServer s, JsonObject user, int modelType, JsonElement modelId, int quantity, double amount,
                                          String commission, String currency, String name, String location, JsonObject detail) {
        JsonObject t = ApiTicket.sell(s, user, modelType, Store.obj("model_id", modelId, "quantity", quantity, "amount", String.valueOf(amount),
                "commission", commission, "currency", currency, "payment_status", PENDING, "name", name, "location", location), detail);
        t.addProperty("transaction_id", "TR" + (100000 + t.get("id").getAsInt()));
        return t;
    }

    // ---- London: seeded events, the theatre's ticket API and its pages ----

    private static void seedLondon(Store st) {
        String[][] events = {{"The Lion Keeper", "Lyceum Hall", "21 Wellington Street"}, {"Phantom Nights", "Her Majesty's Hall", "57 Haymarket"}};
        for (String[] ev : events) {
            JsonObject venue = Store.obj("name", ev[1], "address", ev[2], "city", "London");
            JsonArray images = new JsonArray();
            JsonObject e = st.insert("london-event", Store.obj("title", ev[0], "description", "<p>" + ev[0] + " at " + ev[1] + "</p>",
                    "model_type", 13, "type_id", 13, "location", "London", "LondonVenue", venue, "LondonImages", images, "currency", "GBP"));
            for (int day = 1; day <= 2; day++) {
                JsonObject p = st.insert("london-performance", Store.obj("EventId", e.get("id"), "PerformanceDate", "2030-06-0" + day + "T19:30:00"));
                for (int n = 1; n <= 8; n++)
                    st.insert("london-ticket", Store.obj("performance_id", p.get("id"), "area", "Stalls", "seat", "A" + n,
                            "face_value", n <= 4 ? "60.00" : "40.00", "selling_price", n <= 4 ? "65.00" : "45.00", "state", "free"));
            }
        }
    }

    private static JsonObject performance(Store st, JsonObject p) {
        List<JsonObject> tickets = st.list("london-ticket", "performance_id", p.get("id").getAsString());
        int free = 0, run = 0, best = 0;
        double min = 0;
        for (JsonObject t : tickets) {
            boolean f = text(t, "state").equals("free");
            run = f ? run + 1 : 0;
            best = Math.max(best, run);
            if (f && (free++ == 0 || Double.parseDouble(text(t, "selling_price")) < min)) min = Double.parseDouble(text(t, "selling_price"));
        }
        return Store.obj("PerformanceId", p.get("id"), "PerformanceDate", p.get("PerformanceDate"), "TicketCount", tickets.size(),
                "TotalAvailableTickesCount", free, "MaximumConsecutiveSeatsCount", best, "MinimumTicketPrice", min, "EventId", p.get("EventId"));
    }

    private static double total(Store st, JsonObject basket) {
        double sum = 0;
        for (JsonElement t : basket.getAsJsonArray("tickets")) sum += Double.parseDouble(text(st.get("london-ticket", t.getAsInt()), "selling_price"));
        return sum;
    }

    /** What GET Baskets/{id} answers: the basket's one item (one performance) with its tickets. */
    private static JsonObject content(Store st, JsonObject basket) {
        JsonArray items = new JsonArray(), tickets = new JsonArray(), seats = new JsonArray();
        JsonObject perf = null;
        String area = "";
        for (JsonElement id : basket.getAsJsonArray("tickets")) {
            JsonObject t = st.get("london-ticket", id.getAsInt());
            perf = st.get("london-performance", t.get("performance_id").getAsInt());
            area = text(t, "area");
            seats.add(text(t, "seat"));
            tickets.add(Store.obj("TicketId", t.get("id"), "TicketName1", text(t, "area") + " ", "TicketName2", text(t, "seat"),
                    "FaceValue", t.get("face_value"), "SellingPrice", t.get("selling_price"), "IsRestrictedView", false));
        }
        if (perf != null) {
            JsonObject e = st.get("london-event", perf.get("EventId").getAsInt());
            JsonObject v = e.getAsJsonObject("LondonVenue");
            items.add(Store.obj("EventId", e.get("id"), "VenueId", e.get("id"), "BasketItemId", basket.get("id"), "Seats", seats, "Tickets", tickets,
                    "VenueName", v.get("name"), "VenueAddress", v.get("address"), "VenueCity", v.get("city"), "EventName", e.get("title"),
                    "PerformanceDate", perf.get("PerformanceDate"), "AreaName", area, "PriceSubTotal", total(st, basket)));
        }
        return Store.obj("BasketId", basket.get("BasketId"), "MinExpirationDate", basket.get("expires"), "Items", items);
    }

    private interface Page { Object make() throws Exception; }

    /** Answers one request of the theatre API (JSON; errors as HTTP 4xx, as that API does) or a page (HTML). */
    private static void web(StubServer s, HttpExchange ex, Page page) throws IOException {
        try {
            Object out;
            int code = 200;
            synchronized (s.store) {
                try { out = page.make(); } catch (Exception e) { out = Store.obj("Message", String.valueOf(e)); }
            }
            if (out instanceof JsonObject && ((JsonObject) out).has("Message")) code = ((JsonObject) out).has("Code") ? ((JsonObject) out).get("Code").getAsInt() : 400;
            byte[] b = out.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", out instanceof JsonObject ? "application/json; charset=utf-8" : "text/html; charset=utf-8");
            ex.sendResponseHeaders(code, b.length);
            try (OutputStream o = ex.getResponseBody()) { o.write(b); }
        } finally {
            ex.close();
        }
    }

    private static JsonObject fail(int code, String message) { return Store.obj("Code", code, "Message", message); }

    /** /rest/v2/: POST Baskets, POST Baskets/{id}/Tickets, GET Baskets/{id}/SubmittedBasketSummary, POST Baskets/{id}/SubmitOrder. */
    private static Object theatreApi(StubServer s, HttpExchange ex) throws IOException {
        Store st = s.store;
        String[] p = ex.getRequestURI().getPath().substring("/rest/v2/".length()).split("/");
        String body = new String(Req.readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        JsonObject in = body.trim().startsWith("{") ? new JsonParser().parse(body).getAsJsonObject() : new JsonObject();
        if (p.length == 3 && p[0].equals("Performances") && p[2].equals("SeatPlan")) {
            JsonArray seats = new JsonArray();
            for (JsonObject t : st.list("london-ticket", "performance_id", p[1]))
                seats.add(Store.obj("TicketId", t.get("id"), "Seat", t.get("seat"), "Area", t.get("area"), "SellingPrice", t.get("selling_price"), "Free", text(t, "state").equals("free")));
            return Store.obj("Seats", seats);
        }
        if (!p[0].equals("Baskets")) return fail(404, "No such resource");
        if (p.length == 1) {
            JsonObject b = st.insert("london-basket", Store.obj("tickets", new JsonArray()));
            // the expiry the basket shows: 15 minutes after it was made (nothing is released when it passes)
            b.addProperty("expires", java.time.LocalDateTime.parse(text(b, "created_on").replace(' ', 'T')).plusMinutes(15)
                    .format(java.time.format.DateTimeFormatter.ISO_LOCAL_DATE_TIME));
            b.addProperty("BasketId", String.valueOf(500000 + b.get("id").getAsInt()));
            return Store.obj("BasketId", b.get("BasketId"));
        }
        JsonObject basket = st.first("london-basket", "BasketId", p[1]);
        if (basket == null || p.length < 3) return fail(404, "Basket not found");
        if (p[2].equals("Tickets")) {
            JsonArray ids = in.has("Tickets") ? in.getAsJsonArray("Tickets") : new JsonArray();
            Integer perf = null;
            for (JsonElement id : ids) {
                JsonObject t = st.get("london-ticket", id.getAsInt());
                if (t == null || !text(t, "state").equals("free")) return fail(409, "Ticket " + id + " is not available");
                if (perf != null && perf != t.get("performance_id").getAsInt()) return fail(400, "Tickets of one performance only");
                perf = t.get("performance_id").getAsInt();
            }
            if (ids.size() == 0) return fail(400, "No tickets");
            for (JsonElement id : ids) {
                st.get("london-ticket", id.getAsInt()).addProperty("state", "basket");
                basket.getAsJsonArray("tickets").add(id.getAsInt());
            }
            return Store.obj("GetBasketContentResult", content(st, basket));
        }
        if (basket.getAsJsonArray("tickets").size() == 0) return fail(400, "Basket is empty");
        if (p[2].equals("SubmitOrder")) {
            basket.addProperty("submitted", true);
            return Store.obj("Success", "true", "PaymentRedirectUrl", s.base + "london/payment?basket=" + text(basket, "BasketId"));
        }
        if (p[2].equals("SubmittedBasketSummary") && basket.has("submitted")) {
            JsonObject c = content(st, basket);
            c.addProperty("PaymentStatus", PENDING);
            c.addProperty("TotalPrice", total(st, basket));
            return c;
        }
        return fail(404, "No such resource");
    }

    private static String query(HttpExchange ex, String key) throws IOException {
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) for (String kv : q.split("&")) if (kv.startsWith(key + "=")) return URLDecoder.decode(kv.substring(key.length() + 1), "UTF-8");
        return "";
    }

    private static String html(String title, String body, String script) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title><script>" + script + "</script></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }

    /** /london/seatapp?url=<seat plan>: free seats to tick; the app reads the ticket ids from the input "seats". /london/payment: the theatre's payment step. */
    private static Object londonPage(StubServer s, HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/london/seatapp")) {
            String plan = query(ex, "url");
            String perf = plan.replaceAll(".*/Performances/(\\d+)/SeatPlan$", "$1");
            StringBuilder b = new StringBuilder("<input type=\"hidden\" id=\"seats\" value=\"\">");
            for (JsonObject t : s.store.list("london-ticket", "performance_id", perf))
                b.append("<label><input type=\"checkbox\" value=\"").append(t.get("id").getAsInt()).append("\"")
                        .append(text(t, "state").equals("free") ? "" : " disabled").append(" onchange=\"pick()\">")
                        .append(text(t, "area")).append(' ').append(text(t, "seat")).append(" GBP ").append(text(t, "selling_price")).append("</label><br>");
            return html("Seat plan", b.toString(), "function pick(){var v=[];document.querySelectorAll('input[type=checkbox]:checked')"
                    + ".forEach(function(c){v.push(c.value);});document.getElementById('seats').value=v.join(',');}");
        }
        if (path.equals("/london/payment")) {
            String basket = query(ex, "basket").replaceAll("[^0-9]", "");
            return html("Payment for basket " + basket, "<p>Card payments are not taken here: the order stays " + PENDING + ".</p>",
                    "function saveData(){Android.nextScreen(JSON.stringify({basketId:'" + basket + "'}));}");
        }
        return html("Payment result", "<p>" + query(ex, "status").replaceAll("[^a-z]", "") + "</p>", "");
    }

    /** /movie/seats?id=<booking>: the section's seats, booked ones disabled; saveData() reports the ticked seats. */
    private static Object movieSeatPage(StubServer s, HttpExchange ex) throws IOException {
        Store st = s.store;
        JsonObject order;
        try { order = st.get("movie-order", Integer.parseInt(query(ex, "id"))); } catch (NumberFormatException e) { order = null; }
        if (order == null || !ex.getRequestURI().getPath().equals("/movie/seats")) return html("Not found", "", "");
        JsonObject section = st.get("movie-section", order.get("section_id").getAsInt());
        Set<String> taken = booked(st, order);
        int seats = Integer.parseInt(text(section, "no_of_seats")), perRow = 10;
        StringBuilder b = new StringBuilder("<p>" + text(section, "title") + ", " + text(section, "price") + " a seat</p>");
        for (int i = 0; i < seats; i++) {
            String name = (char) ('A' + i / perRow) + String.valueOf(i % perRow + 1);
            b.append("<label><input type=\"checkbox\" name=\"seat\" value=\"").append(name).append("\"")
                    .append(taken.contains(name) ? " disabled" : "").append(">").append(name).append("</label> ");
            if (i % perRow == perRow - 1) b.append("<br>");
        }
        String script = "function saveData(){var v=[];document.querySelectorAll('input[name=seat]:checked').forEach(function(c){v.push(c.value);});"
                + "Android.nextScreen(JSON.stringify({seats:v,price:String(v.length*" + Double.parseDouble(text(section, "price")) + "),id:"
                + order.get("id").getAsInt() + ",total_seats:" + seats + "}));}";
        return html("Choose your seats", b.toString(), script);
    }

    private static String text(JsonObject o, String key) {
        JsonElement v = o == null ? null : o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }
}
