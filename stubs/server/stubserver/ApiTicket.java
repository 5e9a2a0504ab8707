// Stand-in backend for tests and local runs (not the real server): tickets, profile, settings pages, contact.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import javax.imageio.ImageIO;

import static stubserver.StubServer.err;
import static stubserver.StubServer.id;
import static stubserver.StubServer.ok;

/**
 * Sold tickets live in the table "transaction", one row per purchase (see sell). Flight and hotel
 * bookings live in "flights-booking" and "hotel-booking"; their transaction points at them by booking_id.
 */
public final class ApiTicket {
    /** The payment_status of a cancelled ticket: the app's R.string.ticket_cancelled. */
    static final String CANCELLED = "Ticket Cancelled";
    /** Keys of a transaction row that ticket lists and views send. */
    private static final String[] TD = {"id", "transaction_id", "amount", "currency", "payment_status", "description", "model_id",
            "quantity", "model_type", "commission", "state_id", "type_id", "created_on", "created_by_id", "customer_name", "qr-code",
            "name", "location", "image_file"};

    private ApiTicket() {}

    /**
     * Records a sold ticket as a purchase endpoint does, and returns the transaction row. fields: name,
     * location, image_file (none: its QR code), description, amount, commission, currency, quantity, type_id (payment platform),
     * model_id, end_date_time (when the ticket stops being current; none = no end), payment_status (none: Paid). detail: the object
     * user/ticket-detail returns under "detail" for this model_type. For 6 (flight) and 9 (hotel)
     * the detail is the booking itself: it is stored in "flights-booking"/"hotel-booking" and its id is what
     * flights|hotel/retrieve|cancel take. buyer: the user row, or null for a guest.
     */
    public static JsonObject sell(StubServer s, JsonObject buyer, int modelType, JsonObject fields, JsonObject detail) {
        Store st = s.store;
        JsonObject t = fields.deepCopy();
        t.addProperty("model_type", String.valueOf(modelType));
        if (!t.has("payment_status")) t.addProperty("payment_status", "Paid");
        t.addProperty("state_id", 1);
        if (!t.has("type_id")) t.addProperty("type_id", 0);
        if (!t.has("commission")) t.addProperty("commission", "0");
        if (buyer != null) {
            t.add("created_by_id", buyer.get("id"));
            t.add("customer_name", buyer.get("full_name"));
        }
        String code = Long.toString(Math.abs(new Random().nextLong()), 36).toUpperCase(Locale.ROOT);
        t.addProperty("code", code);
        t.addProperty("qr-code", s.saveUpload("qr_" + code + ".png", qr(code)));
        if (!t.has("image_file")) t.add("image_file", t.get("qr-code"));  // the ticket lists' picture: its QR code
        if (modelType == 6 || modelType == 9) {
            JsonObject booking = st.insert(modelType == 6 ? "flights-booking" : "hotel-booking", detail);
            if (!booking.has("state_id")) booking.addProperty("state_id", 1);
            t.add("booking_id", booking.get("id"));
        } else {
            t.add("detail", detail);
        }
        JsonObject row = st.insert("transaction", t);
        row.addProperty("transaction_id", "TXN" + (100000 + row.get("id").getAsInt()));
        return row;
    }

