// Stand-in for the game's back-end server (account, pay, addiction-prevention, token and log
// endpoints) that the SDK's api/*Service interfaces and the log uploader call. A local HTTP
// server on 127.0.0.1 (JDK com.sun.net.httpserver); the app reaches it through its own host
// setting (sdkinfo.res or HostManager.setApiHost / setLogHost).
package backend;

import com.galvono.SignUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Answers with the envelope {"state":{"code":..,"message":..},"data":..} (HTTP 200 also for
 * business errors), computed from the request and what it stored: accounts and sessions made at
 * login, linked accounts, email and phone codes, invite codes, orders with their paid and consumed
 * state, played time, id cards, and the posted log events. Codes: 0 success, 1022 try again later,
 * 5005 login account missing, 5023 real name check failed, 5024 not verified, 5025 addiction
 * control, 5010 unknown order or payment, 5002 wrong code, 4001 bad request.
 *
 * Other areas add paths with {@link #route(String, Handler)}; the ad back end registers itself.
 */
public class StandInServer {

    /** Answers one path; see {@link #route}. */
    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> headers;
        public final Map<String, String> query;
        public final String body;

        Request(String method, String path, Map<String, String> headers, Map<String, String> query, String body) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.query = query;
            this.body = body;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        /** The body as a JSON object ({} when empty). */
        public JSONObject json() throws JSONException {
            return body == null || body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
        }
    }

    public static class Response {
        final int status;
        final String body;

        public Response(int status, String body) {
            this.status = status;
            this.body = body;
        }

        public static Response ok(Object data) {
            return state(0, "ok", data);
        }

        public static Response state(int code, String message, Object data) {
            try {
                JSONObject state = new JSONObject().put("code", code).put("message", message);
                JSONObject envelope = new JSONObject().put("state", state);
                envelope.put("data", data == null ? new JSONObject() : data);
                return new Response(200, envelope.toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static HttpServer server;
    private static int port;
    private static final Map<String, Handler> routes = new LinkedHashMap<>();

    // ---- stored state ----
    private static final SecureRandom random = new SecureRandom();
    private static long nextAccountId = 100001;
    private static long nextOrderId = 1;
    private static final Map<Long, Account> accounts = new HashMap<>();
    private static final Map<String, Account> byLink = new HashMap<>();
    private static final Map<String, Account> bySession = new HashMap<>();
    private static final Map<String, Account> byRelogin = new HashMap<>();
    private static final Map<String, String> authCodes = new HashMap<>();
    private static final Map<String, String> passwords = new HashMap<>();
    private static final Map<String, Account> byInviteCode = new HashMap<>();
    private static final Map<String, String> openIds = new HashMap<>();
    private static final Map<String, String> tourists = new HashMap<>();
    private static final Map<String, Order> orders = new LinkedHashMap<>();
    private static final Map<String, Order> payments = new HashMap<>();
    private static final Map<String, Long> idCardPlayTime = new HashMap<>();
    /** Log events posted by the log uploader, each with the path it was posted to. */
    public static final List<JSONObject> logEvents = Collections.synchronizedList(new ArrayList<JSONObject>());

    static class Account {
        final long id;
        final List<String[]> links = new ArrayList<>();
        String sessionToken;
        String reloginToken;
        String reloginType;
        String reloginId;
        String inviteCode;
        Long inviterId;
        final List<Long> invitees = new ArrayList<>();
        long playedMillis;
        String realName;
        String idCard;

        Account(long id) {
            this.id = id;
        }
    }

    static class Order {
        final String gameOrderId;
        final String itemId;
        final long accountId;
        final long price;
        String cpOrderId;
        String paymentId;
        boolean paid;
        boolean consumed;
        long purchaseTime;
        long consumeTime;

        Order(String gameOrderId, String itemId, long accountId, long price) {
            this.gameOrderId = gameOrderId;
            this.itemId = itemId;
            this.accountId = accountId;
            this.price = price;
        }
    }

    /** Starts the server once, on a free port; returns the port. */
    public static int start() {
        return start(Integer.getInteger("standin.port", 0));
    }

    public static synchronized int start(int wantedPort) {
        if (server != null) {
            return port;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", wantedPort), 0);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server cannot listen", e);
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        });
        AdRoutes.register(server);
        ServiceRoutes.register(server);
        server.setExecutor(Executors.newCachedThreadPool(new java.util.concurrent.ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "stand-in-server");
                thread.setDaemon(true);
                return thread;
            }
        }));
        // started from a daemon thread, so that its dispatcher thread is a daemon too and never
        // keeps the start's JVM alive
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                server.start();
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        port = server.getAddress().getPort();
        return port;
    }

    /** "http://127.0.0.1:PORT", without a trailing slash (the form HostManager wants). */
    public static String baseUrl() {
        return "http://127.0.0.1:" + start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * Adds or replaces the handler of every path that ends with pathSuffix (e.g. "pay/consume");
     * the longest matching suffix wins.
     */
    public static void route(String pathSuffix, Handler handler) {
        synchronized (routes) {
            routes.put(pathSuffix.startsWith("/") ? pathSuffix.substring(1) : pathSuffix, handler);
        }
    }

    /** The code last sent to this email address or phone number (what the mail would carry). */
    public static synchronized String lastAuthCode(String emailOrMobile) {
        return authCodes.get(emailOrMobile);
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
                if (!h.getValue().isEmpty()) {
                    headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
                }
            }
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    headers, query(exchange.getRequestURI().getRawQuery()), read(exchange.getRequestBody()));
            Handler handler = find(request.path);
            response = handler == null ? new Response(404, "no such path: " + request.path) : handler.handle(request);
        } catch (Exception e) {
            response = Response.state(4001, "bad request: " + e, null);
        }
        byte[] bytes = response.body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(response.status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Handler find(String path) {
        synchronized (routes) {
            String best = null;
            for (String suffix : routes.keySet()) {
                if ((path.endsWith("/" + suffix) || path.equals(suffix))
                        && (best == null || suffix.length() > best.length())) {
                    best = suffix;
                }
            }
            if (best == null && path.contains("/clientlog/")) {
                best = "clientlog";
            }
            return best == null ? null : routes.get(best);
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    // ---- helpers ----

    private static String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static String sha256(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** The account whose session token the request carries, or null. */
    private static Account session(Request r) {
        String token = r.header("session-token");
        return token == null ? null : bySession.get(token);
    }

    private static Response noSession() {
        return Response.state(5005, "login account missing", null);
    }

    /**
     * What an EMAIL or MOBILE sign-in proves: the code last sent to that address (used up), or the
     * email's password (MD5 form) once one is set. A link that brings a password sets it.
     */
    private static Response checkProof(String type, String id, JSONObject auth, boolean setPassword) {
        JSONObject params = auth == null ? null : auth.optJSONObject("params");
        if (params == null || !("EMAIL".equals(type) || "MOBILE".equals(type))) {
            return null;
        }
        if (params.has("code")) {
            if (!params.optString("code").equals(authCodes.get(id))) {
                return Response.state(5002, "wrong or expired code", null);
            }
            authCodes.remove(id);
        } else if (params.has("password") && passwords.containsKey(id)
                && !params.optString("password").equals(passwords.get(id))) {
            return Response.state(5002, "wrong password", null);
        }
        if (setPassword && params.has("password")) {
            passwords.put(id, params.optString("password"));
        }
        return null;
    }

    private static String linkKey(String type, String id) {
        return type + ":" + id;
    }

    /**
     * The id of the outside account in a link_account/linked_account object: its "id", else the
     * device id for DEVICE, else a digest of its auth params (the sign-in's token or code).
     */
    private static String linkId(JSONObject link, Request r) throws Exception {
        String id = link.optString("id", "");
        if (!id.isEmpty() && !"null".equals(id)) {
            return id;
        }
        String type = link.optString("type");
        if ("DEVICE".equals(type) || "TOURIST".equals(type)) {
            String device = r.header("device-id");
            if (device != null && !device.isEmpty()) {
                return device;
            }
        }
        JSONObject auth = link.optJSONObject("auth");
        JSONObject params = auth == null ? null : auth.optJSONObject("params");
        if ("MOBILE".equals(type) && params != null && params.has("access_token")) {
            // a one-click token is issued by the carrier gateway for one number: "number.nonce"
            return params.getString("access_token").split("\\.")[0];
        }
        return sha256(type + (params == null ? "" : params.toString())).substring(0, 20);
    }

    private static JSONObject loginData(Account a) throws JSONException {
        JSONArray links = new JSONArray();
        for (String[] link : a.links) {
            JSONObject item = new JSONObject().put("type", link[0]).put("id", link[1]);
            if (link[2] != null) {
                item.put("params", new JSONObject().put("nickname", link[2]));
            }
            links.put(item);
        }
        JSONObject relogin = new JSONObject().put("account_type", a.reloginType).put("account_id", a.reloginId)
                .put("token", a.reloginToken).put("expire_at", System.currentTimeMillis() / 1000 + 30L * 24 * 3600);
        return new JSONObject().put("game_account_id", String.valueOf(a.id)).put("session_token", a.sessionToken)
                .put("relogin", relogin).put("link_accounts", links);
    }

    private static String nickname(JSONObject link) {
        JSONObject auth = link.optJSONObject("auth");
        JSONObject params = auth == null ? null : auth.optJSONObject("params");
        String nick = params == null ? "" : params.optString("nickname", params.optString("name", ""));
        return nick.isEmpty() ? null : nick;
    }

    /** Birthday (yyyyMMdd) of an 18-digit id card number with a valid check digit, else null. */
    static String birthdayOf(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return null;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        String checks = "10X98765432";
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * weights[i];
        }
        if (Character.toUpperCase(idCard.charAt(17)) != checks.charAt(sum % 11)) {
            return null;
        }
        return idCard.substring(6, 14);
    }

    private static boolean isMinor(String birthday) {
        java.util.Calendar now = java.util.Calendar.getInstance();
        int today = now.get(java.util.Calendar.YEAR) * 10000 + (now.get(java.util.Calendar.MONTH) + 1) * 100
                + now.get(java.util.Calendar.DAY_OF_MONTH);
        return today - Integer.parseInt(birthday) < 180000;
    }

    /** Minors may play 90 minutes in all; past that the server answers 5025. */
    static final long MINOR_LIMIT_MILLIS = 90 * 60 * 1000L; // the heartbeats send milliseconds

    static JSONArray catalog() throws Exception {
        File file = new File(System.getProperty("standin.catalog", "stubs/java/backend/catalog.json"));
        InputStream in = new FileInputStream(file);
        try {
            JSONArray items = new JSONObject(read(in)).getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                item.put("formatted_price", String.format(java.util.Locale.US, "%s %.2f",
                        item.getString("currency"), item.getLong("price") / 100.0));
            }
            return items;
        } finally {
            in.close();
        }
    }

    private static JSONObject catalogItem(String itemId) throws Exception {
        JSONArray items = catalog();
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString("id").equals(itemId)) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    /** Marks the order paid (a receipt or payment result came in for it). */
    private static void pay(Order order) {
        if (!order.paid) {
            order.paid = true;
            order.purchaseTime = System.currentTimeMillis();
        }
    }

    private static Response validatePayment(Request r, String receiptField) throws Exception {
        JSONObject body = r.json();
        if (body.optString(receiptField).isEmpty()) {
            return Response.state(4001, "missing " + receiptField, null);
        }
        Order order = payments.get(body.optString("payment_id"));
        if (order == null) {
            return Response.state(5010, "unknown payment", null);
        }
        pay(order);
        return Response.ok(new JSONObject().put("game_order_id", order.gameOrderId));
    }

    // ---- the contract ----

    static {
        route("account/login", new Handler() {
            @Override
            public Response handle(Request r) throws Exception {
                synchronized (StandInServer.class) {
                    JSONObject body = r.json();
                    JSONObject link = body.getJSONObject("link_account");
                    JSONObject auth = link.optJSONObject("auth");
                    String method = auth == null ? "" : auth.optString("method");
                    Account account;
                    if ("RELOGIN_AUTH".equals(method)) {
                        JSONObject params = auth.optJSONObject("params");
                        account = byRelogin.get(params == null ? "" : params.optString("relogin_token"));
                        if (account == null) {
                            return noSession();
                        }
                    } else {
                        String type = link.getString("type");
                        String id = linkId(link, r);
                        Response refused = checkProof(type, id, auth, false);
                        if (refused != null) {
                            return refused;
                        }
                        JSONObject params = auth == null ? null : auth.optJSONObject("params");
                        if ("WECHAT".equals(type) && params != null && !openIds.containsKey(params.optString("login_token"))) {
                            return Response.state(5001, "unknown WeChat login token", null);
                        }
                        account = byLink.get(linkKey(type, id));
                        if ("TOURIST".equals(type) && account != null && account.links.size() > 1) {
                            // the visitor has linked a sign-in since: it is no longer a visitor account
                            return Response.state(5028, "visitor account is linked, sign in with its link", null);
                        }
                        if (account == null) {
                            if (body.optInt("create_account", 1) == 0) {
                                return noSession();
                            }
                            account = new Account(nextAccountId++);
                            accounts.put(account.id, account);
                            account.links.add(new String[]{type, id, nickname(link)});
                            byLink.put(linkKey(type, id), account);
                        }
                        byRelogin.remove(account.reloginToken);
                        account.reloginType = type;
                        account.reloginId = id;
                        account.reloginToken = token();
                        byRelogin.put(account.reloginToken, account);
                    }
                    bySession.remove(account.sessionToken);
                    account.sessionToken = token();
                    bySession.put(account.sessionToken, account);
                    return Response.ok(loginData(account));
                }
            }
        });
        route("account/link", new Handler() {
            @Override
            public Response handle(Request r) throws Exception {
                synchronized (StandInServer.class) {
                    Account account = session(r);
                    if (account == null) {
                        return noSession();
                    }
                    JSONObject link = r.json().getJSONObject("linked_account");
                    String type = link.getString("type");
                    String id = linkId(link, r);
                    Response refused = checkProof(type, id, link.optJSONObject("auth"), true);
                    if (refused != null) {
                        return refused;
                    }
                    Account owner = byLink.get(linkKey(type, id));
                    if (owner != null && owner != account) {
                        return Response.state(5006, "account already linked to another game account", null);
                    }
                    if (owner == null) {
                        account.links.add(new String[]{type, id, nickname(link)});
                        byLink.put(linkKey(type, id), account);
                    }
                    return Response.ok(loginData(account));
                }
            }
        });
        route("account/logout", new Handler() {
            @Override
            public Response handle(Request r) {
                synchronized (StandInServer.class) {
                    Account account = session(r);
                    if (account == null) {
                        return noSession();
                    }
                    bySession.remove(account.sessionToken);
                    account.sessionToken = null;
                    return Response.ok(null);
                }
            }
        });
        route("token/verify", new Handler() {
            @Override
            public Response handle(Request r) throws Exception {
                synchronized (StandInServer.class) {
                    Account account = bySession.get(r.query.get("token"));
                    if (account == null) {
                        return noSession();
                    }
                    return Response.ok(new JSONObject().put("game_account_id", String.valueOf(account.id)));
                }
            }
        });
        Handler sendCode = new Handler() {
            @Override
            public Response handle(Request r) throws Exception {
                JSONObject body = r.json();
                String to = body.optString("email", body.optString("mobile"));
                if (to.isEmpty()) {
                    return Response.state(4001, "no address", null);
                }
                synchronized (StandInServer.class) {
                    authCodes.put(to, String.format("%06d", random.nextInt(1000000)));
                }
                return Response.ok(null);
            }
        };
        route("account/emailAuthCode/send", sendCode);
        route("account/mobileAuthCode/send", sendCode);
        route("account/emailPassword/reset", new Handler() {
            @Override
            public Response handle(Request r) throws Exception {
                JSONObject body = r.json();
                String email = body.optString("email");
                synchronized (StandInServer.class) {
                    String code = authCodes.get(email);
                    if (code == null || !code.equals(body.optString("code"))) {
                        return Response.state(5002, "wrong or expired code", null);
                    }
                    authCodes.remove(email);
                    passwords.put(email, body.optString("new_password"));
                }
                return Response.ok(null);
            }
        });
        route("account/inviteCode/create", new Handler() {
            @Override
            public Response handle(Request r) throws Exception {
                synchronized (StandInServer.class) {
                    Account account = session(r);
                    if (account == null) {
                        return noSession();
                    }
                    if (account.inviteCode == null) {
                        account.inviteCode = Long.toString(account.id * 7919 + 12345, 36).toUpperCase();
                        byInviteCode.put(account.inviteCode, account);
                    }
                    return Response.ok(new JSONObject().put("code", account.inviteCode));
                }
            }
        });
        route("account/inviteCode/upload", new Handler() {
            @Override
            public Response handle(Request r) throws Exception {
                synchronized (StandInServer.class) {
                    Account account = session(r);
                    if (account == null) {
                        return noSession();
                    }
                    Account inviter = byInviteCode.get(r.json().optString("code").toUpperCase());
                    if (inviter == null || inviter == account) {
                        return Response.state(5007, "invalid invite code", null);
                    }
                    if (account.inviterId != null && account.inviterId != inviter.id) {
                        return Response.state(5008, "already invited", null);
                    }
                    if (account.inviterId == null) {
                        account.inviterId = inviter.id;
                        inviter.invitees.add(account.id);
                    }
                    return Response.ok(new JSONObject().put("invitor_game_account_id", String.valueOf(inviter.id)));
                }
            }
        });
        route("account/invitee/list", new Handler() {
            @Override
            public Response handle(Request r) throws Exception {
                synchronized (StandInServer.class) {
                    Account account = session(r);
                    if (account == null) {
                        return noSession();
                    }
                    return Response.ok(new JSONObject().put("invitee_ids", new JSONArray(account.invitees)));
                }
            }
        });
        route("account/openId/get", new Handler() {
            @Override
            public Response handle(Request r) throws Exception {
                String code = r.json().optString("code");
                if (code.isEmpty()) {
                    return Response.state(4001, "no code", null);
                }
                // the WeChat stand-in's code is "<WeChat user>.<one-time part>": one user, one open id
                String openId = "o" + sha256("wechat:" + code.split("\\.")[0]).substring(0, 27);
                String loginToken = token();
                synchronized (StandInServer.class) {
                    openIds.put(loginToken, openId);
                }
                return Response.ok(new JSONObject().put("open_id", openId).put("login_token", loginToken));
            }
        });
        route("account/findTourist", new Handler() {
            @Override
            public Response handle(Request r) throws Exception {
                String androidId = r.json().optString("android_id");
                synchronized (StandInServer.class) {
                    String device = tourists.get(androidId);
                    if (device == null) {
                        device = r.header("device-id") != null ? r.header("device-id") : token();
                        tourists.put(androidId, device);
                    }
                    return Response.ok(new JSONObject().put("device_id", device));
                }
            }
        });

        route("pay/getCatalog", new Handler() {
            @Override
            public Response handle(Request r) throws Exception {
                return Response.ok(new JSONObject().put("items", catalog()));
            }
        });
        route("pay/getPaymentMethods", new Handler() {
            @Override
            public Response handle(Request r) throws Exception {
                JSONObject body = r.json();
                synchronized (StandInServer.class) {
                    Account account = session(r);
                    if (account == null) {
                        return noSession();
                    }
                    JSONObject item = catalogItem(body.optString("item_id"));
                    if (item == null) {
                        return Response.state(5010, "unknown item", null);
                    }
                    String orderId = body.optString("game_order_id");
                    if (orderId.isEmpty() || !orders.containsKey(orderId)) {
                        orderId = orderId.isEmpty() ? "GO" + (nextOrderId++) : orderId;
                        Order order = new Order(orderId, item.getString("id"), account.id, item.getLong("price"));
                        order.cpOrderId = body.optString("cp_order_id", null);
                        orders.put(orderId, order);
                    }
                    JSONArray methods = new JSONArray();
                    String[][] kinds = {{"Google Play", "GOOGLE_PLAY_STORE"}, {"AliPay", "ALI_PAY"}, {"WeChat Pay", "WECHAT_PAY"},
                            {"WeChat Pay (web)", "WEB_WECHAT_PAY"}, {"AliPay (web)", "WEB_ALI_PAY"}, {"Oppo", "OPPO_PAY"}, {"Vivo", "VIVO_PAY"}};
                    for (int i = 0; i < kinds.length; i++) {
                        JSONObject params = new JSONObject().put("payload", orderId);
                        if ("WEB".equals(kinds[i][1])) {
                            params.put("url", "http://127.0.0.1:" + port + "/pay/web?game_order_id=" + orderId);
                        } else {
                            params.put("store_item_id", item.getString("id")).put("pay_app_package_name", "com.android.vending");
                        }
                        methods.put(new JSONObject().put("display_name", kinds[i][0]).put("currency", item.getString("currency"))
                                .put("price", item.getLong("price")).put("formatted_price", item.getString("formatted_price"))
                                .put("sn", i + 1).put("action", new JSONObject().put("type", kinds[i][1]).put("params", params)));
                    }
                    return Response.ok(new JSONObject().put("game_order_id", orderId).put("payment_methods", methods));
                }
            }
        });
        route("pay/getPaymentParams", new Handler() {
            @Override
            public Response handle(Request r) throws Exception {
                JSONObject body = r.json();
                synchronized (StandInServer.class) {
                    Order order = orders.get(body.optString("game_order_id"));
                    if (order == null) {
                        return Response.state(5010, "unknown order", null);
                    }
                    if (order.paymentId == null) {
                        order.paymentId = "P" + token().substring(0, 12);
                        payments.put(order.paymentId, order);
                    }
                    String method = body.optString("payment_method", body.optString("pay_channel"));
                    JSONObject params = new JSONObject().put("orderInfo", "game_order_id=" + order.gameOrderId)
                            .put("orderNumber", order.paymentId).put("prepayid", order.paymentId)
                            .put("noncestr", token().substring(0, 16)).put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                            .put("sku", order.itemId).put("developer_payload", order.gameOrderId)
                            .put("itemName", order.itemId).put("package", "Sign=WXPay")
                            .put("appid", "wxmergecard").put("partnerid", "standin").put("accessKey", order.paymentId)
                            .put("callbackUrl", "http://127.0.0.1:" + port + "/pay/notify")
                            .put("mweb_url", "http://127.0.0.1:" + port + "/pay/web?payment_id=" + order.paymentId)
                            .put("referer_domain", "http://127.0.0.1:" + port);
                    params.put("sign", sha256(params.toString()));
                    return Response.ok(new JSONObject().put("payment_id", order.paymentId).put("type", method).put("params", params));
                }
            }
        });
        route("pay/validateGooglePlayReceipt", new Handler() {
            @Override
            public Response handle(Request r) throws Exception {
                JSONObject body = r.json();
                JSONObject purchase = new JSONObject(body.getString("purchase_data"));
                if (body.optString("data_signature").isEmpty()) {
                    return Response.state(4001, "missing data_signature", null);
                }
                synchronized (StandInServer.class) {
                    Order order = orders.get(purchase.optString("developerPayload", purchase.optString("obfuscatedProfileId")));
                    if (order == null) {
                        // the store's notice has not reached the game's records yet
                        return Response.state(1022, "order not known yet, try again", null);
                    }
                    pay(order);
                    return Response.ok(new JSONObject().put("game_order_id", order.gameOrderId));
                }
            }
        });
        route("pay/validateAliPayResult", new Handler() {
            @Override
            public Response handle(Request r) throws Exception {
                synchronized (StandInServer.class) {
                    return validatePayment(r, "trade_no");
                }
            }
        });
        route("pay/validateVivoPayResult", new Handler() {
            @Override
            public Response handle(Request r) throws Exception {
                synchronized (StandInServer.class) {
                    return validatePayment(r, "order_number");
                }
            }
        });
        route("pay/validateWechatPayResult", new Handler() {
            @Override
            public Response handle(Request r) throws Exception {
                synchronized (StandInServer.class) {
                    return validatePayment(r, "transaction_id");
                }
            }
        });
        route("pay/consume", new Handler() {
            @Override
            public Response handle(Request r) throws Exception {
                synchronized (StandInServer.class) {
                    Order order = orders.get(r.json().optString("game_order_id"));
                    if (order == null) {
                        return Response.state(5010, "unknown order", null);
                    }
                    if (!order.paid) {
                        return Response.state(1022, "payment not confirmed yet, try again", null);
                    }
                    if (!order.consumed) {
                        order.consumed = true;
                        order.consumeTime = System.currentTimeMillis();
                    }
                    return Response.ok(null);
                }
            }
        });
        route("pay/getPurchasedItems", new Handler() {
            @Override
            public Response handle(Request r) throws Exception {
                synchronized (StandInServer.class) {
                    Account account = session(r);
                    if (account == null) {
                        return noSession();
                    }
                    JSONArray consumables = new JSONArray();
                    JSONArray subscriptions = new JSONArray();
                    for (Order order : orders.values()) {
                        if (order.accountId != account.id || !order.paid) {
                            continue;
                        }
                        JSONObject item = catalogItem(order.itemId);
                        if (item != null && "2".equals(item.optString("type"))) {
                            subscriptions.put(subscription(order, item));
                        } else {
                            JSONObject c = new JSONObject().put("item_id", order.itemId).put("game_order_id", order.gameOrderId)
                                    .put("purchase_time_ms", order.purchaseTime).put("consume_time_ms", order.consumeTime)
                                    .put("consume_state", order.consumed ? 1 : 0);
                            if (order.cpOrderId != null) {
                                c.put("cp_order_id", order.cpOrderId);
                            }
                            consumables.put(c);
                        }
                    }
                    JSONObject data = new JSONObject().put("consumable_items", consumables).put("subscriptions", subscriptions);
                    // signed over the whole envelope without the sign itself
                    JSONObject envelope = new JSONObject().put("state", new JSONObject().put("code", 0).put("message", "ok"))
                            .put("data", data);
                    SignUtils.signJson(envelope, "secret", "YOUR_SIGN_SECRET");
                    data.put("sign", envelope.getString("sign"));
                    envelope.remove("sign");
                    return new Response(200, envelope.toString());
                }
            }
        });
        route("pay/querySubscriptionByReceipt", new Handler() {
            @Override
            public Response handle(Request r) throws Exception {
                JSONObject body = r.json();
                JSONObject receipt = new JSONObject(body.getString("receipt"));
                synchronized (StandInServer.class) {
                    Order order = orders.get(receipt.optString("developerPayload", receipt.optString("obfuscatedProfileId")));
                    JSONObject item = order == null ? null : catalogItem(order.itemId);
                    if (order == null || !order.paid || item == null || !"2".equals(item.optString("type"))) {
                        return Response.state(5010, "no subscription for this receipt", null);
                    }
                    return Response.ok(new JSONObject().put("subscription", subscription(order, item)));
                }
            }
        });

        route("addictionPrevent/heartBeat", new Handler() {
            @Override
            public Response handle(Request r) throws Exception {
                long accumulate = r.json().optLong("accumulate");
                synchronized (StandInServer.class) {
                    Account account = session(r);
                    if (account == null) {
                        return noSession();
                    }
                    account.playedMillis += Math.max(0, accumulate);
                    long idCardTime = account.playedMillis;
                    if (account.idCard != null) {
                        Long before = idCardPlayTime.get(account.idCard);
                        idCardTime = (before == null ? 0 : before) + Math.max(0, accumulate);
                        idCardPlayTime.put(account.idCard, idCardTime);
                    }
                    JSONObject data = new JSONObject().put("total_time", account.playedMillis).put("total_time_idcard", idCardTime);
                    if (account.idCard != null && isMinor(birthdayOf(account.idCard)) && idCardTime >= MINOR_LIMIT_MILLIS) {
                        return Response.state(5025, "play time limit reached", data);
                    }
                    return Response.ok(data);
                }
            }
        });
        route("addictionPrevent/identifyQuery", new Handler() {
            @Override
            public Response handle(Request r) throws Exception {
                synchronized (StandInServer.class) {
                    Account account = session(r);
                    if (account == null) {
                        return noSession();
                    }
                    if (account.idCard == null) {
                        return Response.state(5024, "not verified", null);
                    }
                    String birthday = birthdayOf(account.idCard);
                    Long played = idCardPlayTime.get(account.idCard);
                    if (isMinor(birthday) && played != null && played >= MINOR_LIMIT_MILLIS) {
                        return Response.state(5025, "play time limit reached", new JSONObject().put("birthday", birthday));
                    }
                    return Response.ok(new JSONObject().put("birthday", birthday));
                }
            }
        });
        Handler identify = new Handler() {
            @Override
            public Response handle(Request r) throws Exception {
                JSONObject body = r.json();
                String idCard = body.optString("id_card_num");
                String name = body.optString("real_name").trim();
                String birthday = birthdayOf(idCard);
                synchronized (StandInServer.class) {
                    Account account = session(r);
                    if (account == null) {
                        return noSession();
                    }
                    if (birthday == null || name.length() < 2) {
                        return Response.state(5023, "real name check failed", null);
                    }
                    account.idCard = idCard.toUpperCase();
                    account.realName = name;
                    return Response.state(0, "verified", new JSONObject().put("birthday", birthday));
                }
            }
        };
        route("addictionPrevent/idCardIdentify", identify);
        route("addictionPrevent/realnameAuthentication", identify);
        route("addictionPrevent/paidAmountQuery", new Handler() {
            @Override
            public Response handle(Request r) throws Exception {
                synchronized (StandInServer.class) {
                    Account account = session(r);
                    if (account == null) {
                        return noSession();
                    }
                    long cents = 0;
                    for (Order order : orders.values()) {
                        if (order.accountId == account.id && order.paid) {
                            cents += order.price;
                        }
                    }
                    return Response.ok(new JSONObject().put("amount", String.format(java.util.Locale.US, "%.2f", cents / 100.0)));
                }
            }
        });

        // the log uploader: events (a JSON array) and the server time in seconds
        route("time", new Handler() {
            @Override
            public Response handle(Request r) throws Exception {
                return Response.ok(new JSONObject().put("time", System.currentTimeMillis() / 1000));
            }
        });
        route("clientlog", new Handler() {
            @Override
            public Response handle(Request r) throws Exception {
                return postLog(r);
            }
        });
    }

    private static JSONObject subscription(Order order, JSONObject item) throws JSONException {
        long valid = order.purchaseTime;
        long invalid = valid + item.optLong("period_days", 30) * 24 * 3600 * 1000;
        return new JSONObject().put("item_id", order.itemId).put("game_order_id", order.gameOrderId)
                .put("valid_time_ms", valid).put("invalid_time_ms", invalid)
                .put("state", System.currentTimeMillis() < invalid ? 1 : 0).put("timestamp", System.currentTimeMillis());
    }

    /** Stores each posted event ("clientlog/<partition>") with its partition. */
    static Response postLog(Request r) throws Exception {
        JSONArray events = new JSONArray(r.body);
        String partition = r.path.substring(r.path.lastIndexOf('/') + 1);
        for (int i = 0; i < events.length(); i++) {
            Object event = events.get(i);
            logEvents.add(new JSONObject().put("partition", partition).put("event", event));
        }
        return Response.ok(new JSONObject().put("received", events.length()));
    }
}
