// Stand-in backend of the older e-ticket app (not the real server): scenes, prices, seats, members, delivery, coupons, points and orders.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.*;

/**
 * Scenes, zones, prices and seats are seeded as data; seats are locked for one order at a time
 * (LockSeats refuses a seat another lock or order holds), unseated prices keep a stock and a
 * per-order limit, orders move unpaid -> cancelled (or paid by the payment services, which here
 * never answer paid). Members: 13800000001 / password; guests come from touristRegister. Promotions of a program
 * (PROMOS): "pay" for a pay type, "heart" on its own order, "second" on an add-on program's order ("with").
 */
public class ApiOldOrders {
    static final int LIMIT = 6;
    static final List<JsonObject> SCENES = new ArrayList<>(), PRICES = new ArrayList<>(), POINTS = new ArrayList<>(), PROMOS = new ArrayList<>(),
            ORDERS = new ArrayList<>(), MEMBERS = ApiOldMember.MEMBERS, ADDRESSES = ApiOldMember.ADDRESSES, COUPONS = ApiOldMember.COUPONS;  // one member and coupon table with the member side
    /** Pay types: id, name, offered for delivered tickets only ("D") or for every order. */
    static final String[][] PAY = {{"93", "支付宝", ""}, {"155", "账户余额", ""}, {"290", "建设银行", ""}, {"99", "招商银行", ""},
            {"258", "交通银行", ""}, {"96", "银联", ""}, {"91", "票到现金付款", "D"}};
    /** seat id -> "L<lock>" while locked, "O<order no>" when in an order */
    static final Map<Integer, String> HELD = new HashMap<>();
    static int nextId = 100;