    static void register(final StubServer s) {
        final Store st = s.store;
        st.insert("page", Store.obj("type_id", 1, "title", "Terms and Conditions",
                "description", "<p>Tickets are sold subject to these terms. A ticket is valid for the event, trip or stay it names.</p>"));
        st.insert("page", Store.obj("type_id", 3, "title", "About Us",
                "description", "<p>We sell e-tickets for events, movies, travel and hotels.</p>"));
        s.handlers.put("page/content", r -> {
            JsonObject p = st.first("page", "type_id", r.getInt("type_id", -1));
            return p == null ? err(404, "Page not found.") : ok("detail", Store.pick(p, "title", "description"));
        });
        s.handlers.put("user/contact", r -> {
            JsonObject c = r.model("Contact");
            for (String k : new String[]{"name", "email", "subject", "description"})
                if (text(c, k).isEmpty()) return err(400, "Contact " + k + " cannot be blank.");
            st.insert("contact", c);
            return ok("message", "Thank you for contacting us. We will get back to you soon.");
        });
        s.handlers.put("user/change-password", r -> {
            if (r.user == null) return err(401, "Please log in first.");
            String old = r.get("User[oldPassword]", ""), pw = r.get("User[newPassword]", "");
            if (!old.equals(r.user.get("password").getAsString())) return err(400, "Incorrect old password.");
            if (pw.isEmpty() || !pw.equals(r.get("User[confirm_password]"))) return err(400, "New passwords do not match.");
            r.user.addProperty("password", pw);
            return ok();
        });
        s.handlers.put("user/profile", r -> r.user == null ? err(401, "Please log in first.") : ok("user_data", Api.user(r.user)));
        s.handlers.put("user/update-customer", r -> {
            if (r.user == null) return err(401, "Please log in first.");
            for (String k : new String[]{"contact_no", "address", "profile_file"})
                if (r.get("User[" + k + "]") != null) r.user.addProperty(k, r.get("User[" + k + "]").trim());
            return ok("detail", Api.user(r.user));
        });
        s.handlers.put("user/my-tickets", r -> tickets(s, r, false));
        s.handlers.put("user/current-ticket", r -> tickets(s, r, true));
        s.handlers.put("user/ticket-detail", r -> {
            JsonObject t = st.get("transaction", id(r));
            if (r.user == null) return err(401, "Please log in first.");
            if (t == null || !mayView(r.user, t)) return err(404, "Ticket not found.");
            return ok("detail", view(st, t));
        });
        s.handlers.put("payment/cancel-ticket", r -> {
            if (r.user == null) return err(401, "Please log in first.");
            if (r.user.get("role_id").getAsInt() != 0) return err(403, "Only the administrator may cancel tickets.");
            JsonObject t = st.get("transaction", id(r));
            if (t == null) return err(404, "Ticket not found.");
            if (text(t, "payment_status").equals("cancel")) return err(400, "This payment was not completed: there is no ticket to cancel.");
            if (t.get("payment_status").getAsString().contains(CANCELLED)) return err(400, "This ticket is already cancelled.");
            cancel(t);
            return ok("message", "The ticket has been cancelled.");
        });
        for (final String kind : new String[]{"flights", "hotel"}) {
            final String table = kind + "-booking";
            final int type = kind.equals("flights") ? 6 : 9;
            s.handlers.put(kind + "/retrieve", r -> {
                JsonObject b = st.get(table, id(r)), t = b == null ? null : st.first("transaction", "model_type", type, "booking_id", id(r));
                if (r.user == null) return err(401, "Please log in first.");
                if (t == null || !mayView(r.user, t) || !text(b, "universalrecord_locatorcode").equalsIgnoreCase(r.get("code", "").trim()))
                    return err(404, "No reservation found for this UR code.");
                return type == 6 ? Store.obj("flight", flightRecord(b), "detail",
                        Store.pick(b, "id", "state_id", "etr", "onward_passengers_list"))
                        : Store.obj("hotel", hotelRecord(b), "detail", Store.obj("id", b.get("id"), "hotel_id",
                        b.getAsJsonObject("Hotel").get("id"), "created_on", b.get("created_on"), "updated_on", b.get("updated_on")));
            });
            s.handlers.put(kind + "/cancel", r -> {
                JsonObject b = st.get(table, id(r)), t = b == null ? null : st.first("transaction", "model_type", type, "booking_id", id(r));
                if (r.user == null) return err(401, "Please log in first.");
                if (t == null || !mayView(r.user, t) || r.user.get("role_id").getAsInt() != 0 && r.user.get("role_id").getAsInt() != 10)
                    return err(404, "Booking not found.");
                if (text(t, "payment_status").equals("cancel")) return err(400, "This payment was not completed: there is no booking to cancel.");
                if (b.get("state_id").getAsInt() == 6) return err(400, "This booking is already cancelled.");
                b.addProperty("state_id", 6);
                cancel(t);
                return ok("message", "Your booking has been cancelled.");
            });
        }
        String sold = System.getProperty("stub.sold");
        if (sold != null && sold.contains(":")) {
            JsonObject buyer = st.first("user", "email", sold.substring(0, sold.indexOf(':')).trim());
            for (String type : sold.substring(sold.indexOf(':') + 1).split(","))
                if (buyer != null && type.trim().matches("\\d+")) sample(s, buyer, Integer.parseInt(type.trim()));
        }
    }

    /** The buyer sees their own tickets; staff see any. */
    private static boolean mayView(JsonObject user, JsonObject t) {
        return user.get("role_id").getAsInt() != 10 || t.has("created_by_id") && t.get("created_by_id").equals(user.get("id"));
    }

    private static void cancel(JsonObject t) {
        t.addProperty("payment_status", CANCELLED);
        t.addProperty("state_id", 6);
        t.addProperty("updated_on", Store.now());
    }

