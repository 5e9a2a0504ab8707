// Stand-in backend of the older app's member side (not the real server): members, SMS codes, account, addresses, messages, tickets, game, talk, promotions, push.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.*;

import javax.imageio.ImageIO;

/**
 * Commands on /eticket/ (through ApiOld's dispatcher). SMS codes are "sent" to SMS (printed too);
 * a seeded member 13800000000 / password holds a member card and checks tickets. Top-up orders stay
 * unpaid until a payment says otherwise (the payment stand-ins never do). RECORDS: each change of a
 * member's balance or points.
 */
public class ApiOldMember {
    /** Sent SMS: mobile, code, type (1 register, 2 password, 3 bind). */
    public static final List<JsonObject> SMS = new ArrayList<>();
    /** Sold tickets that can be checked: order_no, voucherNo, QR, program_name, ... */
    public static final List<JsonObject> TICKETS = new ArrayList<>();
    static final List<JsonObject> MEMBERS = new ArrayList<>(), COUPONS = new ArrayList<>(), RECORDS = new ArrayList<>(),
            PREPAY = new ArrayList<>(), ADDRESSES = new ArrayList<>(), MESSAGES = new ArrayList<>(), TALKS = new ArrayList<>(),
            TALK_COMMENTS = new ArrayList<>(), TALK_CATEGORIES = new ArrayList<>(), PROMOTIONS = new ArrayList<>(),
            DRAWS = new ArrayList<>(), AREAS = new ArrayList<>();
    static final Map<String, JsonObject> PUSH = new HashMap<>();
    static int nextId = 100;

    /** The last code sent to this mobile, or null. */
    public static String smsCode(String mobile) {
        for (int i = SMS.size() - 1; i >= 0; i--)
            if (SMS.get(i).get("mobile").getAsString().equals(mobile)) return SMS.get(i).get("code").getAsString();
        return null;
    }