    static void register(StubServer s) {
        seed();
        Map<String, ApiOld.Cmd> c = ApiOld.CMDS;
        c.put("getscenesbyproid", p -> ApiOld.list(rows(SCENES, "program_id", p.get("ProId")), "scene_id", "ShowDate"));
        c.put("getscenezoneinfo", p -> {
            JsonObject sc = scene(num(p.get("SceId")));
            return sc == null ? new JsonArray() : sc.getAsJsonArray("zones");
        });
        c.put("prepareseatsforandroid", p -> zone(num(p.get("SceId")), num(p.get("ZoneId"))) == null ? 1 : 0);
        c.put("getrawseatmapprices", p -> true);
        c.put("getvenuepicbyid", p -> {
            JsonObject v = ApiOld.venue(num(p.get("VenueId")));
            return v == null || !v.has("picture") ? "" : v.get("picture").getAsString();
        });
        c.put("getheartbyprogramid", p -> messages(promos("second", p.get("ProgramID"), "program_id")));
        c.put("getsecondheartmsgv2", p -> messages(secondHeart(p)));
        c.put("getheartindividual", p -> rules(promos("heart", p.get("ProgramID"), "program_id")));
        c.put("getsecondheartv2", p -> rules(secondHeart(p)));
        c.put("getpriceinfobysceid", p -> ApiOld.list(rows(PRICES, "scene_id", p.get("SceId")), "program_id", "price_id", "Price", "int_r", "int_g", "int_b").toString());
        c.put("getseatsforandroid", p -> seatMap(num(p.get("SceId")), num(p.get("ZoneId"))));
        c.put("getseatinfobyid", p -> {
            int id = num(p.get("SeatId"));
            JsonObject pr = seatPrice(id);
            return pr == null ? null : Store.obj("SEAT_ID", id, "RemotePrice", pr.get("Price").getAsDouble(), "VC_ROW", "" + (id / 10 % 10),
                    "VC_COL", "" + (id % 10), "int_r", pr.get("int_r"), "int_g", pr.get("int_g"), "int_b", pr.get("int_b"));
        });
        c.put("lockseats", p -> {
            List<Integer> ids = ints(p.get("SeatIds"));
            if (ids.isEmpty()) return "3";
            for (int id : ids) if (seatPrice(id) == null || id / 1000 != num(p.get("SceId"))) return "2";
            for (int id : ids) if (HELD.containsKey(id)) return "1";
            String lock = "" + (++nextId);
            for (int id : ids) HELD.put(id, "L" + lock);
            return lock;
        });
        c.put("unlockseats", p -> {
            for (int id : ints(p.get("seatIds"))) if (("L" + p.get("lockIds")).equals(HELD.get(id))) HELD.remove(id);
            return "true";
        });
        c.put("getprices", p -> {
            JsonArray a = new JsonArray();
            for (JsonObject pr : rows(PRICES, "scene_id", p.get("SceId")))
                a.add(Store.obj("price_id", pr.get("price_id"), "price", pr.get("Price"), "remark", pr.get("remark"),
                        "status", left(pr) > 0 ? "" : "已售罄"));
            return a;
        });
        c.put("getlimitcnt", p -> {
            JsonObject pr = row(PRICES, "price_id", p.get("PriceId"));
            return pr == null ? 0 : Math.min(LIMIT, left(pr));
        });
        c.put("getpaymenttype", p -> {
            JsonArray a = new JsonArray();
            for (String[] t : PAY) if (t[2].isEmpty() || t[2].equals(p.get("Style"))) a.add(Store.obj("pay_type_id", num(t[0]), "pay_type_name", t[1]));
            return a;
        });
        c.put("getsendtype", p -> {
            JsonObject sc = scene(num(p.get("SceId"))), prog = ApiOld.program(num(p.get("ProId")));
            if (prog == null && sc != null) prog = ApiOld.program(sc.get("program_id").getAsInt());
            JsonArray a = ApiOld.arr(Store.obj("send_type_id", 248, "send_type_name", "电子票", "remark", "凭二维码入场"),
                    Store.obj("send_type_id", 103, "send_type_name", "送票上门", "remark", "按收件范围收运费"),
                    Store.obj("send_type_id", 101, "send_type_name", "上门自取", "remark", "到售票处取票"));
            if (prog != null && prog.get("If_DZ").getAsString().equals("N")) a.remove(0);  // no e-tickets for this program
            return a;
        });
        c.put("getscope", p -> ApiOld.arr(Store.obj("sys_id", 1, "name_cn", "市区", "remark", "三日内送达", "system_reserve", 10),
                Store.obj("sys_id", 2, "name_cn", "郊区", "remark", "五日内送达", "system_reserve", 20)));
        c.put("getpostfeebyscopid", p -> fee(p.get("sendId"), p.get("scopeId")));
        c.put("getmileage", p -> ApiOld.list(rows(POINTS, "member_id", p.get("MemberId")), "cc_id", "mileage_name", "cash_cnt"));
        c.put("getmycouponsbymidpid", p -> {
            JsonArray a = new JsonArray();
            for (JsonObject o : rows(COUPONS, "member_id", p.get("MemberId")))
                if (!o.get("used").getAsBoolean()) a.add(Store.pick(o, "CouponID", "CouponNO", "PromotionName", "BeginDate", "EndDate"));
            return a;
        });
        c.put("getpromotioncouponv2", p -> {
            JsonObject o = row(COUPONS, "CouponID", p.get("CouponId"));
            return o == null ? new JsonArray() : ApiOld.arr(rule(o));
        });
        c.put("getpromotionv3", p -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : promos("pay", p.get("ProID"), "program_id")) if (o.get("pay_type_id").getAsString().equals(p.get("PayTypeID"))) out.add(o);
            return rules(out);
        });
        c.put("updatecouponstatus", p -> {  // a coupon a change replaced: usable again once no order holds it
            JsonObject o = row(COUPONS, "CouponID", p.get("CouponID"));
            if (o == null || !o.get("used").getAsBoolean() || row(ORDERS, "coupon_id", p.get("CouponID")) != null) return false;
            o.addProperty("used", false);
            return true;
        });
        c.put("touristregister", p -> {
            String m = p.getOrDefault("Mobile", "");
            if (m.isEmpty() || !m.equals(code(m, p.get("CheckCode"))) || row(MEMBERS, "mobile", m) != null) return null;
            JsonObject g = member(m, p.getOrDefault("Name", ""), "");
            return Store.obj("member_id", g.get("memberid"), "nickname", g.get("nickname"), "mobile", m);
        });
        c.put("login", p -> {
            JsonObject m = row(MEMBERS, "mobile", p.get("Account"));
            return m == null || m.get("password").getAsString().isEmpty() || !m.get("password").getAsString().equals(p.get("Password")) ? null : m;
        });
        c.put("createorder2", p -> order(p, true));
        c.put("directcreateorder2", p -> order(p, false));
        c.put("getmyorderdetail", p -> {
            JsonObject o = row(ORDERS, "order_no", p.get("OrderNo"));
            return o == null ? new JsonArray() : ApiOld.arr(o);
        });
        c.put("getmyorderlist", p -> {
            List<JsonObject> out = new ArrayList<>();
            String st = p.getOrDefault("Status", "");
            for (JsonObject o : rows(ORDERS, "member_id", p.get("MemberId"))) {
                int pay = o.get("pay_status_id").getAsInt();
                if (st.equals("1") && (pay != 0 || cancelled(o)) || st.equals("2") && pay != 1) continue;
                out.add(0, Store.pick(o, "order_id", "order_no", "create_date", "final_amount", "if_start_time", "OrderStatusValue", "PayStatusValue"));
            }
            return ApiOld.page(p, out);
        });
        c.put("checkorderstatus", p -> {
            JsonObject o = row(ORDERS, "order_no", p.get("OrderNo"));
            return o != null && unpaid(o);
        });
        c.put("cancelorder", p -> {
            JsonObject o = row(ORDERS, "order_no", p.get("OrderNo"));
            if (o == null || !unpaid(o)) return false;
            o.addProperty("OrderStatusValue", "已取消");
            o.addProperty("if_start_time", "N");
            HELD.values().removeIf(v -> v.equals("O" + o.get("order_no").getAsString()));
            return true;
        });
        ApiOld.Cmd prepay = c.get("getpayno");  // the member side's top-up orders
        c.put("getpayno", p -> {
            JsonObject o = row(ORDERS, "order_no", p.get("OrderNo"));
            return o == null ? prepay.run(p) : !unpaid(o) ? null : p.get("BankID") + o.get("order_no").getAsString();
        });
    }

    /** Checks the order against the seats' locks, the purchase limit and the coupon or promotion, then keeps it unpaid; an unpaid order changed (OrderNo) is priced so again and keeps its number. */
    static Object order(Map<String, String> p, boolean seated) {
        JsonObject prog = ApiOld.program(num(p.get("ProId"))), sc = scene(num(p.get("SceId")));
        JsonObject mem = row(MEMBERS, "memberid", p.get("MemberId"));
        if (prog == null || sc == null || mem == null) return null;
        JsonObject old = row(ORDERS, "order_no", p.get("OrderNo"));
        if (old != null && !unpaid(old)) return null;
        JsonArray seats = new JsonArray();
        float goods = 0;
        int count;
        JsonObject price = null;
        if (seated) {
            List<Integer> ids = ints(p.get("SeatIds"));
            String mine = old == null ? "L" + p.get("lockIds") : "O" + old.get("order_no").getAsString();  // a change: the order's own seats
            for (int id : ids) if (!mine.equals(HELD.get(id))) return null;
            for (int id : ids) {
                JsonObject pr = seatPrice(id);
                goods += pr.get("Price").getAsFloat();
                seats.add(Store.obj("Seat_id", id, "Price", pr.get("Price").getAsString(), "Row", "" + (id / 10 % 10), "Col", "" + (id % 10),
                        "ImagePath", "", "TicketNo", "", "SeatCode", ""));
            }
            count = ids.size();
            if (count == 0) return null;
        } else {
            count = num(p.get("Count"));
            for (JsonObject pr : rows(PRICES, "scene_id", p.get("SceId")))
                if (Math.abs(pr.get("Price").getAsFloat() - Float.parseFloat(p.getOrDefault("Price", "0"))) < 0.01) price = pr;
            int own = old != null && price != null && old.get("price_id").equals(price.get("price_id")) ? old.get("total_quantity").getAsInt() : 0;
            if (price == null || count < 1 || count > Math.min(LIMIT, left(price) + own)) return null;
            goods = price.get("Price").getAsFloat() * count;
        }
        float off = 0, cut = 0, points = 0;
        JsonObject coupon = row(COUPONS, "CouponID", p.get("CoupId"));
        JsonObject promo = coupon != null ? null : promo(prog, p.get(seated ? "PomotionId" : "promotionId"), p.get("PayTypeId"), count);
        if (coupon != null) {
            boolean ours = old != null && old.get("coupon_id").getAsString().equals(p.get("CoupId"));  // a change keeps the order's own coupon
            if (coupon.get("used").getAsBoolean() && !ours || coupon.get("member_id").getAsInt() != mem.get("memberid").getAsInt()
                    || goods < coupon.get("limit_amount").getAsFloat()) return null;
            off = relief(coupon, goods);
            coupon.addProperty("used", true);
        }
        if (promo != null && goods >= promo.get("limit_amount").getAsFloat()) cut = relief(promo, goods);
        else promo = null;
        JsonObject taken = coupon != null ? rule(coupon) : promo;
        String names = "";
        List<Integer> miles = ints(p.get("MileIds"));
        JsonArray spent = new JsonArray();  // the points rows the order takes
        if (old != null) for (JsonElement e : old.getAsJsonArray("mileage")) {  // a change keeps the order's points it names again and gives back the others
            JsonObject pt = e.getAsJsonObject();
            if (miles.contains(pt.get("cc_id").getAsInt())) spent.add(pt);
            else {
                POINTS.add(pt);
                mem.addProperty("points", mem.get("points").getAsInt() + pt.get("points").getAsInt());
                ApiOldMember.record(mem.get("memberid"), 0, "退还" + pt.get("mileage_name").getAsString());
            }
        }
        for (int id : miles) {
            JsonObject pt = row(POINTS, "cc_id", "" + id);
            if (pt != null && pt.get("member_id").getAsInt() == mem.get("memberid").getAsInt()) {
                POINTS.remove(pt);
                mem.addProperty("points", Math.max(0, mem.get("points").getAsInt() - pt.get("points").getAsInt()));
                ApiOldMember.record(mem.get("memberid"), 0, pt.get("mileage_name").getAsString());
                spent.add(pt);
            }
        }
        for (JsonElement e : spent) {
            points += e.getAsJsonObject().get("cash_cnt").getAsFloat();
            names += e.getAsJsonObject().get("mileage_name").getAsString();
        }
        float fee = taken != null && taken.get("rule_type_id").getAsInt() == 55 ? 0 : fee(p.get("SendTypeId"), p.get("ScopeId"));
        String no = old != null ? old.get("order_no").getAsString() : new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + (++nextId);
        if (seated) for (int id : ints(p.get("SeatIds"))) HELD.put(id, "O" + no);
        JsonObject addr = row(ADDRESSES, "ID", p.get("AddressId"));
        JsonObject o = Store.obj("order_id", nextId, "order_no", no, "member_id", mem.get("memberid").getAsString(), "program_id", prog.get("ProgramID").getAsString(),
                "program_name", prog.get("ProgramName"), "scene_id", sc.get("scene_id").getAsString(), "program_scene_name", sc.get("ShowDate"),
                "venue_name", prog.get("VenueName"), "zone_name", seated ? p.getOrDefault("Zone_Name", "") : "", "total_quantity", "" + count,
                "total_amount", "" + goods, "delivery_fee", fee, "mileage_amount", points, "coupon_amount", off, "discount_amount", cut,
                "other_promotion_amount", "0", "heart_amount", "0", "final_amount", Math.max(0, goods + fee - off - cut - points),
                "tspname", payName(p.get("PayTypeId")), "stsname", sendName(p.get("SendTypeId")), "remark", p.getOrDefault("remark", ""),
                "pay_type_id", p.getOrDefault("PayTypeId", ""), "send_type_id", p.getOrDefault("SendTypeId", ""), "address_id", p.getOrDefault("AddressId", ""),
                "scope_id", p.getOrDefault("ScopeId", ""), "coupon_id", p.getOrDefault("CoupId", ""), "cc_ids", p.getOrDefault("MileIds", ""),
                "order_image", "", "if_start_time", "Y", "delivery_name", addr == null ? "" : addr.get("delivery_name").getAsString(),
                "scope_name", scopeName(p.get("ScopeId")), "coupon_name", coupon == null ? "" : coupon.get("PromotionName").getAsString(), "cc_name", names,
                "lockIds", seated ? p.get("lockIds") : "", "create_date", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date()),
                "pay_status_id", "0", "end_date", taken == null ? "" : end(taken.get("EndDate").getAsString()), "price_id", price == null ? 0 : price.get("price_id").getAsInt(),
                "OrderStatusValue", "待付款", "PayStatusValue", "未付款");
        for (String k : RULE) o.addProperty(k, taken == null ? "" : taken.get(k).getAsString());  // the coupon or promotion taken
        o.addProperty("actual_amount", o.get("final_amount").getAsFloat());
        o.add("list", seated ? seats : new JsonArray());
        o.add("mileage", spent);
        if (old != null) {  // the change takes the order's place
            for (String k : new String[]{"order_id", "create_date"}) o.add(k, old.get(k));
            ORDERS.set(ORDERS.indexOf(old), o);
            return "true";
        }
        ORDERS.add(o);
        return Store.obj("PayNo", no);
    }

    static boolean cancelled(JsonObject o) { return o.get("OrderStatusValue").getAsString().equals("已取消"); }

    static boolean unpaid(JsonObject o) { return o.get("pay_status_id").getAsInt() == 0 && !cancelled(o); }

    /** Tickets of an unseated price not yet in a live order. */
    static int left(JsonObject price) {
        int n = price.get("stock").getAsInt();
        for (JsonObject o : ORDERS) if (o.get("price_id").getAsInt() == price.get("price_id").getAsInt() && !cancelled(o)) n -= o.get("total_quantity").getAsInt();
        return n;
    }

    /** The e-ticket's (248) service fee: what getdianzipostage answers and the order detail shows (服务费 ¥1.0). */
    static final float ETICKET_FEE = 1;

    static float fee(String send, String scope) {
        if ("248".equals(send)) return ETICKET_FEE;
        if (!"103".equals(send)) return 0;
        return "2".equals(scope) ? 20 : "1".equals(scope) ? 10 : 0;
    }

    static String payName(String id) {
        for (String[] t : PAY) if (t[0].equals(id)) return t[1];
        return "";
    }

    static String sendName(String id) { return "248".equals(id) ? "电子票" : "103".equals(id) ? "送票上门" : "101".equals(id) ? "上门自取" : ""; }

    static String scopeName(String id) { return "1".equals(id) ? "市区" : "2".equals(id) ? "郊区" : ""; }

    static final String[] RULE = {"rule_type_id", "rule_value", "limit_amount", "promotion_id", "promotion_name", "Rule_Type_Name", "limit_buy"};

    static JsonObject rule(JsonObject coupon) {
        return Store.obj("limit_amount", coupon.get("limit_amount"), "promotion_id", coupon.get("CouponID"), "promotion_name", coupon.get("PromotionName"),
                "rule_type_id", coupon.get("rule_type_id"), "Rule_Type_Name", coupon.get("rule_type_id").getAsInt() == 53 ? "折" : "立减",
                "rule_value", coupon.get("rule_value").getAsString(), "limit_buy", "", "EndDate", coupon.get("EndDate"));
    }

    static JsonArray rules(List<JsonObject> promos) { return ApiOld.list(promos, RULE); }

    /** The relief of a rule on these goods: 53 pays its value in percent, 54 takes its value off; free delivery (55) and others none. */
    static float relief(JsonObject rule, float goods) {
        float v = rule.get("rule_value").getAsFloat();
        int type = rule.get("rule_type_id").getAsInt();
        return type == 53 ? Math.round(goods * (100 - v) / 10) / 10f : type == 54 ? v : 0;
    }

    /** A program's promotions of this kind, found by the program they are of ("program_id") or offered with ("with"). */
    static List<JsonObject> promos(String kind, String program, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows(PROMOS, key, program)) if (o.get("kind").getAsString().equals(kind)) out.add(o);
        return out;
    }

    /** The add-on promotion named, when it is offered with the program named. */
    static List<JsonObject> secondHeart(Map<String, String> p) {
        List<JsonObject> out = promos("second", p.get("ProgramID"), "with");
        out.removeIf(o -> !o.get("promotion_id").getAsString().equals(p.get("PromotionID")));
        return out;
    }

    /** The promotion an order names, when it holds for the order's program, pay type and ticket count. */
    static JsonObject promo(JsonObject prog, String id, String pay, int count) {
        JsonObject o = row(PROMOS, "promotion_id", id);
        if (o == null) return null;
        String program = prog.get("ProgramID").getAsString(), kind = o.get("kind").getAsString();
        boolean ours = kind.equals("second") ? o.get("with").getAsString().equals(program)
                : o.get("program_id").getAsString().equals(program) && (!kind.equals("pay") || o.get("pay_type_id").getAsString().equals(pay));
        return ours && (o.get("limit_buy").getAsString().isEmpty() || count <= o.get("limit_buy").getAsInt()) ? o : null;
    }

    static JsonArray messages(List<JsonObject> promos) {
        JsonArray a = new JsonArray();
        for (JsonObject o : promos) a.add(Store.obj("Messge", o.get("promotion_name")));
        return a;
    }

    /** The programs offered with this one at a promotion, as the detail's add-ons and the order's prompt read them. */
    static JsonArray addOns(int program) {
        JsonArray a = new JsonArray();
        for (JsonObject o : promos("second", "" + program, "program_id")) {
            JsonObject with = ApiOld.program(o.get("with").getAsInt()), r = Store.pick(with, "ProgramID", "ProgramName", "ProgramSmallPic",
                    "VenueName", "StatusID", "IfSelectSeat", "If_DZ", "IfPromotion", "MinPrice", "MaxPrice");
            r.add("BeginDate", with.get("BeginDateStr"));
            r.add("EndDate", with.get("EndDateStr"));
            r.add("promotion_id", o.get("promotion_id"));
            r.add("promotion_slogan", o.get("promotion_name"));
            a.add(r);
        }
        return a;
    }

    /** A coupon's or promotion's end (yyyy/M/d H:mm:ss) as the order screens compare it. */
    static String end(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new SimpleDateFormat("yyyy/M/d H:mm:ss", Locale.US).parse(date));
        } catch (java.text.ParseException e) {
            return "";
        }
    }

    /** The seat map: a table of seats; free seats call demo.clickonAndroid(id, chosen), held ones are grey. */
    static String seatMap(int sce, int zone) {
        if (zone(sce, zone) == null) return "";
        StringBuilder h = new StringBuilder("<html><body><script>var chosen={};function Chose(id){chosen[id]=!chosen[id];"
                + "var n=0;for(var k in chosen)if(chosen[k])n++;if(n>5){chosen[id]=false;demo.showDialog();return;}"
                + "document.getElementById('s'+id).style.border=chosen[id]?'2px solid red':'';demo.clickonAndroid(''+id,''+chosen[id]);}"
                + "function CancelChose(id){chosen[id]=false;document.getElementById('s'+id).style.border='';}</script><table>");
        for (int r = 1; r <= 3; r++) {
            h.append("<tr>");
            for (int col = 1; col <= 5; col++) {
                int id = seatId(sce, zone, r, col);
                JsonObject pr = seatPrice(id);
                h.append(HELD.containsKey(id) ? "<td style='background:#999'>" : "<td id='s" + id + "' style='background:&&" + pr.get("price_id") + "&&' onclick='Chose(" + id + ")'>")
                        .append(r).append('-').append(col).append("</td>");
            }
            h.append("</tr>");
        }
        return h.append("</table></body></html>").toString();
    }

    static int seatId(int sce, int zone, int row, int col) { return sce * 1000 + zone * 100 + row * 10 + col; }

    /** A seat's price: row 1 the dearest price of its scene, further rows the next. */
    static JsonObject seatPrice(int id) {
        int sce = id / 1000, zone = id / 100 % 10, row = id / 10 % 10, col = id % 10;
        if (zone(sce, zone) == null || row < 1 || row > 3 || col < 1 || col > 5) return null;
        List<JsonObject> ps = rows(PRICES, "scene_id", "" + sce);
        return ps.get(Math.min(ps.size() - 1, row - 1));
    }

    static JsonObject scene(int id) { return row(SCENES, "scene_id", "" + id); }

    static JsonObject zone(int sce, int zone) {
        JsonObject sc = scene(sce);
        if (sc == null) return null;
        for (int i = 0; i < sc.getAsJsonArray("zones").size(); i++)
            if (sc.getAsJsonArray("zones").get(i).getAsJsonObject().get("ZONE_ID").getAsInt() == zone) return sc;
        return null;
    }

    static String code(String mobile, String code) { return code != null && code.equals(ApiOldMember.smsCode(mobile)) ? mobile : ""; }

    static JsonObject member(String mobile, String nickname, String password) {
        JsonObject m = ApiOldMember.member(mobile, nickname, password, "", false);
        MEMBERS.add(m);
        return m;
    }

    static List<JsonObject> rows(List<JsonObject> table, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : table) if (o.has(key) && o.get(key).getAsString().equals(String.valueOf(num(value)))) out.add(o);
        return out;
    }

    static JsonObject row(List<JsonObject> table, String key, String value) {
        for (JsonObject o : table) if (o.has(key) && o.get(key).getAsString().equals(value == null ? "" : value.trim())) return o;
        return null;
    }

    static int num(String v) { return ApiOld.num(v); }

    static List<Integer> ints(String csv) {
        List<Integer> l = new ArrayList<>();
        for (String v : (csv == null ? "" : csv).split(",")) if (num(v) > 0) l.add(num(v));
        return l;
    }

    private static void seed() {
        for (List<JsonObject> l : Arrays.asList(SCENES, PRICES, POINTS, PROMOS, ORDERS)) l.clear();  // a server started again starts seeded
        HELD.clear();
        nextId = 100;
        // scene, program, date, zones; prices: scene, id, price, r, g, b, stock
        Object[][] scenes = {{11, 1, "2030-01-01 19:30"}, {12, 1, "2030-01-02 19:30"}, {21, 2, "2030-01-05 19:30"}, {31, 3, "2030-01-10 20:00"},
                {41, 4, java.time.LocalDate.now().plusDays(7) + " 19:30"}};
        for (Object[] r : scenes) {
            JsonArray zones = (Integer) r[1] == 2 ? new JsonArray() : ApiOld.arr(Store.obj("ZONE_ID", 1, "ZONE_NAME", "一楼"), Store.obj("ZONE_ID", 2, "ZONE_NAME", "二楼"));
            SCENES.add(Store.obj("scene_id", r[0], "program_id", r[1], "ShowDate", r[2], "zones", zones));
        }
        Object[][] prices = {{11, 111, 380, 230, 60, 60, 15}, {11, 112, 180, 60, 120, 230, 30}, {12, 121, 380, 230, 60, 60, 15},
                {12, 122, 180, 60, 120, 230, 30}, {21, 211, 280, 230, 60, 60, 100}, {21, 212, 120, 60, 120, 230, 3},
                {31, 311, 880, 230, 60, 60, 15}, {31, 312, 280, 60, 120, 230, 30}, {41, 411, 300, 230, 60, 60, 15}, {41, 412, 100, 60, 120, 230, 30}};
        for (Object[] r : prices)
            PRICES.add(Store.obj("scene_id", r[0], "price_id", r[1], "program_id", ((Integer) r[0]) / 10, "Price", r[2], "int_r", r[3], "int_g", r[4], "int_b", r[5],
                    "stock", r[6], "remark", ""));
        JsonObject seeded = member("13800000001", "张三", "password");
        seeded.addProperty("points", 1000);
        int id = seeded.get("memberid").getAsInt(), first = ApiOldMember.byMobile("13800000000").get("memberid").getAsInt();
        COUPONS.add(ApiOldMember.coupon(501, id, "满200减50", 54, "50", 200));
        COUPONS.add(ApiOldMember.coupon(502, id, "九折券", 53, "90", 0));
        COUPONS.add(ApiOldMember.coupon(503, first, "满100减20", 54, "20", 100));
        POINTS.add(Store.obj("cc_id", 601, "member_id", id, "mileage_name", "1000积分抵10元", "cash_cnt", 10, "points", 1000));
        POINTS.add(Store.obj("cc_id", 602, "member_id", first, "mileage_name", "100积分抵1元", "cash_cnt", 1, "points", 100));
        // the program on now (4): a promotion per pay type, one on its own order, and 雷雨 offered with it
        Object[][] promos = {{701, "pay", "290", 0, "建行卡立减20", 54, "20", 100, ""}, {702, "pay", "99", 0, "招行卡九五折", 53, "95", 0, "4"},
                {703, "heart", "", 0, "满200减30", 54, "30", 200, ""}, {704, "second", "", 2, "加购雷雨八折", 53, "80", 0, ""}};
        for (Object[] r : promos)
            PROMOS.add(Store.obj("promotion_id", r[0], "kind", r[1], "program_id", 4, "pay_type_id", r[2], "with", r[3], "promotion_name", r[4],
                    "rule_type_id", r[5], "rule_value", r[6], "limit_amount", r[7], "limit_buy", r[8], "Rule_Type_Name", (Integer) r[5] == 53 ? "折" : "立减",
                    "EndDate", "2039/12/31 0:00:00"));
    }
}