    /** The caller's tickets, newest first, no unpaid card attempt ("cancel"): all of them, or (current) those neither cancelled nor past. */
    private static JsonObject tickets(StubServer s, Req r, boolean current) {
        if (r.user == null) return err(401, "Please log in first.");
        String q = r.get("Transaction[description]", "").trim().toLowerCase(Locale.ROOT), now = Store.now();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : s.store.list("transaction", "created_by_id", r.user.get("id").getAsInt())) {
            if (text(t, "payment_status").equals("cancel") || current && (text(t, "payment_status").contains(CANCELLED) || !text(t, "end_date_time").isEmpty()
                    && text(t, "end_date_time").compareTo(now) < 0)) continue;
            if (!(text(t, "name") + " " + text(t, "description")).toLowerCase(Locale.ROOT).contains(q)) continue;
            rows.add(Store.pick(t, TD));
        }
        Collections.reverse(rows);
        return StubServer.page(r, rows);
    }

    /** One ticket as user/ticket-detail sends it: the row with its detail (for 6 and 9 the booking as it is now). */
    private static JsonObject view(Store st, JsonObject t) {
        JsonObject v = Store.pick(t, TD);
        if (t.has("booking_id")) {
            JsonObject b = st.get(t.get("model_type").getAsString().equals("6") ? "flights-booking" : "hotel-booking", t.get("booking_id").getAsInt());
            v.add("detail", b.deepCopy());
        } else {
            v.add("detail", t.has("detail") ? t.get("detail") : new JsonObject());
        }
        return v;
    }

    /** The booking in the provider's UniversalRecord shape that BaseFragment.parseFlightRetrieveData reads. */
    private static JsonObject flightRecord(JsonObject b) {
        JsonObject f = b.getAsJsonObject("onward_flight");
        boolean cancelled = b.get("state_id").getAsInt() == 6;
        JsonObject seg = Store.obj("Origin", f.get("origin"), "Destination", f.get("destination"), "Carrier", f.get("carrier"),
                "CabinClass", f.get("cabin_class"), "ClassOfService", text(f, "class_of_service").isEmpty() ? "Y" : text(f, "class_of_service"),
                "DepartureTime", f.get("departure_time"), "ArrivalTime", f.get("arrival_time"), "TravelTime", f.get("flight_time"),
                "ETicketability", "Yes", "Status", cancelled ? "HX" : "HK", "ChangeOfPlane", "false",
                "GuaranteedPaymentCarrier", f.get("carrier"), "SellMessage", "Flight " + text(f, "flightnumber"));
        JsonArray segs = new JsonArray();
        segs.add(seg);
        return Store.obj("UniversalRecord", Store.obj("LocatorCode", b.get("universalrecord_locatorcode")),
                "ProviderReservationInfo", Store.obj("LocatorCode", b.get("provider_locatorcode")),
                "AirReservation", Store.obj("LocatorCode", b.get("airreservation_locatorcode"), "AirSegment", segs));
    }

    /** The booking in the shape BaseFragment.parseHotelRetrieveData reads. */
    private static JsonObject hotelRecord(JsonObject b) {
        JsonObject h = b.getAsJsonObject("Hotel");
        JsonArray phones = new JsonArray(), travelers = new JsonArray();
        for (String n : new String[]{"", text(h, "phone_number"), "", text(h, "fax_number")}) phones.add(Store.obj("Number", n));
        for (JsonElement e : b.has("Passenger") ? b.getAsJsonArray("Passenger") : new JsonArray()) {
            JsonObject p = e.getAsJsonObject();
            JsonArray phone = new JsonArray(), mail = new JsonArray();
            phone.add(Store.obj("CountryCode", "", "Number", text(p, "phone_number")));
            mail.add(Store.obj("EmailID", text(p, "email")));
            travelers.add(Store.obj("BookingTravelerName", Store.obj("Prefix", text(p, "title"), "First", text(p, "first_name"),
                    "Last", text(p, "last_name")), "TravelerType", "ADT", "Gender", text(p, "Gender"), "PhoneNumber", phone, "Email", mail,
                    "Address", Store.obj("AddressName", text(p, "address"), "City", text(p, "city"), "State", text(p, "state"),
                            "Country", text(p, "country"), "PostalCode", text(p, "zip_code"))));
        }
        return Store.obj("UniversalRecord", Store.obj("LocatorCode", b.get("universalrecord_locatorcode")),
                "ProviderReservationInfo", Store.obj("LocatorCode", b.get("hotelreservationprovider_locatorcode")),
                "HotelReservation", Store.obj("BookingConfirmation", b.get("hotelreservation_bookingconfirmation_"),
                        "LocatorCode", b.get("hotelreservation_locatorcode"), "Status", b.get("state_id").getAsInt() == 6 ? "XX" : "HK",
                        "HotelProperty", Store.obj("Name", h.get("name"), "HotelLocation", h.get("address"), "HotelCode", h.get("hotel_code")),
                        "PhoneNumber", phones), "BookingTraveler", travelers);
    }

    /**
     * A purchase of this model_type by the buyer, as the purchase screens would make it, for runs and
     * tests before those screens are in (-Dstub.sold=email:1,2,6,...).
     */
    public static JsonObject sample(StubServer s, JsonObject buyer, int type) {
        String day = Store.now().substring(0, 10), end = (Integer.parseInt(day.substring(0, 4)) + 1) + day.substring(4) + " 23:00:00";
        JsonObject pax = Store.obj("title", "Mr", "first_name", text(buyer, "first_name"), "last_name", text(buyer, "last_name"),
                "phone_number", text(buyer, "contact_no"), "email", text(buyer, "email"), "seats", "1", "Gender", "Male",
                "address", text(buyer, "address"), "city", text(buyer, "city"), "state", text(buyer, "state"), "country", "Nigeria",
                "zip_code", text(buyer, "zipcode"), "dob", text(buyer, "date_of_birth"));
        JsonArray paxes = new JsonArray();
        paxes.add(pax);
        String name, place = "Eko Hotel, Lagos";
        JsonObject d;
        if (type == 1) {
            name = "Lagos Jazz Night";
            d = Store.obj("Event", Store.obj("is_free", 0, "title", name, "start_date_time", day + " 19:00:00", "end_date_time", end,
                    "EventVenue", Store.obj("name", "Eko Hall", "location", place)));
        } else if (type == 6) {
            name = "LOS-ABV WL123";
            d = Store.obj("universalrecord_locatorcode", "UR" + type + buyer.get("id"), "airreservation_locatorcode", "AR1" + buyer.get("id"),
                    "provider_locatorcode", "PR1" + buyer.get("id"), "etr", "0831234567890", "ticket", "0831234567890",
                    "onward_flight", Store.obj("flightnumber", "WL123", "origin", "LOS", "destination", "ABV", "carrier", "WL",
                            "cabin_class", "Economy", "departure_time", end.substring(0, 10) + " 08:00:00",
                            "arrival_time", end.substring(0, 10) + " 09:10:00", "flight_time", "70", "distance", "520"),
                    "onward_passengers_list", paxes);
        } else if (type == 9) {
            name = "Eko Hotel";
            d = Store.obj("universalrecord_locatorcode", "UR" + type + buyer.get("id"), "hotelreservation_locatorcode", "HR1" + buyer.get("id"),
                    "hotelreservationprovider_locatorcode", "HP1" + buyer.get("id"), "hotelreservation_bookingconfirmation_", "BC1" + buyer.get("id"),
                    "Hotel", Store.obj("id", 1, "name", name, "address", place, "hotel_code", "EKO1", "phone_number", "012345678",
                            "fax_number", "012345679", "from_date", end.substring(0, 10) + " 14:00:00", "to_date", end.substring(0, 10) + " 23:00:00",
                            "commission", "5"), "Passenger", paxes);
        } else if (type == 7 || type == 8 || type == 14) {
            name = type == 7 ? "Lagos-Ibadan Express" : type == 8 ? "Lagos-Abuja Coach" : "Lagos Lagoon Ferry";
            JsonObject v = Store.obj("title", name, "origin", "Lagos", "destination", type == 8 ? "Abuja" : "Ibadan", "bus_no", "NG-" + type, "train_number", "NG-" + type,
                    "model_type", type, "type_id", 0, "terminal", "Marina Jetty");
            d = Store.obj("onward_seats", "1", "return_seats", "", "onward_departure_time", end.substring(0, 10) + " 07:00:00",
                    "bus_timing", "07:00:00", type == 7 ? "train" : type == 8 ? "bus" : "boat", v, "passenger", paxes);
        } else {
            name = type == 10 ? "Weekend Deal" : type == 15 ? "Shopping Voucher" : "Beach Party";
            d = Store.obj("title", name, "name", name, "venue_name", "Landmark Beach", "description", name + " ticket", "location", place, "country", "Nigeria", "price", "20.00",
                    "model_type", type, "start_date_time", day + " 18:00:00", "end_date_time", end);
        }
        // an invented project: the sample counts under none of the stored ones (model_id 0)
        return sell(s, buyer, type, Store.obj("name", name, "location", place, "description", name,
                "amount", "25.00", "commission", "5.00", "currency", "USD", "quantity", 1, "type_id", 0, "model_id", 0,
                "end_date_time", end), d);
    }

    /** The QR code of the ticket's code (zxing), the image the screens show and the agent scans back. */
    static byte[] qr(String code) {
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 200, 200);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++)
                for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            return new byte[0];
        }
    }

    private static String text(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString().trim() : "";
    }
}
