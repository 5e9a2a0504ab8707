// Stand-in backend of the older e-ticket app (not the real server): its "command&Key=Value..." posts on /eticket/, replies {statusCode, content}.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;

/**
 * Programs, categories, venues, scenes, prices and special subjects are seeded (the app has no
 * screen that makes them); comments are kept as they are posted. The current version is the app's own,
 * or the one -Dold.version names, with its update note.
 */
class ApiOld {
    interface Cmd { Object run(Map<String, String> p); }

    static final String VERSION = "1.0", NOTE = "选座更快，修正已知问题";
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy/MM/dd");
    static final Map<String, Cmd> CMDS = new HashMap<>();
    static final List<JsonObject> PROGRAMS = new ArrayList<>(), CATEGORIES = new ArrayList<>(), VENUES = new ArrayList<>(),
            SUBJECTS = new ArrayList<>(), COMMENTS = new ArrayList<>();

    static void register(StubServer s) {
        seed(s);
        CMDS.put("getnetwork", p -> "Hello Word!");
        CMDS.put("getnewversion", p -> Store.obj("ID", "1", "VersionNo", System.getProperty("old.version", VERSION), "URL", s.base + "eticket/app.apk", "UpdateContent", NOTE));
        CMDS.put("getindexprogram", p -> list(PROGRAMS, "CategoryID", "ProgramContent", "ProgramID", "ProgramName", "ProgramSmallPic"));
        CMDS.put("getdianzipostage", p -> ApiOldOrders.ETICKET_FEE);
        CMDS.put("getprogramcategory", p -> list(CATEGORIES, "CategoryId", "CategoryName", "ProgramCount"));
        CMDS.put("getsearchtime", p -> arr(Store.obj("key", 1, "value", "本周"), Store.obj("key", 2, "value", "本月"), Store.obj("key", 3, "value", "全部")));
        CMDS.put("getvenues", p -> page(p, VENUES));
        CMDS.put("getkeywords", p -> "音乐会");
        CMDS.put("getprograms", p -> {
            int cat = num(p.get("CategoryId")), order = num(p.get("Order"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : PROGRAMS) {
                if (cat != 0 && o.get("CategoryID").getAsInt() != cat) continue;
                if (order != 3 && o.get("StatusID").getAsInt() != order) continue;
                out.add(o);
            }
            return page(p, out);
        });
        CMDS.put("searchprograms", p -> {
            int cat = num(p.get("CategoryId")), venue = num(p.get("VenueId")), time = num(p.get("Time"));
            String key = p.getOrDefault("Key", "");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : PROGRAMS) {
                if (cat != 0 && o.get("CategoryID").getAsInt() != cat) continue;
                if (venue != 0 && o.get("VenueID").getAsInt() != venue) continue;
                if (!on(o, time)) continue;
                if (!key.isEmpty() && !o.get("ProgramName").getAsString().contains(key)) continue;
                out.add(o);
            }
            return page(p, out);
        });
        CMDS.put("getspecialsubjects", p -> page(p, SUBJECTS));
        CMDS.put("getsubjectprograms", p -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject sub : SUBJECTS)
                if (sub.get("TopicID").getAsInt() == num(p.get("SubId")))
                    for (JsonElement id : sub.getAsJsonArray("programs")) out.add(program(id.getAsInt()));
            return page(p, out);
        });
        CMDS.put("getprogrambyid", p -> program(num(p.get("Id"))));
        CMDS.put("getshuixinpei", p -> ApiOldOrders.addOns(num(p.get("ProId"))));
        CMDS.put("getcommentbyproid", p -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : COMMENTS) if (c.get("program_id").getAsInt() == num(p.get("ProId"))) out.add(c);
            return page(p, out);
        });
        CMDS.put("sendcomment", p -> {
            JsonObject m = ApiOldMember.byId(p.get("MemberId"));
            if (m == null || program(num(p.get("ProId"))) == null || p.getOrDefault("SendContent", "").trim().isEmpty()) return false;
            COMMENTS.add(0, Store.obj("program_id", num(p.get("ProId")), "member_id", m.get("memberid"), "member_head", "", "name", m.get("nickname"),
                    "send_content", p.get("SendContent"), "send_date", Store.now(), "re_content", "", "re_date", ""));
            return true;
        });
        s.http.createContext("/eticket/", ex -> serve(s, ex));
        s.http.createContext("/eticket/video/", ex -> file(ex, "video/mp4"));  // the programs' videos named above
        s.http.createContext("/eticket/app.apk", ex -> file(ex, "application/vnd.android.package-archive"));  // the update getnewversion names
    }

    /** A plain placeholder file of this type, saying what it stands for. */
    private static void file(HttpExchange ex, String type) throws IOException {
        StubServer.send(ex, 200, ("placeholder of " + ex.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8), type);
        ex.close();
    }

    private static void serve(StubServer s, HttpExchange ex) throws IOException {
        String body = new String(Req.readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String[] parts = body.split("&");
        Map<String, String> p = new HashMap<>();
        for (int i = 1; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            if (eq > 0) p.put(parts[i].substring(0, eq), decode(parts[i].substring(eq + 1)));
        }
        JsonObject out;
        synchronized (s.store) {
            String name = parts[0].trim();
            Cmd c = CMDS.get(CMDS.containsKey(name) ? name : name.toLowerCase(Locale.ROOT));
            Object content;
            try {
                content = c == null ? null : c.run(p);
            } catch (RuntimeException e) {
                content = null;
            }
            out = content == null ? Store.obj("statusCode", false, "content", c == null ? "unknown command" : "error")
                    : content instanceof JsonObject && ((JsonObject) content).has("statusCode") ? (JsonObject) content  // the whole reply
                    : Store.obj("statusCode", true, "content", content);
        }
        byte[] b = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
        ex.close();
    }

    private static String decode(String v) {
        try { return URLDecoder.decode(v, "UTF-8"); } catch (Exception e) { return v; }
    }

    static int num(String v) {
        try { return Integer.parseInt(v.trim()); } catch (Exception e) { return 0; }
    }

    /** Page 1 (given as "" or 1) and on, ten a page. */
    static JsonArray page(Map<String, String> p, List<JsonObject> rows) {
        int page = Math.max(1, num(p.get("Page"))), from = Math.min(rows.size(), (page - 1) * 10);
        JsonArray a = new JsonArray();
        for (JsonObject o : rows.subList(from, Math.min(rows.size(), from + 10))) a.add(o);
        return a;
    }

    static JsonArray list(List<JsonObject> rows, String... keys) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) a.add(Store.pick(o, keys));
        return a;
    }

    static JsonArray arr(Object... items) {
        JsonArray a = new JsonArray();
        for (Object o : items) a.add(o instanceof JsonElement ? (JsonElement) o : Store.obj("v", o).get("v"));
        return a;
    }

    /** Runs this week (time 1) or this month (2); any other time takes every program. */
    static boolean on(JsonObject o, int time) {
        LocalDate now = LocalDate.now(), from = time == 1 ? now.with(DayOfWeek.MONDAY) : now.withDayOfMonth(1);
        LocalDate to = time == 1 ? from.plusDays(6) : now.withDayOfMonth(now.lengthOfMonth());
        return time != 1 && time != 2 || !day(o, "BeginDateStr").isAfter(to) && !day(o, "EndDateStr").isBefore(from);
    }

    static LocalDate day(JsonObject o, String key) { return LocalDate.parse(o.get(key).getAsString().split(" ")[0], DAY); }

    static JsonObject program(int id) {
        for (JsonObject o : PROGRAMS) if (o.get("ProgramID").getAsInt() == id) return o;
        return null;
    }

    static JsonObject venue(int id) {
        for (JsonObject o : VENUES) if (o.get("article_id").getAsInt() == id) return o;
        return null;
    }

    private static void seed(StubServer s) {
        for (List<JsonObject> l : Arrays.asList(PROGRAMS, CATEGORIES, VENUES, SUBJECTS, COMMENTS)) l.clear();  // a server started again starts seeded
        String[][] cats = {{"1", "演唱会"}, {"2", "话剧"}, {"3", "音乐会"}};
        VENUES.add(Store.obj("article_id", 1, "title_cn", "大剧院"));
        VENUES.add(Store.obj("article_id", 2, "title_cn", "音乐厅"));
        VENUES.add(Store.obj("article_id", 3, "title_cn", "人民剧场", "picture", s.base + "eticket/img/venue3.png"));
        // id, category, name, venue, status (1 on sale, 2 coming), min, max, seated, direct
        Object[][] ps = {{1, 3, "新年音乐会", 2, 1, 180, 380, "Y", "N"}, {2, 2, "雷雨", 1, 1, 120, 280, "N", "Y"},
                {3, 1, "夏日演唱会", 1, 2, 280, 880, "Y", "N"}, {4, 2, "茶馆", 3, 1, 100, 300, "Y", "Y"}};
        for (Object[] r : ps) {
            JsonObject venue = venue((Integer) r[3]);
            PROGRAMS.add(Store.obj("ProgramID", r[0], "CategoryID", r[1], "ProgramName", r[2], "ProgramSmallPic", "p" + r[0] + ".jpg",
                    "ProgramContent", r[2] + "：节目介绍", "BeginDateStr", "2030/01/01 0:00:00", "EndDateStr", "2030/01/31 0:00:00",
                    "VenueID", r[3], "VenueName", venue.get("title_cn").getAsString(), "StatusID", r[4], "MinPrice", r[5], "MaxPrice", r[6],
                    "IfSelectSeat", r[7], "IfDirect", r[8], "IfTel", "N", "If_DZ", "N", "IfPromotion", "N", "Message", "",
                    "relation_img", arr("p" + r[0] + "a.jpg", "p" + r[0] + "b.jpg"), "relation_small_img", arr("p" + r[0] + "a.jpg", "p" + r[0] + "b.jpg"),
                    "program_video", new JsonArray(), "program_small_video", new JsonArray()));
        }
        JsonObject now = program(4);  // on from today for two months, with a video, phone and e-ticket orders and promotions
        now.addProperty("BeginDateStr", LocalDate.now().format(DAY) + " 0:00:00");
        now.addProperty("EndDateStr", LocalDate.now().plusMonths(2).format(DAY) + " 0:00:00");
        for (String k : new String[]{"IfTel", "If_DZ", "IfPromotion"}) now.addProperty(k, "Y");
        now.add("program_video", arr(s.base + "eticket/video/p4.mp4"));
        now.add("program_small_video", arr("p4v.jpg"));
        for (String[] c : cats) {
            int n = 0;
            for (JsonObject o : PROGRAMS) if (o.get("CategoryID").getAsInt() == Integer.parseInt(c[0])) n++;
            CATEGORIES.add(Store.obj("CategoryId", Integer.parseInt(c[0]), "CategoryName", c[1], "ProgramCount", n));
        }
        SUBJECTS.add(Store.obj("TopicID", 1, "TopicImage", "t1.jpg", "TopicName", "新年专题", "TopicContent", "新年的演出",
                "BeginDateStr", "2030-01-01", "EndDateStr", "2030-01-31", "CategoryID", 172, "programs", arr(1, 2)));
    }
}