    static void register(StubServer s) {
        seed();
        Map<String, ApiOld.Cmd> c = ApiOld.CMDS;
        // members
        c.put("checkmobile", p -> byMobile(p.get("Mobile")) != null);
        c.put("getcheckcode", p -> {
            String mobile = p.getOrDefault("Mobile", "").trim();
            int type = ApiOld.num(p.get("SendType"));
            if (!mobile.matches("1\\d{10}")) return "手机号不正确";
            if ((type == 1 || type == 3) && byMobile(mobile) != null) return "手机号已存在";
            if (type == 2 && byMobile(mobile) == null) return "该手机号未注册";
            String code = String.format("%06d", new Random().nextInt(1000000));
            SMS.add(Store.obj("mobile", mobile, "code", code, "type", type));
            System.out.println("SMS to " + mobile + ": code " + code);
            return "true";
        });
        c.put("register", p -> {
            String mobile = p.getOrDefault("Mobile", "");
            if (byMobile(mobile) != null) return "Exist Mobile";
            if (!codeOk(mobile, p.get("CheckCode"))) return "校验码不正确";
            if (p.getOrDefault("Password", "").length() < 6) return "密码不正确";
            MEMBERS.add(member(mobile, p.getOrDefault("NickName", ""), p.get("Password"), "", false));
            return "true";
        });
        c.put("login", p -> {
            JsonObject m = byMobile(p.get("Account"));
            return m != null && m.get("password").getAsString().equals(p.get("Password")) ? m : null;
        });
        c.put("thirdlogin", p -> {
            String account = p.getOrDefault("WeiboType", "") + ":" + p.getOrDefault("Account", "");
            JsonObject m = find(MEMBERS, "weibo", account);
            if (m == null) {
                m = member("", p.getOrDefault("NickName", ""), "", "", false);
                m.addProperty("weibo", account);
                MEMBERS.add(m);
            }
            if (!m.get("mobile").getAsString().isEmpty()) return m;
            JsonObject unbound = m.deepCopy();  // no member id until a mobile is bound: the app then opens the binding screen
            unbound.addProperty("memberid", "");
            return unbound;
        });
        c.put("bindmobile", p -> {
            String account = p.getOrDefault("WeiboType", "") + ":" + p.getOrDefault("Account", ""), mobile = p.getOrDefault("Mobile", "");
            if (!codeOk(mobile, p.get("CheckCode")) || byMobile(mobile) != null) return "false";
            for (JsonObject m : MEMBERS)
                if (m.get("weibo").getAsString().equals(account)) {
                    m.addProperty("mobile", mobile);
                    m.addProperty("password", p.getOrDefault("Password", ""));
                    return "true";
                }
            return "false";
        });
        c.put("backpassword", p -> {
            JsonObject m = byMobile(p.get("Mobile"));
            if (m == null || !codeOk(p.get("Mobile"), p.get("CheckCode"))) return "false";
            m.addProperty("password", p.getOrDefault("Password", ""));
            return "true";
        });
        c.put("getmemberbyid", p -> byId(p.get("member_id")));
        c.put("memberlog", p -> {
            JsonObject m = byId(p.get("MemberId"));
            if (m == null) return null;
            String today = day();
            if (today.equals(m.get("signed").getAsString())) return "今天已经签到过了";
            m.addProperty("signed", today);
            m.addProperty("points", m.get("points").getAsInt() + 5);
            record(m.get("memberid"), 0, "每日签到，积分+5");
            return String.valueOf(m.get("points").getAsInt());
        });
        c.put("getmymileage", p -> byId(p.get("MemberId")) == null ? null : byId(p.get("MemberId")).get("points").getAsInt());
        c.put("getpaymentbymemberid", p -> byId(p.get("MemberId")) == null ? null : byId(p.get("MemberId")).get("balance").getAsString());
        c.put("ischeckcode", p -> byId(p.get("MemberId")) != null && byId(p.get("MemberId")).get("checker").getAsBoolean());
        // coupons, records, top-up
        c.put("getmycouponlist", p -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : COUPONS)
                if (o.get("member_id").getAsString().equals(p.get("MemberId")) && (ApiOld.num(p.get("CategoryId")) == 2) == o.get("used").getAsBoolean()) out.add(o);
            return ApiOld.page(p, out);
        });
        c.put("getdrawluckybymemberidcouponno", p -> find(COUPONS, "CouponID", p.get("CouponID")));
        c.put("getcouponprogramsv2", p -> find(COUPONS, "CouponID", p.get("CouponID")) == null ? null
                : ApiOld.list(ApiOld.PROGRAMS, "ProgramID", "ProgramSmallPic", "ProgramName", "BeginDateStr", "EndDateStr", "VenueName", "StatusID",
                "IfSelectSeat", "If_DZ", "IfPromotion", "MinPrice", "MaxPrice", "VenueID"));
        c.put("getrecordsbymemberid", p -> ApiOld.page(p, mine(RECORDS, "member_id", p.get("MemberId"))));
        c.put("getchargepayway", p -> ApiOld.arr(Store.obj("sys_id", "93", "name_cn", "支付宝"), Store.obj("sys_id", "258", "name_cn", "交通银行"),
                Store.obj("sys_id", "99", "name_cn", "招商银行"), Store.obj("sys_id", "290", "name_cn", "建设银行"), Store.obj("sys_id", "96", "name_cn", "银联")));
        c.put("createprepayorder", p -> {
            if (byId(p.get("MemberId")) == null) return null;
            float money;
            try { money = Float.parseFloat(p.get("Money")); } catch (Exception e) { return null; }
            String no = "P" + (nextId++);
            PREPAY.add(Store.obj("OrderNo", no, "member_id", p.get("MemberId"), "Money", money, "Remark", p.getOrDefault("Remark", ""),
                    "PayTypeID", p.getOrDefault("PayTypeID", ""), "OrderTypeId", p.getOrDefault("OrderTypeId", ""), "paid", false));
            return Store.obj("OrderNo", no).toString();
        });
        c.put("getpayno", p -> find(PREPAY, "OrderNo", p.get("OrderNo")) == null ? null : p.get("BankID") + p.get("OrderNo"));
        // a prepay order reported paid: it moves the balance (negative money spends) and becomes a record
        c.put("setorderstatus", p -> {
            JsonObject o = find(PREPAY, "OrderNo", p.get("OrderNo")), m = o == null ? null : byId(o.get("member_id").getAsString());
            if (m == null || o.get("paid").getAsBoolean() || ApiOld.num(p.get("PayStatusId")) != 1) return false;
            o.addProperty("paid", true);
            m.addProperty("balance", String.valueOf(Float.parseFloat(m.get("balance").getAsString()) + o.get("Money").getAsFloat()));
            record(o.get("member_id"), o.get("Money").getAsFloat(), o.get("Remark").getAsString());
            return true;
        });
        // addresses
        c.put("getmyaddress", p -> ApiOld.page(p, mine(ADDRESSES, "member_id", p.get("MemberId"))));
        c.put("editaddress", p -> {
            JsonObject a = find(ADDRESSES, "ID", p.get("ID"));
            if (a == null) {
                if (p.getOrDefault("delivery_name", "").trim().isEmpty()) return false;
                a = Store.obj("ID", nextId++, "member_id", ApiOld.num(p.get("member_id")), "if_default", "N");
                ADDRESSES.add(a);
            }
            for (String k : new String[]{"delivery_name", "delivery_tel", "delivery_mp", "delivery_email", "delivery_address", "delivery_postcode"})
                a.addProperty(k, p.getOrDefault(k, ""));
            return true;
        });
        c.put("setdefaultaddress", p -> {
            JsonObject a = find(ADDRESSES, "ID", p.get("ID"));
            if (a == null || !a.get("member_id").getAsString().equals(p.get("member_id"))) return false;
            for (JsonObject o : mine(ADDRESSES, "member_id", p.get("member_id"))) o.addProperty("if_default", o == a ? "Y" : "N");
            return true;
        });
        c.put("deleteaddress", p -> {
            boolean gone = ADDRESSES.remove(find(ADDRESSES, "ID", p.get("ID")));
            return Store.obj("statusCode", true, "content", gone, "Message", gone);  // the app reads Message beside content
        });
        // messages to staff and own comments
        c.put("addmessage", p -> {
            if (byId(p.get("MemberId")) == null || p.getOrDefault("Content", "").trim().isEmpty()) return false;
            MESSAGES.add(0, Store.obj("bbs_id", nextId++, "member_id", p.get("MemberId"), "program_id", 0, "name", byId(p.get("MemberId")).get("nickname").getAsString(),
                    "title", p.getOrDefault("Title", ""), "program_name", "", "send_date", Store.now(), "send_content", p.get("Content"), "re_content", "null", "re_date", ""));
            return true;
        });
        c.put("getmymessage", p -> ApiOld.page(p, mine(MESSAGES, "member_id", p.get("MemberId"))));
        c.put("getmycomments", p -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : ApiOld.COMMENTS)
                if (o.get("member_id").getAsString().equals(p.get("MemberId"))) {
                    JsonObject pr = ApiOld.program(o.get("program_id").getAsInt());
                    out.add(Store.obj("bbs_id", out.size() + 1, "program_id", o.get("program_id"), "name", o.get("name"), "title", "",
                            "program_name", pr == null ? "" : pr.get("ProgramName").getAsString(), "send_date", o.get("send_date"),
                            "send_content", o.get("send_content"), "re_content", o.get("re_content").getAsString().isEmpty() ? "null" : o.get("re_content").getAsString(),
                            "re_date", o.get("re_date")));
                }
            return ApiOld.page(p, out);
        });
        // ticket check
        c.put("getticketdetailbyqr", p -> find(TICKETS, "QR", p.get("QR")));
        c.put("getticketdetailbyvoucherno", p -> find(TICKETS, "voucherNo", p.get("voucherNo")));
        // lucky draw
        c.put("getgameinfo", p -> Store.obj("ID", 1, "GameTitle", "幸运大转盘", "GamePic", s.base + "eticket/img/wheel.png", "FreePlayCnt", 3, "TotalPlayCnt", 5,
                "IfUsePointPlay", "Y", "PlaySpendPoint", 10, "GameDesc", "每天免费3次，之后每次10积分", "Area", areas()));
        c.put("getlucksybymemberid", p -> {
            int n = 0;
            for (JsonObject d : DRAWS) if (d.get("member_id").getAsString().equals(p.get("MemberId")) && d.get("day").getAsString().equals(day())) n++;
            return n;
        });
        c.put("getgamepromotionv2", p -> {
            JsonObject m = byId(p.get("MemberId")), area = find(AREAS, "AreaID", p.get("GameAreaId"));
            if (m == null || area == null || m.get("cardno").getAsString().isEmpty()) return null;
            int today = ((Integer) CMDS_run("getlucksybymemberid", p));
            if (today >= 5) return Store.obj("Message", "今天的抽奖次数已用完");
            if (today >= 3) {
                if (m.get("points").getAsInt() < 10) return Store.obj("Message", "积分不足");
                m.addProperty("points", m.get("points").getAsInt() - 10);
                record(m.get("memberid"), 0, "幸运大转盘，积分-10");
            }
            DRAWS.add(Store.obj("member_id", p.get("MemberId"), "day", day(), "AreaID", area.get("AreaID")));
            if (area.get("AreaID").getAsInt() == 1) return Store.obj("Message", "谢谢参与");
            JsonObject cp = coupon(nextId++, m.get("memberid").getAsInt(), area.get("AreaDesc").getAsString(), 54, area.get("value").getAsString(), 0);
            String drawn = new SimpleDateFormat("yyyy/M/d 0:00:00", Locale.US).format(new Date());  // the draw's day
            cp.addProperty("BeginDate", drawn);
            cp.addProperty("EndDate", drawn);
            COUPONS.add(cp);
            return Store.obj("Message", "恭喜您获得" + area.get("AreaDesc").getAsString());
        });
        c.put("getareadrawinfo", p -> {
            JsonArray a = new JsonArray();
            for (JsonObject ar : AREAS) {
                int n = 0;
                for (JsonObject d : DRAWS) if (d.get("AreaID").getAsInt() == ar.get("AreaID").getAsInt()) n++;
                a.add(Store.obj("AreaID", ar.get("AreaID"), "Count", n));
            }
            return Store.obj("AreaDrawCnt", a);
        });
        // talk
        c.put("getcategorybyparentid", p -> ApiOld.page(p, TALK_CATEGORIES));
        c.put("getthemlistcategoryid", p -> ApiOld.page(p, mine(TALKS, "category", p.get("CategoryId"))));
        c.put("getthemesbymemberid", p -> ApiOld.page(p, mine(TALKS, "member_id", p.get("MemberId"))));
        c.put("addthem", p -> {
            JsonObject m = byId(p.get("MemberId"));
            if (m == null || p.getOrDefault("Content", "").trim().isEmpty() || find(TALK_CATEGORIES, "ID", p.get("CategoryId")) == null) return false;
            TALKS.add(0, Store.obj("ID", nextId++, "member_id", m.get("memberid"), "member_head", "", "nickName", m.get("nickname"),
                    "create_timeStr", Store.now(), "content", p.get("Content"), "rpycount", 0, "category", ApiOld.num(p.get("CategoryId"))));
            return true;
        });
        c.put("commentthem", p -> {
            JsonObject m = byId(p.get("MemberId")), t = find(TALKS, "ID", p.get("ThemId"));
            if (m == null || t == null || p.getOrDefault("Content", "").trim().isEmpty()) return false;
            TALK_COMMENTS.add(Store.obj("theme_id", t.get("ID"), "member_id", m.get("memberid"), "NickName", m.get("nickname"),
                    "comment_on_content", p.get("Content"), "comment_on_time", Store.now()));
            t.addProperty("rpycount", t.get("rpycount").getAsInt() + 1);
            return true;
        });
        c.put("getcommentsbythemid", p -> ApiOld.page(p, mine(TALK_COMMENTS, "theme_id", p.get("ThemId"))));
        c.put("checkcouponno", p -> {
            JsonObject o = find(COUPONS, "CouponNO", p.get("coupon_no"));
            return o == null || o.get("used").getAsBoolean() ? null : o;
        });
        // promotions (the home's ad is the latest one's) and push
        c.put("getgrabcouponv2", p -> {
            JsonObject pr = PROMOTIONS.isEmpty() ? null : PROMOTIONS.get(PROMOTIONS.size() - 1);
            return pr == null ? null : Store.obj("ID", pr.get("promotion_id"), "AdType", "3", "AdPic", s.base + "eticket/img/ad" + pr.get("promotion_id") + ".png",
                    "PromotionID", pr.get("promotion_id"));
        });
        c.put("getpromotionlist2", p -> ApiOld.page(p, PROMOTIONS));
        c.put("getpromotiondetailv2", p -> find(PROMOTIONS, "promotion_id", p.get("PromotionID")));
        c.put("getpromotion", p -> {
            JsonObject m = byId(p.get("MemberId")), pr = find(PROMOTIONS, "promotion_id", p.get("PromotionID"));
            if (m == null || pr == null) return null;
            for (JsonObject o : mine(COUPONS, "member_id", p.get("MemberId")))
                if (o.get("promotion_id").getAsString().equals(p.get("PromotionID"))) return Store.obj("Message", "您已领取过该优惠券");
            JsonObject cp = coupon(nextId++, m.get("memberid").getAsInt(), pr.get("promotion_name").getAsString(), 54, pr.get("rule_value").getAsString(),
                    pr.get("limit_amount").getAsFloat());
            cp.addProperty("promotion_id", pr.get("promotion_id").getAsInt());
            cp.addProperty("PromotionSlogan", pr.get("promotion_slogan").getAsString());  // the promotion's slogan and text
            cp.addProperty("BriefContent", pr.get("brief_content").getAsString());
            cp.addProperty("BeginDate", pr.get("begin_date").getAsString());  // the promotion's dates
            cp.addProperty("EndDate", pr.get("end_date").getAsString());
            COUPONS.add(cp);
            return Store.obj("Message", "领取成功");
        });
        c.put("getjpushstatus", p -> push(p.getOrDefault("Alias", "")));
        c.put("setjpushstatus", p -> {
            JsonObject o = push(p.getOrDefault("Alias", ""));
            o.addProperty("hot_push", p.getOrDefault("Hot", "Y"));
            o.addProperty("promotion_push", p.getOrDefault("Promotion", "Y"));
            o.addProperty("time_push", p.getOrDefault("Time", "Y"));
            return o;
        });
        s.http.createContext("/eticket/img/", ApiOldMember::image);
    }

    private static Object CMDS_run(String name, Map<String, String> p) {
        return ApiOld.CMDS.get(name).run(p);
    }

    private static void seed() {
        for (List<JsonObject> l : Arrays.asList(SMS, TICKETS, MEMBERS, COUPONS, RECORDS, PREPAY, ADDRESSES, MESSAGES, TALKS, TALK_COMMENTS,
                TALK_CATEGORIES, PROMOTIONS, DRAWS, AREAS)) l.clear();  // a server started again starts seeded
        PUSH.clear();
        nextId = 100;
        JsonObject first = member("13800000000", "票友", "password", "VIP0001", true);
        MEMBERS.add(first);
        first.addProperty("balance", "50.0");  // as its history below leaves it
        first.addProperty("points", 120);
        Object[][] history = {{"2024-05-03 09:00:00", 0, "每日签到，积分+20"}, {"2024-05-02 19:00:00", -150, "购票支付，积分+100"},
                {"2024-05-01 10:00:00", 200, "账户充值"}};
        for (Object[] h : history)
            RECORDS.add(Store.obj("member_id", first.get("memberid"), "CreateDateStr", h[0], "PrePaymentAmt", String.valueOf((float) (int) h[1]), "Remark", h[2]));
        String[] cats = {"演出聊聊", "观后感"};
        for (int i = 0; i < cats.length; i++) TALK_CATEGORIES.add(Store.obj("ID", i + 1, "CategoryName", cats[i]));
        PROMOTIONS.add(Store.obj("promotion_id", 1, "promotion_name", "新年满减", "promotion_slogan", "满300减50", "brief_content", "新年演出满300元减50元",
                "begin_date", "2030/1/1 0:00:00", "end_date", "2030/1/31 0:00:00", "rule_value", "50", "limit_amount", 300));
        String[] desc = {"谢谢参与", "5元代金券", "20元代金券", "50元代金券"};
        int[] rate = {70, 40, 15, 5}, value = {0, 5, 20, 50};
        for (int i = 0; i < desc.length; i++)
            AREAS.add(Store.obj("ID", i + 1, "AreaID", i + 1, "DrawPercent", rate[i], "DrawCount", 0, "AreaDesc", desc[i], "value", value[i]));
        TICKETS.add(Store.obj("order_no", "E0001", "voucherNo", "100001", "QR", "ETICKET:E0001:100001", "program_name", "新年音乐会",
                "program_scene_name", "2030-01-01 19:30", "venueName", "音乐厅", "Zone_Name", "A区", "seat", "1排1座", "price_desc", "380元"));
    }

    static JsonObject member(String mobile, String nick, String password, String card, boolean checker) {
        return Store.obj("memberid", nextId++, "nickname", nick, "mobile", mobile, "password", password, "usertype", 1, "funny_name", "",
                "sex", 1, "birthStr", "", "cardno", card, "email", "", "member_head", "", "points", 0, "balance", "0.0",
                "checker", checker, "signed", "", "weibo", "");
    }

    /** A member's coupon: its rule takes value off (54) or pays value percent (53) from limit on. */
    static JsonObject coupon(int id, int memberId, String name, int rule, String value, float limit) {
        return Store.obj("CouponID", id, "CouponNO", "C" + id, "PromotionName", name, "PromotionSlogan", name, "BriefContent", name,
                "BeginDate", "2020/1/1 0:00:00", "EndDate", "2039/12/31 0:00:00", "member_id", memberId, "used", false, "promotion_id", 0,
                "rule_type_id", rule, "rule_value", value, "limit_amount", limit);
    }

    /** A change of the member's balance (money) or points (said in the remark), listed first. */
    static void record(Object memberId, float money, String remark) {
        RECORDS.add(0, Store.obj("member_id", memberId, "CreateDateStr", Store.now(), "PrePaymentAmt", String.valueOf(money), "Remark", remark));
    }

    private static JsonArray areas() {
        JsonArray a = new JsonArray();
        for (JsonObject o : AREAS) a.add(o);
        return a;
    }

    private static JsonObject push(String alias) {
        return PUSH.computeIfAbsent(alias, k -> Store.obj("alias", k, "hot_push", "Y", "promotion_push", "Y", "time_push", "Y"));
    }

    private static boolean codeOk(String mobile, String code) {
        return code != null && code.equals(smsCode(mobile));
    }

    public static JsonObject byMobile(String mobile) {
        return mobile == null || mobile.isEmpty() ? null : find(MEMBERS, "mobile", mobile.trim());
    }

    static JsonObject byId(String id) {
        return find(MEMBERS, "memberid", id);
    }

    static JsonObject find(List<JsonObject> rows, String key, String value) {
        if (value == null) return null;
        for (JsonObject o : rows) if (o.has(key) && o.get(key).getAsString().equals(value.trim())) return o;
        return null;
    }

    static List<JsonObject> mine(List<JsonObject> rows, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) if (value != null && o.get(key).getAsString().equals(value.trim())) out.add(o);
        return out;
    }

    private static String day() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** A plain wheel picture for the game. */
    private static void image(HttpExchange ex) throws IOException {
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 120; x++) for (int y = 0; y < 120; y++) img.setRGB(x, y, (x + y) % 40 < 20 ? 0xFFCC80 : 0xFFF3E0);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "png", b);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, b.size());
        try (OutputStream o = ex.getResponseBody()) { b.writeTo(o); }
        ex.close();
    }
}
