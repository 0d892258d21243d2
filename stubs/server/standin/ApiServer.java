/*
 * Stand-in for the SDK's API server (protocol: HttpManager, RequestParams, BlowfishUtil), used by the tests and the
 * example game. start() serves 127.0.0.1 on a free port and points the SDK at it (system property lgsdk.api.base).
 * Requests are decrypted with the lgLib stand-in's key; every action is answered from the state kept here. Orders stay
 * unpaid until a test calls markPaid; only coins and vouchers that cover the whole price settle an order at once.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiServer {
    /** The lgLib stand-in's key (stubs/lglib/lgLib.c). */
    public static final String KEY = "lgsdk-stand-in-key";
    /** Actions of CouponManager.requestCollectableCoupons (data: array of coupons) and receiveCoupon. */
    public static final int COUPON_LIST = 2119, COUPON_RECEIVE = 3003;
    static final String GAME = "示例游戏";
    static final String[] PAY = {"alipay", "支付宝", "wxpay", "微信支付", "box_coin_pay", "平台币", "box_gcoin_pay", "游戏币"};
    static final Random RND = new Random();
    static String base;
    /** Server config a test may change: 1101 data, gift packs, collectable coupons, discounts (dcType 1 first pay, 2 later). */
    public static JSONObject init;
    public static JSONArray gifts, coupons, discounts;
    static Map<String, JSONObject> users, orders;
    static List<JSONObject> smalls, claims, owned;
    static Map<String, String> codes;
    static Map<Integer, String> fails;
    static long seq;
    /** The params of the last request the server received. */
    public static volatile JSONObject lastRequest;

    /** Starts the server once per class loader and returns its base URL; call it before the SDK's classes load. */
    public static synchronized String start() {
        if (base == null) {
            try {
                HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                s.createContext("/", ApiServer::serve);
                // started from a daemon thread, so the server's thread is a daemon and never keeps the JVM alive
                Thread t = new Thread(s::start);
                t.setDaemon(true);
                t.start();
                t.join();
                base = "http://127.0.0.1:" + s.getAddress().getPort();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            reset();
            System.setProperty("lgsdk.api.base", base);
        }
        return base;
    }

    /** Forgets all accounts, codes, orders and claims and restores the default config. */
    public static synchronized void reset() {
        users = new LinkedHashMap<>();
        orders = new LinkedHashMap<>();
        smalls = new ArrayList<>();
        claims = new ArrayList<>();
        owned = new ArrayList<>();
        codes = new HashMap<>();
        fails = new HashMap<>();
        seq = 10000;
        init = o("isFastLogin", 0, "isShowDock", 1, "menuList", new JSONArray().put(o("floatPilotType", 1, "itemTitle", "客服",
                "itemUrl", "", "msgCount", 0, "webWidth", -1, "webHeight", -1, "bexternalWeb", 0, "titleBarStyle", 1,
                "webUrl", base + "/kf", "nextParam", "")), "floatIconUrl", "", "souceUrl", "", "souceMd5", "", "souceVer", "",
                "hotUrl", "", "lastVer", "", "uploadLogSwitch", "0", "apkUrl", "", "switchLogin", false, "loginAuth", false,
                "kfQQ", "800012345", "kfUrl", base + "/kf", "wjUrl", base + "/wj",
                "canNonageLoginJson", "[{\"sTime\":\"20:00\",\"eTime\":\"21:00\"}]", "uploadLogTimeout", "2");
        gifts = new JSONArray();
        coupons = new JSONArray();
        for (int i = 1; i <= 2; i++) {
            gifts.put(o("id", i, "appId", 0, "giftName", i == 1 ? "新手礼包" : "进阶礼包", "giftInfo", "金币x" + i * 100, "giftIcon", "",
                    "giftCode", "", "giftType", 1, "giftTotal", 50 * i, "giftNum", 50 * i, "giftTimeShow", 0, "startMoney", 0,
                    "endMoney", 0, "vipLevel", 0, "startDate", "2024-01-01", "endDate", "2099-12-31", "status", 0, "cpsOrgId", 0));
            coupons.put(o("id", i, "couponId", i, "couponName", i == 1 ? "无门槛1元券" : "满10元减2元", "maxAmount", 100 * i,
                    "conditionAmount", (i - 1) * 1000, "leftNum", 50, "totalNum", 50, "limitNum", 1, "useType", 0, "couponType", 1,
                    "endDate", "2099-12-31", "userOrderSn", 0));
        }
        discounts = new JSONArray().put(o("dcType", 1, "dcCount", 8.0)).put(o("dcType", 2, "dcCount", 9.5));
    }

    /** The next answer to this action is a failure (result 1) with this message. */
    public static synchronized void failNext(int action, String msg) {
        fails.put(action, msg);
    }

    /** The last SMS code issued for this mobile (2114), or null. */
    public static synchronized String lastSmsCode(String mobile) {
        return codes.get(mobile);
    }

    /** The account record of this user name (mutable: boxCoins, gameCoins, token...), or null. */
    public static synchronized JSONObject user(String userName) {
        return users.get(userName);
    }

    /** Marks an order paid, as the payment provider's notice would. */
    public static synchronized void markPaid(String orderSn) {
        try {
            paid(need(orders.get(orderSn), "no order " + orderSn));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static void serve(HttpExchange x) throws IOException {
        String out;
        if ("GET".equals(x.getRequestMethod())) {
            out = "<html><body>" + x.getRequestURI() + "</body></html>"; // payUrl and web pages; nothing is paid here
        } else {
            try {
                Cipher c = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
                c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "Blowfish"));
                String body = new Scanner(x.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
                JSONObject req = new JSONObject(new String(c.doFinal(Base64.getMimeDecoder().decode(body)), StandardCharsets.UTF_8));
                lastRequest = new JSONObject(req.getString("data"));
                out = handle(req.getInt("action"), lastRequest).toString();
            } catch (Exception e) {
                out = reply(1, "bad request: " + e, "").toString();
            }
        }
        // plain JSON on one line (HttpManager takes anything else for ciphertext)
        byte[] b = out.getBytes(StandardCharsets.UTF_8);
        x.sendResponseHeaders(200, b.length);
        x.getResponseBody().write(b);
        x.close();
    }

    /** Answers one request's params as the endpoint does; a test may also call it to set up state. */
    public static synchronized JSONObject handle(int action, JSONObject p) {
        String f = fails.remove(action);
        if (f != null) {
            return reply(1, f, "");
        }
        try {
            return reply(0, "成功", route(action, p));
        } catch (Fail e) {
            return reply(e.code, e.getMessage(), "");
        } catch (Exception e) {
            return reply(1, String.valueOf(e.getMessage()), "");
        }
    }

    static Object route(int a, JSONObject p) throws JSONException {
        JSONObject u;
        JSONObject s;
        String m = p.optString("mobile");
        int money;
        int type = p.optInt("boxOrderType", 6);
        switch (a) {
            case 1101:
                return init;
            case 1104: // fast login: one quick account per device
                u = find(users.values(), "udid", p.optString("udid"));
                return login(u != null ? u : newAccount("qk" + (seq + 1), String.valueOf(100000 + RND.nextInt(900000)), true)
                        .put("udid", p.optString("udid")));
            case 1107:
                return need(find(smalls, "token", p.optString("token")), "小号不存在");
            case 1122:
            case 1301:
            case 1801:
                return "";
            case 1201: // channel login: the channel's uid names the account; the game gets its first small account
                String name = "ch" + new JSONObject(p.getString("extension")).getString("uid");
                u = users.containsKey(name) ? users.get(name) : newAccount(name, tok(), false);
                s = find(smalls, "boxUserId", u.getString("userId"));
                return login(u).put("userId", s.get("userId")).put("verifyGameSign", s.get("verifyGameSign"));
            case 2102:
                if (users.containsKey(p.getString("userName"))) {
                    throw fail("账号已存在");
                }
                return login(newAccount(p.getString("userName"), pwd(p, "password"), false));
            case 2103:
                u = users.get(p.optString("userName"));
                if (u == null || !u.getString("password").equals(p.optString("password"))) {
                    throw fail("账号或密码错误");
                }
                return login(u);
            case 2105:
                code(m, p.optString("code"));
                u = find(users.values(), "phoneNo", m);
                return login(u != null ? u : newAccount(m, tok(), false).put("phoneNo", m));
            case 2107:
                u = users.get(p.optString("userName"));
                if (u == null || !u.getString("token").equals(p.optString("token"))) {
                    throw new Fail(3001, "登录已失效，请重新登录");
                }
                return um(u);
            case 2108:
            case 2112:
                u = byUid(p);
                if (a == 2112) {
                    if (!p.optString("oldMobile").equals(u.getString("phoneNo"))) {
                        throw fail("不是绑定的手机号");
                    }
                    code(u.getString("phoneNo"), p.optString("oldCode"));
                    m = p.optString("newMobile");
                }
                code(m, p.optString(a == 2112 ? "newCode" : "code"));
                if (find(users.values(), "phoneNo", m) != null) {
                    throw fail("该手机号已绑定账号");
                }
                u.put("phoneNo", m);
                return o("phoneNo", m);
            case 2109:
                u = byUid(p);
                if (!u.getString("token").equals(p.optString("token"))) {
                    throw new Fail(3001, "登录已失效，请重新登录");
                }
                u.put("password", pwd(p, "newPwd")).put("token", tok());
                return "";
            case 2110:
                u = need(users.get(p.optString("userName")), "账号不存在");
                return o("isBindPhone", !u.getString("phoneNo").isEmpty(), "mobile", u.getString("phoneNo"));
            case 2111:
                u = byUid(p);
                if (!m.equals(u.getString("phoneNo"))) {
                    throw fail("不是绑定的手机号");
                }
                code(m, p.optString("code"));
                return "";
            case 2113:
                u = need(users.get(p.optString("userName")), "账号不存在");
                code(u.getString("phoneNo"), p.optString("code"));
                u.put("password", pwd(p, "newPwd")).put("token", tok());
                return "";
            case 2114:
                if (!m.matches("1\\d{10}")) {
                    throw fail("手机号格式不正确");
                }
                codes.put(m, String.format(Locale.ROOT, "%06d", RND.nextInt(1000000)));
                return "";
            case 2118:
                u = byUid(p);
                String id = p.optString("idcard");
                if (p.optString("realName").isEmpty() || !id.matches("\\d{17}[\\dXx]")) {
                    throw fail("姓名或身份证号不正确");
                }
                String birthday = id.substring(6, 10) + "-" + id.substring(10, 12) + "-" + id.substring(12, 14);
                u.put("realName", p.optString("realName")).put("cardID", id).put("birthday", birthday).put("isAuth", true);
                return o("name", p.optString("realName"), "idCard", id, "birthday", birthday);
            case 2120:
                addSmall(byId(p.optString("boxUserId")), p.optString("userName"));
                return "";
            case 2121:
                return new JSONArray(where(smalls, "boxUserId", byId(p.optString("boxUserId")).getString("userId")));
            case 2212:
                u = byUid(p);
                s = need(find(where(smalls, "boxUserId", u.getString("userId")), "userId", p.optString("userId")), "小号不存在");
                s.put("userName", smallName(u, p.optString("name")));
                return "";
            case 2201: // sign in: consecutive days run 1..7, 10 points a day
                u = byUid(p);
                if (day(0).equals(u.getString("signDate"))) {
                    throw fail("今天已签到");
                }
                u.put("signDays", day(-1).equals(u.getString("signDate")) ? u.getInt("signDays") % 7 + 1 : 1)
                        .put("signCount", u.getInt("signCount") + 1).put("signDate", day(0)).put("boxPoints", u.getInt("boxPoints") + 10);
                return o("score", 10);
            case 2202:
                u = byUid(p);
                boolean today = day(0).equals(u.getString("signDate"));
                return o("days", today || day(-1).equals(u.getString("signDate")) ? u.getInt("signDays") : 0,
                        "count", u.get("signCount"), "bTodaySign", today, "boxUserType", 1, "boxUserId", u.get("userId"),
                        "cpsOrgId", 0, "phone", u.get("phoneNo"), "nickName", u.get("nickName"), "boxUserName", u.get("userName"),
                        "bCertify", u.get("isAuth"), "finance", o("id", u.get("userId"), "boxUserId", u.get("userId"),
                                "boxPoints", u.get("boxPoints"), "boxCoins", u.getInt("boxCoins") / 100, "createDate", u.get("createDate")).toString());
            case 2209:
                return newest(where(claims, "BoxUserId", byUid(p).getString("userId")), p);
            case 2210:
                u = byUid(p);
                JSONObject g = need(find(list(gifts), "id", p.optString("giftId")), "礼包不存在");
                if (find(where(claims, "BoxUserId", u.getString("userId")), "GetGiftId", g.getString("id")) != null) {
                    throw fail("已领取过该礼包");
                }
                if (g.getInt("giftNum") <= 0) {
                    throw fail("礼包已领完");
                }
                g.put("giftNum", g.getInt("giftNum") - 1);
                String code = tok().substring(0, 12).toUpperCase(Locale.ROOT);
                claims.add(o("Id", ++seq, "GetGiftId", g.get("id"), "GetDate", now(), "BoxUserId", u.get("userId"),
                        "AppId", p.optInt("appId"), "GiftName", g.get("giftName"), "GiftInfo", g.get("giftInfo"), "GiftCode", code,
                        "GiftType", g.get("giftType"), "UseType", 0, "StartDate", g.get("startDate"), "EndDate", g.get("endDate"),
                        "gameName", GAME));
                return code;
            case 2217:
                JSONArray d = new JSONArray();
                for (JSONObject x : list(discounts)) {
                    d.put(new JSONObject(x.toString()).put("appId", p.optLong("gameId")));
                }
                return d;
            case 2301:
                u = byUid(p);
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject x : list(gifts)) {
                    boolean got = find(where(claims, "BoxUserId", u.getString("userId")), "GetGiftId", x.getString("id")) != null;
                    l.add(new JSONObject(x.toString()).put("appId", p.optInt("appId")).put("status", got ? 1 : 0));
                }
                return page(l, p);
            case COUPON_LIST:
                byUid(p);
                return coupons;
            case COUPON_RECEIVE:
                u = byUid(p);
                JSONObject c = need(find(list(coupons), "couponId", p.optString("couponId")), "代金券不存在");
                if (find(where(owned, "boxUserId", u.getString("userId")), "couponId", c.getString("couponId")) != null) {
                    throw fail("已领取过该代金券");
                }
                if (c.getInt("leftNum") <= 0) {
                    throw fail("代金券已领完");
                }
                c.put("leftNum", c.getInt("leftNum") - 1);
                owned.add(new JSONObject(c.toString()).put("id", ++seq).put("boxUserId", u.get("userId")).put("getDate", now()));
                return "";
            case 3001: // pay methods; coins cannot buy platform coins (type 5)
                smallOf(p);
                money(p);
                JSONArray layers = new JSONArray();
                for (int i = 0; i < (type == 5 ? 4 : 8); i += 2) {
                    layers.put(o("payFlag", PAY[i], "sortOrder", i / 2, "accessType", 1, "payName", PAY[i + 1], "iconUrl", ""));
                }
                return o("ani", init.optString("kfQQ"), "phone", "", "process", 1, "layers", layers, "course", "sdk_pay");
            case 3014:
            case 3002:
                s = smallOf(p);
                u = byId(s.getString("boxUserId"));
                money = money(p);
                boolean again = !where(where(where(orders.values(), "userId", s.getString("userId")), "status", "2"), "boxOrderType", "6").isEmpty();
                JSONObject dc = type == 5 ? null : find(list(discounts), "dcType", again ? "2" : "1");
                double dcCount = dc == null ? 10 : dc.getDouble("dcCount");
                int calc = (int) Math.round(money * dcCount / 10);
                JSONArray mine = new JSONArray();
                for (JSONObject x : where(where(owned, "boxUserId", u.getString("userId")), "useType", "0")) {
                    if (x.getInt("conditionAmount") <= money && (a == 3014 || ("," + p.optString("userCoupons").replace(" ", "") + ",").contains("," + x.get("id") + ","))) {
                        mine.put(x);
                    }
                }
                if (a == 3014) {
                    return o("boxUserId", u.get("userId"), "userId", s.get("userId"), "boxCoins", u.get("boxCoins"),
                            "boxPoints", u.get("boxPoints"), "dcCount", dcCount, "money", money, "calcMoney", calc,
                            "boxOrderType", type, "userCoupons", mine, "gameCoins", u.get("gameCoins"), "zoGameType", 0, "zoGameMoney", 0);
                }
                int off = 0;
                for (int i = 0; i < mine.length(); i++) {
                    off += mine.getJSONObject(i).getInt("maxAmount");
                }
                int due = Math.max(calc - off, 0);
                int bc = Math.min(Math.min(p.optInt("boxCoins"), u.getInt("boxCoins")), due);
                int gc = Math.min(Math.min(p.optInt("gameCoins"), u.getInt("gameCoins")), due - bc);
                boolean settled = bc + gc == due;
                String sn = String.valueOf(++seq);
                JSONObject ord = o("orderSn", sn, "userOrderSn", sn, "userId", s.get("userId"), "boxUserId", u.get("userId"),
                        "appId", p.optInt("appId"), "boxOrderType", type, "subject", p.optString("subject"), "billNo", p.optString("billNo"),
                        "originalPayMoney", money, "dcCount", dcCount, "couponPayMoney", Math.min(off, calc), "coinPayMoney", settled ? due : 0,
                        "payMoney", settled ? 0 : due, "gameName", GAME, "iconStr", "", "createDate", now(), "coupons", mine,
                        "status", 1, "payStatus", 0, "payStatusDesc", "待支付");
                orders.put(sn, ord);
                if (settled) {
                    u.put("boxCoins", u.getInt("boxCoins") - bc).put("gameCoins", u.getInt("gameCoins") - gc);
                    paid(ord);
                }
                return o("orderSn", seq, "payFlag", p.optString("payFlag"), "extraInfo", p.optString("extraInfo"),
                        "payFinish", settled ? 1 : 0, "payParm", o("payUrl", base + "/pay?orderSn=" + sn), "payAuth", init.optBoolean("loginAuth"));
            case 3004:
                JSONObject ord2 = need(orders.get(p.optString("orderSn")), "订单不存在");
                return o("orderSn", ord2.get("orderSn"), "status", ord2.get("status"));
            case 3017: // my bills: game orders of the small account
                return newest(where(where(where(orders.values(), "userId", p.optString("userId")), "appId", p.optString("gameId")), "boxOrderType", "6"), p);
            case 3018: // platform-coin recharges of the box user
                return newest(where(where(orders.values(), "boxUserId", p.optString("boxUserId")), "boxOrderType", "5"), p);
            case 3021:
                u = byId(p.optString("boxUserId"));
                return new JSONArray().put(o("id", u.get("userId"), "boxUserId", u.get("userId"), "boxUserName", u.get("userName"),
                        "appId", p.optString("gameId"), "iconStr", "", "gameCoins", u.get("gameCoins"), "totalGameCoins", u.get("gameCoins"),
                        "createDate", u.get("createDate"), "gameName", GAME));
            default:
                throw fail("未知的请求 " + a);
        }
    }

    static JSONObject newAccount(String name, String pwd, boolean quick) throws JSONException {
        long id = ++seq;
        JSONObject u = o("userId", id, "boxUserId", id, "userName", name, "password", pwd, "token", tok(), "verifyGameSign", tok(),
                "isQuickLogin", quick, "isAuth", false, "cardID", "", "realName", "", "birthday", "", "phoneNo", "", "nickName", name,
                "headImgUrl", "", "unionId", "", "openId", "", "userType", "1", "extension", "", "isNewDevice", false,
                "boxCoins", 0, "boxPoints", 0, "gameCoins", 0, "signDays", 0, "signCount", 0, "signDate", "", "createDate", now());
        users.put(name, u);
        addSmall(u, name);
        return u;
    }

    static void addSmall(JSONObject u, String name) throws JSONException {
        smalls.add(o("userId", ++seq, "userName", smallName(u, name), "token", tok(), "verifyGameSign", tok(), "boxUserId", u.get("userId")));
    }

    static String smallName(JSONObject u, String name) throws JSONException {
        if (name.trim().isEmpty() || find(where(smalls, "boxUserId", u.getString("userId")), "userName", name) != null) {
            throw fail("小号名称为空或已存在");
        }
        return name;
    }

    /** A login issues a new token; the old one expires. */
    static JSONObject login(JSONObject u) throws JSONException {
        u.put("token", tok());
        return um(u);
    }

    static JSONObject um(JSONObject u) throws JSONException {
        JSONObject r = new JSONObject(u.toString()).put("timeSpan", System.currentTimeMillis());
        if (!u.getBoolean("isQuickLogin")) {
            r.remove("password");
        }
        return r;
    }

    static void paid(JSONObject ord) throws JSONException {
        if (ord.getInt("status") == 2) {
            return;
        }
        ord.put("status", 2).put("payStatus", 1).put("payStatusDesc", "已支付");
        for (JSONObject c : list(ord.getJSONArray("coupons"))) {
            c.put("useType", 1);
        }
        if (ord.getInt("boxOrderType") == 5) {
            JSONObject u = byId(ord.getString("boxUserId"));
            u.put("boxCoins", u.getInt("boxCoins") + ord.getInt("originalPayMoney"));
        }
    }

    static JSONObject byUid(JSONObject p) {
        return byId(p.optString("uid"));
    }

    static JSONObject byId(String id) {
        return need(find(users.values(), "userId", id), "用户不存在");
    }

    static JSONObject smallOf(JSONObject p) {
        return need(find(smalls, "userId", p.optString("userId")), "小号不存在");
    }

    static int money(JSONObject p) {
        int m = p.optInt("money");
        if (m <= 0) {
            throw fail("金额不正确");
        }
        return m;
    }

    static String pwd(JSONObject p, String key) {
        String s = p.optString(key);
        if (s.length() < 6) {
            throw fail("密码至少6位");
        }
        return s;
    }

    static void code(String mobile, String code) {
        if (code.isEmpty() || !code.equals(codes.get(mobile))) {
            throw fail("验证码错误");
        }
    }

    static JSONObject newest(List<JSONObject> l, JSONObject p) {
        Collections.reverse(l);
        return page(l, p);
    }

    /** pageIndex counts from 1. */
    static JSONObject page(List<JSONObject> l, JSONObject p) {
        int n = Math.max(p.optInt("pageSize", 10), 1);
        int from = (Math.max(p.optInt("pageIndex", 1), 1) - 1) * n;
        JSONArray a = new JSONArray();
        for (int i = from; i < Math.min(l.size(), from + n); i++) {
            a.put(l.get(i));
        }
        return o("total", l.size(), "list", a);
    }

    static List<JSONObject> where(Collection<JSONObject> c, String key, String value) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject x : c) {
            if (x.optString(key).equals(value)) {
                l.add(x);
            }
        }
        return l;
    }

    /** The first record whose key has this (non-empty) value, or null. */
    static JSONObject find(Collection<JSONObject> c, String key, String value) {
        List<JSONObject> l = value.isEmpty() ? Collections.<JSONObject>emptyList() : where(c, key, value);
        return l.isEmpty() ? null : l.get(0);
    }

    static List<JSONObject> list(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            l.add(a.optJSONObject(i));
        }
        return l;
    }

    static <T> T need(T t, String msg) {
        if (t == null) {
            throw fail(msg);
        }
        return t;
    }

    static JSONObject o(Object... kv) {
        JSONObject j = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) {
                j.put((String) kv[i], kv[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return j;
    }

    static JSONObject reply(int result, String msg, Object data) {
        return o("result", result, "msg", msg, "data", data);
    }

    static String tok() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    static String day(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    static Fail fail(String msg) {
        return new Fail(1, msg);
    }

    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
