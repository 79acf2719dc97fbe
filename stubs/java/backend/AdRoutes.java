// Stand-in for the ad servers (ad config, ad request, reward completion, click tracking, bidding
// exchange with its win/loss notices) that the project's ad SDK calls. Part of the stand-in back
// end: StandInServer registers these paths through register(HttpServer).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad back end. It keeps an ad inventory per game (ad units with their placement waterfalls,
 * entries, bidding groups, limits) and answers from it:
 * - GET /ad/config?game_id=&puid= : the game's inventory; POST /ad/config?game_id= stores one.
 * - GET /m/ad?id=&w= : placement w of the unit's waterfall as an ad answer, with the URL of the
 *   next placement to fail over to, the click-tracking URL (carrying the prices) and the reward
 *   completion URL.
 * - GET /m/rcv : records a completed reward; GET /m/aclk : records a click.
 * - POST /bidding : a first-price auction among the bidders that sent a token; the networks' bids
 *   are the exchange's bid table. GET/POST /bidding/win and /bidding/loss record the notices.
 */
public class AdRoutes {
    private static final Map<String, JSONObject> inventories = new HashMap<>();
    /** Bid of each network, by ad type, as the exchange has them. */
    private static final Map<String, Map<String, Double>> bidTable = new HashMap<>();
    public static final List<String> completions = Collections.synchronizedList(new ArrayList<String>());
    public static final List<String> clicks = Collections.synchronizedList(new ArrayList<String>());
    public static final List<String> auctionNotices = Collections.synchronizedList(new ArrayList<String>());

