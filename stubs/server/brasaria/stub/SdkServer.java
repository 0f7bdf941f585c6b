/*
 * Stand-in for the Brasaria SDK server, on the JDK's HTTP server, run in-process by the tests and
 * the start example at the ServerUrl of the SDK settings. Requests are jsonStr=<DES json>&dk=..,
 * answers DES json with status/reset/desc, both with the settings' SecretKey. It serves the init
 * data, the game log, the user center (/uMember/userLoginMgr.do), orders and their verification,
 * and plain pages. Accounts live in memory and are computed from the requests.
 */
package brasaria.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONObject;

public class SdkServer {
    public static class Account {
        public String id, userName, password, email = "", token = "";
        public boolean deleted;
    }

    /** What the init data says; a test may change it. */
    public String protocolVer = "1.0";
    public String denyButton = "1";
    /** When set, every user center request answers 1/1200 with this text. */
    public String maintenance;
    public boolean refuseOrders;
    public final List<JSONObject> logs = new ArrayList<>();
    public final List<String> mails = new ArrayList<>();
    public final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> devices = new HashMap<>();
    private final Map<String, String> pendingRestore = new HashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    private final Random random = new Random();
    private final HttpServer http;
    private final String key;
    private final String base;

    private SdkServer(Properties cfg) throws Exception {
        base = cfg.getProperty("ServerUrl");
        key = cfg.getProperty("SecretKey");
        URI uri = URI.create(base);
        http = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static SdkServer start() throws Exception {
        Properties cfg = new Properties();
        try (FileInputStream in = new FileInputStream("src/main/assets/brasaria_sdk.cfg")) {
            cfg.load(in);
        }
        return new SdkServer(cfg);
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] out;
            if (path.endsWith(".do") && "POST".equals(ex.getRequestMethod())) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Map<String, String> form = new HashMap<>();
                for (String pair : body.split("&")) {
                    int eq = pair.indexOf('=');
                    form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
                JSONObject req = new JSONObject(des(Cipher.DECRYPT_MODE, form.get("jsonStr")));
                out = des(Cipher.ENCRYPT_MODE, answer(path, req).toString()).getBytes(StandardCharsets.UTF_8);
            } else {
                out = ("<html><body><h1>" + path + "</h1><p>" + ex.getRequestURI().getQuery() + "</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8);
            }
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        }
        ex.close();
    }

    private String des(int mode, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static JSONObject result(String status, String reset, String desc) throws Exception {
        return new JSONObject().put("status", status).put("reset", reset).put("desc", desc);
    }

    private static JSONObject ok() throws Exception {
        return result("0", "1000", "");
    }

    private static JSONObject error(String reset) throws Exception {
        return result("1", reset, "error " + reset);
    }

    private JSONObject answer(String path, JSONObject req) throws Exception {
        switch (path) {
            case "/sdk/init.do":
                return ok().put("user_url", base).put("protocol_url", base + "/privacy.html").put("protocol_ver", protocolVer)
                        .put("service_url", base + "/service.do").put("function", new JSONObject().put("sdkPrivacyDenyBtnShow", denyButton));
            case "/sdk/log.do":
                logs.add(req);
                return ok();
            case "/uMember/userLoginMgr.do":
                return maintenance != null ? result("1", "1200", maintenance) : userCenter(req);
            case "/pay/order.do":
                return order(req);
            case "/pay/verify.do":
                return verify(req);
            default:
                return error("1001");
        }
    }

    private Account byToken(String token) {
        for (Account a : accounts.values()) {
            if (!a.token.isEmpty() && a.token.equals(token)) {
                return a;
            }
        }
        return null;
    }

    private String code(int length) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private JSONObject login(Account a, String loginType) throws Exception {
        a.token = UUID.randomUUID().toString();
        JSONObject info = new JSONObject().put("id", a.id).put("userName", a.userName).put("email", a.email)
                .put("currentUserPWD", des(Cipher.ENCRYPT_MODE, a.password));
        return ok().put("tokenId", a.token).put("loginType", loginType).put("bindingMode", a.email.isEmpty() ? "0" : "1").put("userInfo", info);
    }

    private JSONObject userCenter(JSONObject req) throws Exception {
        Account a;
        switch (req.optString("interfaceId")) {
            case "0052":
                return ok().put("deviceUniqueId", UUID.randomUUID().toString());
            case "0003": {
                JSONObject user = req.getJSONObject("userInfo");
                String device = user.optString("deviceUniqueID");
                if (device.isEmpty()) {
                    return error("1001");
                }
                if ("recover".equals(user.optString("remark")) && pendingRestore.containsKey(device)) {
                    a = accounts.get(pendingRestore.remove(device));
                    a.deleted = false;
                    devices.put(device, a.id);
                    return login(a, "11").put("recoverState", "1");
                }
                a = accounts.get(devices.get(device));
                if (a == null) {
                    a = new Account();
                    a.id = String.valueOf(100000 + accounts.size());
                    a.userName = code(10);
                    a.password = code(8);
                    accounts.put(a.id, a);
                    devices.put(device, a.id);
                    return login(a, "1");
                }
                return deletedOrLogin(a, device);
            }
            case "0044":
                a = null;
                for (Account b : accounts.values()) {
                    if (b.userName.equals(req.optString("newUserName"))) {
                        a = b;
                    }
                }
                if (a == null) {
                    return error("1101");
                }
                if (!a.password.equals(req.optString("newUserPwd"))) {
                    return error("1102");
                }
                return deletedOrLogin(a, req.optString("deviceUniqueID"));
            case "0005": {
                a = byToken(req.optString("tokenId"));
                String email = req.getJSONObject("userInfo").optString("email");
                if (a == null) {
                    return error("1104");
                }
                if (!email.contains("@")) {
                    return error("1001");
                }
                for (Account b : accounts.values()) {
                    if (b != a && b.email.equals(email)) {
                        return error("1003");
                    }
                }
                a.email = email;
                return ok();
            }
            case "0053":
                a = byToken(req.optString("tokenId"));
                if (a == null) {
                    return error("1104");
                }
                if (a.email.isEmpty()) {
                    return error("1001");
                }
                mails.add(a.email + " " + a.userName);
                return ok();
            case "0070":
            case "0099":
                a = byToken(req.optString("tokenId"));
                if (a == null) {
                    return error("1104");
                }
                a.deleted |= "0070".equals(req.optString("interfaceId"));
                return ok();
            default:
                return error("1001");
        }
    }

    private JSONObject deletedOrLogin(Account a, String device) throws Exception {
        if (a.deleted) {
            pendingRestore.put(device, a.id);
            return result("1", "1210", "account " + a.id + " is marked for deletion");
        }
        devices.put(device, a.id);
        return login(a, "11");
    }

    private JSONObject order(JSONObject req) throws Exception {
        if (refuseOrders || byToken(req.optString("tokenId")) == null || req.optString("productId").isEmpty()) {
            return error("1001");
        }
        String ssid = "O" + (orders.size() + 1);
        orders.put(ssid, req);
        return ok().put("ssid", ssid).put("productId", req.optString("productId")).put("price", req.optString("price"))
                .put("currency", req.optString("currency"));
    }

    private JSONObject verify(JSONObject req) throws Exception {
        JSONObject order = orders.get(req.optString("ssid"));
        JSONObject purchase = new JSONObject(req.optString("purchaseData", "{}"));
        if (order == null || order.optBoolean("paid") || !order.optString("productId").equals(purchase.optString("productId"))) {
            return error("1001");
        }
        order.put("paid", true);
        return ok();
    }
}
