/*
 * Stands in for the app's HTTP back end, which cannot be had: the account server (/?action=...,
 * HTTPS :2020), the SMS node (/?action=send_code, searchuser, HTTP :2018), the wallet / pay REST API
 * (/v1/..., HTTPS :2020) and the renraro SDK API, under every placeholder host name (one listener per
 * port; the hosts file maps the names to 127.0.0.1). State is kept in memory. Replies have the shapes
 * the callers read; DES-wrapped ones use the envelope and key of DesBase64.DecodeString_ver1 at each
 * caller. SMS codes are only logged and kept (GET /stub/sms?tel=); payments stay unpaid until a test
 * calls /stub/pay?order_id= or /stub/coins?user=&amount=; /stub/date?user=&date=yyyyMMdd dates a user's
 * orders back. Registering (action=add) also creates the XMPP account on Prosody (stubs/prosody).
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    static final String XMPP_DOMAIN = "connect.service.example";
    static final String PROSODY_CFG = "stubs/prosody/prosody.cfg.lua";
    // the one third-party app the SDK endpoints know (client id, secret, package, signature)
    static final String APP_ID = "10001", APP_SECRET = "stub-secret", APP_PACKAGE = "com.example.sdkdemo",
            APP_SIGN = "stubsign", APP_NAME = "SDK demo";

    static class User { String name, pass, tel, nick, uid, token; int coins; List<Auth> auths = new ArrayList<>(); }
    static class Auth { String id, appname, packageName, url; int apptype; }
    static class Order {
        String id, user, type, payway = "", price = "", name, status = "1", outTradeNo = "", appName = "";
        int coins; long date = System.currentTimeMillis();
    }

    static final Map<String, User> users = new LinkedHashMap<>();
    static final Map<String, String> codes = new HashMap<>();
    static final Map<String, Order> orders = new LinkedHashMap<>();
    static final Random random = new Random();
    static int seq = 10000;
    static HttpServer http, https;

    public static void main(String[] args) {
        ensureRunning();
    }

    public static synchronized void ensureRunning() {
        try {
            if (http == null) http = bind(HttpServer.create(), 2018);
            if (https == null) {
                HttpsServer s = HttpsServer.create();
                KeyStore ks = KeyStore.getInstance("PKCS12");
                try (FileInputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-certs/server.p12"))) {
                    ks.load(in, "changeit".toCharArray());
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, "changeit".toCharArray());
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                s.setHttpsConfigurator(new HttpsConfigurator(ssl));
                https = bind(s, 2020);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // a BindException means another copy already serves the port: keep a marker so it is not retried
    static HttpServer bind(HttpServer s, int port) throws Exception {
        try {
            s.bind(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            log("port " + port + " already served");
            return s;
        }
        s.createContext("/", StubServer::handle);
        s.setExecutor(Executors.newCachedThreadPool());
        s.start();
        log("listening on " + port);
        return s;
    }

    static void handle(HttpExchange ex) {
        try {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String path = ex.getRequestURI().getPath();
            Object reply;
            synchronized (StubServer.class) {
                reply = "/".equals(path) ? action(q) : rest(path, q);
            }
            byte[] body = reply instanceof byte[] ? (byte[]) reply : String.valueOf(reply).getBytes(StandardCharsets.UTF_8);
            log(ex.getRequestMethod() + " " + path + " " + q.get("action") + " -> " + body.length + " bytes");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.close();
        }
    }

    // values arrive unencoded or percent-encoded by OkHttp; '+' stays '+'
    static Map<String, String> query(String raw) throws Exception {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        q.put("_raw", raw);
        for (String p : raw.split("&")) {
            int i = p.indexOf('=');
            if (i > 0) q.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1).replace("+", "%2B"), "UTF-8"));
        }
        return q;
    }

    // ---- account server and SMS node: /?action=... ----

    static Object action(Map<String, String> q) throws Exception {
        String a = String.valueOf(q.get("action")), tel = q.get("tel");
        User u = users.containsKey(q.get("user_name")) ? users.get(q.get("user_name")) : byTel(q.get("user_name")); // a bound phone names its user too (login)
        boolean auth = u != null && md5(u.pass).equals(q.get("im_user_pass"));
        switch (a) {
            case "getpeertoken":
                if (!auth) return obj("result", 0);
                if (u.token == null) u.token = UUID.randomUUID().toString().replace("-", "");
                return obj("uid", u.uid, "token", u.token, "aeskey", u.token.substring(0, 16));
            case "getuser": {
                User owner = users.containsKey(tel) ? users.get(tel) : byTel(tel); // a phone's user, or a user by name (login)
                return des(auth && owner != null ? obj("result", 1, "user_name", owner.name) : obj("result", 0), u == null ? "" : u.pass);
            }
            case "gettel":
                return des(auth && u.tel != null ? obj("result", 1, "tel", u.tel) : obj("result", 0), u == null ? "" : u.pass);
            case "getreguser": {
                boolean taken = byTel(tel) != null, ok = "4".equals(q.get("xtype")) ? taken : !taken;
                return des(obj("result", ok ? 1 : -2), q.containsKey("imei") ? q.get("imei") : tel);
            }
            case "send_code":
                return des(obj("result", newCode(tel)), tel);
            case "add":
                return add(q, tel);
            case "bind_phone": {
                String key = u == null ? "" : u.pass, newTel = q.containsKey("new_tel") ? q.get("new_tel") : tel;
                boolean free = byTel(newTel) == null || byTel(newTel) == u;
                if (!auth || !free || "1".equals(q.get("code")) && !codeOk(newTel, q.get("active_code")))
                    return des(obj("result", 0, "err_msg", "bind failed"), key);
                u.tel = newTel;
                if (q.containsKey("new_im_user_pass")) setPass(u, q.get("new_im_user_pass"));
                return des(obj("result", 1), key);
            }
            case "update_user_forpass": {
                String key = u == null ? "" : u.pass;
                if (!auth) return des(obj("result", 0), key);
                setPass(u, q.get("new_im_user_pass"));
                return des(obj("result", 1), key);
            }
            case "active":
            case "activephone": {
                String key = "active".equals(a) ? q.get("active_code") : q.containsKey("phone_id") ? q.get("phone_id") : q.get("im_user_pass");
                User owner = byTel(tel);
                boolean ok = owner != null && (q.containsKey("phone_id") || codeOk(tel, q.get("active_code")));
                if (ok) setPass(owner, q.get("im_user_pass"));
                return des(ok ? obj("result", 1) : obj("result", 0, "err_msg", "reset failed"), key);
            }
            case "searchuser": {
                List<Object> list = new ArrayList<>();
                List<User> pool = new ArrayList<>(users.values());
                Collections.shuffle(pool, random);
                for (User x : pool) if (x != u && list.size() < 6) list.add(obj("user_name", x.name));
                return des(obj("list", arr(list)), u == null ? "" : u.pass);
            }
            case "searchuserhttp": {
                User x = users.get(q.get("get_name"));
                String json = String.valueOf(auth && x != null ? obj("prefix", "", "suffix", "", "name", x.nick, "photo", b64(image("jpg"))) : obj("result", 0));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
                    gz.write(json.getBytes(StandardCharsets.UTF_8));
                }
                return out.toByteArray();
            }
            default:
                return obj("result", 0);
        }
    }

    // registration, new form (checks the SMS code, key = the code) and old form (key = phone, or phone_id for UMC)
    static Object add(Map<String, String> q, String tel) throws Exception {
        String code = q.get("active_code"), umc = q.get("phone_id");
        String key = umc != null ? umc : q.get("_raw").startsWith("action=add&out_format=json&xf_name=") ? tel : code;
        if (umc == null && !codeOk(tel, code)) return des(obj("result", -2), key);
        if (byTel(tel) != null) return des(obj("result", 1, "regedit", 1), key);
        User u = new User();
        u.name = "u" + tel;
        u.tel = tel;
        u.nick = q.get("xf_name");
        u.uid = String.valueOf(seq++);
        setPass(u, q.get("im_user_pass"));
        users.put(u.name, u);
        return des(obj("result", 1, "regedit", 0, "user_name", u.name), key);
    }

    static String newCode(String tel) {
        if (tel == null) return "0";
        String c = String.valueOf(100000 + random.nextInt(900000));
        codes.put(tel, c);
        log("SMS code for " + tel + ": " + c);
        return "1";
    }

    static boolean codeOk(String tel, String code) {
        return code != null && code.equals(codes.get(tel));
    }

    static User byTel(String tel) {
        for (User u : users.values()) if (tel != null && tel.equals(u.tel)) return u;
        return null;
    }

    // the XMPP account gets the same password (prosodyctl register overwrites an existing one)
    static void setPass(User u, String pass) throws Exception {
        u.pass = pass;
        Process p = new ProcessBuilder("prosodyctl", "--config", new File(PROSODY_CFG).getAbsolutePath(),
                "register", u.name, XMPP_DOMAIN, pass).inheritIO().start();
        log("prosodyctl register " + u.name + "@" + XMPP_DOMAIN + " -> " + p.waitFor());
    }

    // ---- REST API (wallet, orders, SDK) and the stub's own control paths ----

    static Object rest(String path, Map<String, String> q) throws Exception {
        switch (path) {
            case "/stub/sms":
                return String.valueOf(codes.get(q.get("tel")));
            case "/stub/pay": {
                Order r = orders.get(q.get("order_id"));
                if (r == null || !"1".equals(r.status)) return "no";
                r.status = "10";
                if ("1".equals(r.type)) users.get(r.user).coins += r.coins;
                return "paid";
            }
            case "/stub/date": // every order of the user so far is dated that day (yyyyMMdd), as if made then
                for (Order r : orders.values()) if (r.user.equals(q.get("user"))) r.date = new SimpleDateFormat("yyyyMMdd").parse(q.get("date")).getTime();
                return "dated";
            case "/stub/coins":
                users.get(q.get("user")).coins += Integer.parseInt(q.get("amount"));
                return String.valueOf(users.get(q.get("user")).coins);
            case "/stub/logo.png":
                return image("png");
            case "/v1/login/getVerifyCode":
                newCode(q.get("phone"));
                return ok(obj());
            case "/v1/pay/getPackages": {
                List<Object> l = new ArrayList<>();
                int id = 1;
                for (String p : new String[]{"6", "10", "20", "30", "50", "100", "200", "500"})
                    l.add(obj("id", String.valueOf(id++), "packageName", p + "00 coins", "price", p, "saleInfo", ""));
                return ok(obj("packages", arr(l)));
            }
            case "/v1/sdk/checkApp":
                return checkApp(q);
        }
        User u = null;
        String token = q.containsKey("access_token") ? q.get("access_token") : q.get("accessToken");
        for (User x : users.values()) if (x.token != null && x.token.equals(token)) u = x;
        if (u == null) return err(10, "invalid token");
        Order r = orders.get(q.get("orderId"));
        if (r != null && !r.user.equals(u.name)) r = null;
        switch (path) {
            case "/v1/user/getUserInfo":
                return ok(obj("userInfo", obj("uid", u.uid, "userName", u.name, "xfCoin", String.valueOf(u.coins))));
            case "/v1/pay/getOrderTypes": {
                List<Object> l = new ArrayList<>();
                String[] t = "1".equals(q.get("type")) ? new String[]{"0", "All", "1", "Recharge"}
                        : new String[]{"0", "All", "2", "Novel", "3", "Game", "4", "Live", "5", "Comic", "10", "Other"};
                for (int i = 0; i < t.length; i += 2) l.add(obj("id", t[i], "name", t[i + 1]));
                return ok(obj("types", arr(l)));
            }
            case "/v1/pay/getOrders":
                return ok(obj("orders", arr(orders(u, q))));
            case "/v1/pay/getOrderInfo":
                if (r == null) return err(1, "no such order");
                return ok(obj("orderInfo", obj("appName", r.appName, "orderName", r.name, "orderId", r.id, "xfCoin", String.valueOf(r.coins),
                        "orderType", r.type, "payway", r.payway, "price", r.price, "orderStatus", r.status, "orderDate", String.valueOf(r.date),
                        "out_trade_no", r.outTradeNo, "appImage", "", "phoneNo", u.tel == null ? "" : u.tel, "email", "")));
            case "/v1/pay/delOrder":
                if (r == null) return err(1, "no such order");
                orders.remove(r.id);
                return ok(obj("result", "deleted"));
            case "/v1/pay/rechargeOrder": {
                Order n = order(u, "1", "Recharge " + q.get("price"));
                n.price = q.get("price");
                n.payway = "weixin".equals(q.get("type")) ? "2" : "1";
                n.coins = new BigDecimal(n.price).multiply(new BigDecimal(100)).intValue();
                return ok(obj("orderId", n.id, "price", n.price, "xfCoin", String.valueOf(n.coins)));
            }
            case "/v1/pay/getOrderStatus":
                if (r == null || !"10".equals(r.status)) return err(1, "unpaid");
                return ok(obj("xfCoin", String.valueOf(u.coins)));
            case "/v1/game/getGameByAppPackage":
                return ok(obj("gameInfo", obj("appPackage", q.get("appPackage"))));
            case "/v1/user/getUserAppInfo": {
                int size = Integer.parseInt(q.getOrDefault("pageSize", "20")), page = Integer.parseInt(q.getOrDefault("pageNo", "1"));
                List<Object> l = new ArrayList<>();
                for (int i = (page - 1) * size; i < Math.min(u.auths.size(), page * size); i++) {
                    Auth x = u.auths.get(i);
                    l.add(obj("id", x.id, "appname", x.appname, "apptype", x.apptype, "packageName", x.packageName, "url", x.url));
                }
                return ok(obj("appinfos", arr(l), "totalPage", (u.auths.size() + size - 1) / size, "pageNo", page));
            }
            case "/v1/user/delUserAppInfo":
                return u.auths.removeIf(x -> x.id.equals(q.get("id"))) ? ok(obj("result", "deleted")) : err(1, "no such authorisation");
            case "/v1/sdk/checkAuthorization": {
                if (!APP_ID.equals(q.get("client_id")) || !APP_PACKAGE.equals(q.get("appPackage"))) return err(2, "unknown app");
                for (Auth x : u.auths) if (x.packageName.equals(APP_PACKAGE)) return ok(obj());
                // the consent screen sends nothing back: asking is where the authorisation is kept
                Auth x = new Auth();
                x.id = String.valueOf(seq++);
                x.appname = APP_NAME;
                x.packageName = APP_PACKAGE;
                x.apptype = 1;
                x.url = "";
                u.auths.add(x);
                return err(1, "not authorised yet");
            }
            case "/v1/pay/buildOrder": {
                if (!APP_ID.equals(q.get("client_id"))) return err(2, "unknown app");
                Order n = order(u, "10", q.get("body"));
                n.coins = Integer.parseInt(q.get("xfCoin"));
                n.outTradeNo = q.get("out_trade_no");
                n.appName = APP_NAME;
                return ok(obj("orderId", n.id, "out_trade_no", n.outTradeNo, "name", n.name, "orderDate", n.date,
                        "xfCoin", String.valueOf(n.coins), "needMore", needMore(n.coins, u.coins), "balance", String.valueOf(u.coins)));
            }
            case "/v1/pay/payOrder":
                if (r == null || !"1".equals(r.status)) return err(1, "no such unpaid order");
                // balance: the coins this payment was checked against (XFPayActivity compares the price with it)
                int before = u.coins;
                if (before >= r.coins) {
                    u.coins -= r.coins;
                    r.status = "10";
                }
                return ok(obj("needMore", needMore(r.coins, before), "balance", String.valueOf(before), "orderStatus", r.status));
        }
        return err(404, "unknown path " + path);
    }

    // check-app of both SDK screens; XFSdkAuthorizeActivity also sends sign = MD5(sorted k=v&...key=secret)
    static Object checkApp(Map<String, String> q) throws Exception {
        TreeMap<String, String> m = new TreeMap<>(q);
        m.remove("sign");
        m.remove("_raw");
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : m.entrySet()) if (!e.getValue().isEmpty()) s.append(e.getKey()).append('=').append(e.getValue()).append('&');
        boolean signOk = !q.containsKey("sign") || md5(s + "key=" + APP_SECRET).toUpperCase().equals(q.get("sign"));
        if (!APP_ID.equals(q.get("client_id")) || !APP_PACKAGE.equals(q.get("appPackage")) || !signOk
                || q.containsKey("appSign") && !APP_SIGN.equals(q.get("appSign"))) return err(2, "unknown app");
        return ok(obj("appName", APP_NAME, "appImage", "https://api.vendor.example:2020/stub/logo.png",
                "msgs", arr(Arrays.asList("Read your public profile (nickname, avatar)"))));
    }

    static List<Object> orders(User u, Map<String, String> q) {
        List<Object> l = new ArrayList<>();
        String ot = q.getOrDefault("orderType", "0"), month = q.get("orderDate"), from = q.get("startDate"), to = q.get("endDate");
        int size = Integer.parseInt(q.getOrDefault("pageSize", "15")), skip = (Integer.parseInt(q.getOrDefault("pageNo", "1")) - 1) * size;
        List<Order> all = new ArrayList<>(orders.values());
        for (int i = all.size() - 1; i >= 0 && l.size() < size; i--) {
            Order r = all.get(i);
            String day = new SimpleDateFormat("yyyyMMdd").format(r.date);
            if (!r.user.equals(u.name) || "1".equals(q.get("type")) != "1".equals(r.type) || !"0".equals(ot) && !ot.equals(r.type)
                    || month != null && !month.equals(new SimpleDateFormat("yyyyMM").format(r.date))
                    || from != null && day.compareTo(from) < 0 || to != null && day.compareTo(to) > 0 || skip-- > 0) continue;
            l.add(obj("orderId", r.id, "createDate", String.valueOf(r.date), "orderType", r.type, "payway", r.payway, "price", r.price,
                    "xfCoin", String.valueOf(r.coins), "orderName", r.name));
        }
        return l;
    }

    static Order order(User u, String type, String name) {
        Order r = new Order();
        r.id = String.valueOf(seq++);
        r.user = u.name;
        r.type = type;
        r.name = name;
        orders.put(r.id, r);
        return r;
    }

    // in yuan: 100 coins a yuan
    static String needMore(int price, int balance) {
        return new BigDecimal(Math.max(0, price - balance)).movePointLeft(2).toPlainString();
    }

    // ---- encodings ----

    static Object ok(Object data) {
        return obj("error", obj("errorCode", 0, "msg", "ok"), "data", data);
    }

    static Object err(int code, String msg) {
        return obj("error", obj("errorCode", code, "msg", msg), "data", obj());
    }

    // a JSON object from key, value pairs; String values are quoted, others (numbers, nested) written as they are
    static StringBuilder obj(Object... kv) {
        StringBuilder s = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) s.append(i > 0 ? "," : "").append(str(kv[i])).append(':').append(val(kv[i + 1]));
        return s.append('}');
    }

    static StringBuilder arr(List<?> l) {
        StringBuilder s = new StringBuilder("[");
        for (Object v : l) s.append(s.length() > 1 ? "," : "").append(val(v));
        return s.append(']');
    }

    static String val(Object v) {
        return v instanceof String ? str(v) : String.valueOf(v);
    }

    static String str(Object v) {
        StringBuilder s = new StringBuilder("\"");
        for (char c : String.valueOf(v).toCharArray())
            s.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return s.append('"').toString();
    }

    // envelope of DesBase64.DecodeString_ver1: "00000001" + Base64(DES/ECB/NoPadding(fill8(Base64(json))))
    static String des(Object json, String key) throws Exception {
        byte[] k = Arrays.copyOf(fill8(key == null ? "" : key).getBytes(StandardCharsets.UTF_8), 8);
        Cipher c = Cipher.getInstance("DES/ECB/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DES"));
        return "00000001" + b64(c.doFinal(fill8(b64(String.valueOf(json).getBytes(StandardCharsets.UTF_8))).getBytes(StandardCharsets.UTF_8)));
    }

    static String fill8(String s) {
        while (s.length() % 8 != 0) s += " ";
        return s;
    }

    static String b64(byte[] b) {
        return Base64.getEncoder().encodeToString(b);
    }

    static String md5(String s) throws Exception {
        StringBuilder h = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) h.append(String.format("%02x", b));
        return h.toString();
    }

    // a small solid picture for avatars and app logos
    static byte[] image(String format) throws Exception {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, 0x3a7bd5);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    static void log(String s) {
        System.out.println("[stub-server] " + s);
    }
}