    static {
        try {
            putInventory("mergecard", new JSONObject(defaultInventory()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        setBid("facebook", "INTERSTITIAL", 9.5);
        setBid("facebook", "REWARDED_VIDEO", 7.0);
        setBid("facebook", "BANNER", 0.8);
    }

    public static void register(HttpServer server) {
        server.createContext("/ad/config", new Route() {
            @Override
            JSONObject answer(HttpExchange ex, Map<String, String> q, String body) throws Exception {
                String game = q.get("game_id");
                if ("POST".equals(ex.getRequestMethod())) {
                    putInventory(game, new JSONObject(body));
                    return ok(new JSONObject());
                }
                JSONObject inventory = inventories.get(game);
                return inventory == null ? fail(404, "no ad config for game " + game) : ok(inventory);
            }
        });
        server.createContext("/m/ad", new Route() {
            @Override
            JSONObject answer(HttpExchange ex, Map<String, String> q, String body) throws Exception {
                return adAnswer(base(ex), q.get("id"), q.containsKey("w") ? Integer.parseInt(q.get("w")) : 0);
            }
        });
        server.createContext("/m/rcv", new Route() {
            @Override
            JSONObject answer(HttpExchange ex, Map<String, String> q, String body) {
                completions.add(q.get("id") + ":" + q.get("rcn") + ":" + q.get("rca"));
                return ok(new JSONObject());
            }
        });
        server.createContext("/m/aclk", new Route() {
            @Override
            JSONObject answer(HttpExchange ex, Map<String, String> q, String body) {
                clicks.add(q.get("id") + ":" + q.get("p"));
                return ok(new JSONObject());
            }
        });
        server.createContext("/bidding", new Route() {
            @Override
            JSONObject answer(HttpExchange ex, Map<String, String> q, String body) throws Exception {
                String path = ex.getRequestURI().getPath();
                if (path.endsWith("/win") || path.endsWith("/loss")) {
                    auctionNotices.add(path.substring(path.lastIndexOf('/') + 1) + ":" + q.get("network") + ":" + q.get("price"));
                    return ok(new JSONObject());
                }
                return auction(base(ex), new JSONObject(body));
            }
        });
    }

    public static synchronized void putInventory(String game, JSONObject inventory) {
        inventories.put(game, inventory);
    }

    public static synchronized void setBid(String network, String adType, double price) {
        Map<String, Double> bids = bidTable.get(adType);
        if (bids == null) {
            bids = new HashMap<>();
            bidTable.put(adType, bids);
        }
        bids.put(network, price);
    }

    /** The ad unit's waterfall placement w, in the shape the SDK reads. */
    static synchronized JSONObject adAnswer(String base, String adUnitId, int w) throws JSONException {
        for (JSONObject inventory : inventories.values()) {
            JSONArray units = inventory.getJSONObject("adunits").optJSONArray("reward");
            for (int i = 0; units != null && i < units.length(); i++) {
                JSONObject unit = units.getJSONObject(i);
                if (!unit.getString("adunitId").equals(adUnitId)) {
                    continue;
                }
                JSONArray placements = unit.getJSONArray("placements");
                if (w >= placements.length()) {
                    return fail(204, "no fill");
                }
                JSONObject placement = placements.getJSONObject(w);
                JSONObject pd = placement.getJSONObject("placementData");
                String price = String.valueOf(placement.getDouble("price"));
                JSONObject data = new JSONObject();
                data.put("adunit_id", adUnitId);
                data.put("network_type", pd.getString("x-networktype"));
                data.put("custom_event_class_name", pd.getString("x-custom-event-class-name"));
                data.put("server_extras", new JSONObject(pd.getString("x-custom-event-class-data")));
                data.put("ad_timeout_ms", pd.optInt("x-ad-timeout-ms", 30000));
                data.put("rewarded_currency_name", unit.optString("reward_name"));
                data.put("rewarded_currency_amount", unit.optString("reward_amount"));
                data.put("click_tracking_url", base + "/m/aclk?id=" + adUnitId + "&p=" + placement.getString("placement")
                        + "&r=bid_price%3D" + price + "%26charge_price%3D" + price + "%26");
                data.put("completion_url", base + "/m/rcv?id=" + adUnitId);
                if (w + 1 < placements.length()) {
                    data.put("failover_url", base + "/m/ad?id=" + adUnitId + "&w=" + (w + 1));
                }
                return ok(data);
            }
        }
        return fail(404, "unknown ad unit " + adUnitId);
    }

    /** First price: the highest bid among the bidders that sent a token wins. */
    static synchronized JSONObject auction(String base, JSONObject request) throws JSONException {
        String adType = request.getString("ad_type");
        JSONArray biddings = request.getJSONObject("bidding_config").getJSONArray("biddings");
        Map<String, Double> bids = bidTable.containsKey(adType) ? bidTable.get(adType) : new HashMap<String, Double>();
        JSONObject winner = null;
        double best = -1;
        for (int i = 0; i < biddings.length(); i++) {
            JSONObject bidder = biddings.getJSONObject(i);
            String network = bidder.getString("network");
            JSONObject networkData = bidder.optJSONObject("networkData");
            Double bid = bids.get(network);
            if (networkData == null || networkData.optString("bidder_token").isEmpty() || bid == null) {
                continue;
            }
            if (bid > best) {
                best = bid;
                winner = bidder;
            }
        }
        if (winner == null) {
            return fail(1, "no bid");
        }
        String network = winner.getString("network");
        JSONObject networkData = new JSONObject(winner.getJSONObject("networkData").toString());
        networkData.remove("bidder_token");
        JSONObject bid = new JSONObject();
        bid.put("price", best);
        bid.put("adm", "bid-" + network + "-" + adType + "-" + best);
        bid.put("nurl", base + "/bidding/win?network=" + network + "&price=${AUCTION_PRICE}");
        bid.put("lurl", base + "/bidding/loss?network=" + network + "&price=${AUCTION_PRICE}&reason=${AUCTION_LOSS}");
        JSONObject data = new JSONObject();
        data.put("network", network);
        data.put("networkData", networkData);
        data.put("bid", bid);
        data.put("currency", "USD");
        return ok(data);
    }

    static JSONObject ok(Object data) {
        JSONObject envelope = envelope(0, "ok");
        try {
            envelope.put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return envelope;
    }

    static JSONObject fail(int code, String message) {
        return envelope(code, message);
    }

    private static JSONObject envelope(int code, String message) {
        try {
            return new JSONObject().put("state", new JSONObject().put("code", code).put("message", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base(HttpExchange ex) {
        return "http://127.0.0.1:" + ex.getLocalAddress().getPort();
    }

    private abstract static class Route implements HttpHandler {
        abstract JSONObject answer(HttpExchange ex, Map<String, String> query, String body) throws Exception;

        @Override
        public void handle(HttpExchange ex) throws IOException {
            byte[] out;
            try {
                String body = read(ex.getRequestBody());
                out = answer(ex, query(ex.getRequestURI().getRawQuery()), body).toString().getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                out = fail(500, String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The ad inventory the back end holds for the game of this project at start. */
    private static String defaultInventory() {
        return "{"
                + "\"rule_name\":\"default\",\"road_name\":\"A\",\"ad_model_name\":\"waterfall\","
                + "\"waiting_time\":30000,\"interstitial_cool_down\":0,"
                + "\"forbidden_entries\":[\"vip_room\"],"
                + "\"in_game_params\":{\"double_reward\":\"1\"},"
                + "\"entries\":{\"level_end\":[\"rv-main\",\"int-main\"],\"shop\":[\"rv-main\"],"
                + "\"home\":[\"native-main\",\"banner-main\"],\"bonus\":[]},"
                + "\"adunits\":{"
                + "\"reward\":[{\"adunitId\":\"rv-main\",\"priority\":10,\"reward_name\":\"coins\",\"reward_amount\":\"10\",\"placements\":["
                + placement("toutiao", "rv-901", 8.0, "com.lansania.mobileads.ChuanshanjiaRewardedVideo", "{\\\"codeid\\\":\\\"rv-901\\\",\\\"appid\\\":\\\"5001\\\"}") + ","
                + placement("facebook", "fb-rv-1", 5.0, "com.lansania.mobileads.FacebookRewardedVideo", "{\\\"placement_id\\\":\\\"fb-rv-1\\\"}") + "]}],"
                + "\"interstitial\":[{\"adunitId\":\"int-main\",\"priority\":10,\"placements\":["
                + placement("toutiao", "int-902", 6.0, "com.lansania.mobileads.ChuanshanjiaInterstitial", "{\\\"codeid\\\":\\\"int-902\\\",\\\"appid\\\":\\\"5001\\\"}") + "]}],"
                + "\"banner\":[{\"adunitId\":\"banner-main\",\"priority\":10,\"placements\":["
                + placement("toutiao", "bn-903", 1.0, "com.lansania.mobileads.ChuanshanjiaBanner", "{\\\"codeid\\\":\\\"bn-903\\\",\\\"appid\\\":\\\"5001\\\"}") + "]}],"
                + "\"native\":[{\"adunitId\":\"native-main\",\"priority\":10,\"placements\":["
                + placement("toutiao", "nt-904", 2.0, "com.lansania.mobileads.ChuanshanjiaNative", "{\\\"codeid\\\":\\\"nt-904\\\",\\\"appid\\\":\\\"5001\\\"}") + "]}]},"
                + "\"biddings\":{\"interstitial\":{\"grp-int\":[{\"network\":\"facebook\",\"networkData\":{\"placement_id\":\"fb-int-7\"}}]}},"
                + "\"groups\":{\"grp-int\":[\"int-main\"]},"
                + "\"strategies\":[{\"class\":\"com.lansania.mobileads.ChuanshanjiaRewardedVideo\",\"network\":\"toutiao\",\"reward_cool_down\":0,\"reward_max_daily\":50}],"
                + "\"adapter_configurations\":{\"com.lansania.mobileads.ChuanshanjiaAdapterConfiguration\":{\"appid\":\"5001\"},"
                + "\"com.lansania.mobileads.FacebookAdapterConfiguration\":{\"appid\":\"fb-app\"}}"
                + "}";
    }

    private static String placement(String network, String placement, double price, String cls, String classData) {
        return "{\"network\":\"" + network + "\",\"placement\":\"" + placement + "\",\"price\":" + price
                + ",\"content\":\"custom selector\",\"placementData\":{\"x-networktype\":\"" + network
                + "\",\"x-custom-event-class-name\":\"" + cls + "\",\"x-custom-event-class-data\":\"" + classData
                + "\",\"x-ad-timeout-ms\":30000,\"x-adtype\":\"custom\"}}";
    }
}
