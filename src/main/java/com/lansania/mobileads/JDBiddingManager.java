/*
 * Runs server-side bidding for one ad type and merges each winning bid into the local ad
 * waterfall. startAuction looks up the bidding networks configured for each placement of the type,
 * builds a signed JSON request with buildBiddingRequest and posts it to the bidding host. A
 * successful bid is stored in winnerBiddingMap and then compared with the highest price among the
 * ads already loaded in that placement's ad unit group. If the bid wins, or the group is new, it
 * is registered as a synthetic ad unit through mockWaterfallForBidding. The per-type in-progress
 * flag in enabledAdTypes is set after the requests are queued. notifyAuctionCompleted clears it on
 * the main thread and hands the result to the listener.
 */
package com.lansania.mobileads;

import android.content.Context;
import android.util.SparseBooleanArray;

import com.base.device.FingerInfo;
import com.base.util.ThreadUtil;
import com.lansania.common.DefaultAdapterClasses;
import com.lansania.common.LansaNia;
import com.lansania.network.Networking;
import com.lansania.volley.Request;
import com.lansania.volley.Response;
import com.lansania.volley.VolleyError;
import com.lansania.volley.toolbox.JsonObjectRequest;
import com.lansania.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used only through getInstance(), so the two maps below are shared by every auction and every
 * display notification made on it.
 */
public class JDBiddingManager {

    /**
     * 竞价完成回调接口
     */
    public interface AuctionCompletedListener {
        /**
         * 竞价完成
         *
         * @param winnerMessage 竞价结果,为null表示竞价结果为空
         */
        void onAuctionCompleted(com.galvono.BiddingMessage winnerMessage);
    }

    /**
     * Created lazily by the first getInstance() call.
     */
    private static JDBiddingManager instance;

    /**
     * 广告类型对应的竞价结果
     * key : adType
     * value ： adUnitId 对应的竞价结果
     */
    private Map<String, Map<String, com.galvono.BiddingMessage>> winnerBiddingMap = new HashMap<>(3);
    //正在进行的竞价
    private SparseBooleanArray enabledAdTypes = new SparseBooleanArray(3);


    private JDBiddingManager() {
    }

    /**
     * Returns the single shared instance, creating it on the first call.
     */
    public static JDBiddingManager getInstance() {
        if (instance == null) {
            instance = new JDBiddingManager();
        }

        return instance;
    }

    /**
     * 发起竞价
     *
     * @param adType    广告类型
     * @param listener  竞价结果回调
     */
    public void startAuction(final Context context, String placement, final String adType, final AuctionCompletedListener listener) {

        // A second call for a type whose flag is still set returns without ever calling its
        // listener. Unknown ad types all map to index -1, so they share one flag.
        if (isAdTypeEnabled(adType)) {//当前类型正在竞价,忽略
            return;
        }

        try {
                com.galvono.AdEventTracker.logInfo("JDBiddingManager---startAuction");
                // Every placement of this ad type posts to the same /bidding endpoint on the
                // configured host.
                String requestUrl = com.galvono.AdMasterManager.getBiddingHost() + "/bidding";

                // Bidding config is keyed by ad type, then by placement key, and each placement
                // key maps to the JSONArray of bidding networks sent in its request. A null map
                // means nothing is requested, which ends with a null result below.
                Map<String, JSONArray> stringMap = com.galvono.AdMasterManager.getBiddingConfigs().get(adType);
                boolean requested = false;
                if (stringMap != null) {
                    Set<Map.Entry<String, JSONArray>> entries = stringMap.entrySet();
                    for (final Map.Entry<String, JSONArray> entry : entries) {
                        final String placementKey = entry.getKey();
                        // A null placement auctions every configured placement of this type, each
                        // with its own request and its own listener callback. Otherwise only the
                        // matching key is requested.
                        if (placement == null || placement.equals(placementKey)) {
                            com.galvono.AdEventTracker.logError("requestUrl:" + requestUrl);


                            com.galvono.AdEventTracker.logInfo(placementKey + "" + adType + "---bidding:" + entry.getValue().toString());
                            // buildBiddingRequest runs here on the calling thread and writes
                            // tokens into the networkData objects of entry's JSONArray in place. A
                            // JSONException it throws ends up in the outer catch.
                            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(requestUrl, buildBiddingRequest(context, adType, entry.getValue()), new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        // Only a response whose state.code is 0 counts as a bid. A
                                        // missing 'state' or 'data' object throws JSONException,
                                        // which the catch below turns into a null result.
                                        if (response != null && response.getJSONObject("state").getInt("code") == 0) {
                                            com.galvono.AdEventTracker.logLong("bidding response:" + response.toString());


                                            //添加 "bidding-"前缀
                                            String placementAdunitId = "bidding-" + placementKey;
                                            // The synthetic ad unit id is "bidding-" plus the
                                            // placement key, so placement "home" gives
                                            // "bidding-home". JDInterstitalManager rebuilds the
                                            // same id to recognise this unit.
                                            com.galvono.BiddingMessage winMessage = new com.galvono.BiddingMessage(response.getJSONObject("data"));

                                            Map<String, com.galvono.BiddingMessage> messageMap;
                                            // The per-type map is created on the first win. A
                                            // later win for the same placement overwrites the
                                            // earlier message under the same key.
                                            if (winnerBiddingMap.get(adType) == null) {
                                                messageMap = new HashMap<>();
                                            } else {
                                                messageMap = winnerBiddingMap.get(adType);
                                            }

                                            if (messageMap != null) {
                                                messageMap.put(placementAdunitId, winMessage);
                                                winnerBiddingMap.put(adType, messageMap);
                                            }

                                            com.galvono.AdEventTracker.logInfo("winnerBiddingMap:" + winnerBiddingMap);
                                            com.galvono.AdEventTracker.logInfo("第一轮竞价完成---已加载版位：" + com.galvono.AdMasterManager.getPlacementMap());

                                            // The ad unit group holds the ids of the ad units
                                            // competing under this placement. Null means no group
                                            // exists yet.
                                            Set<String> adUnitIds = com.galvono.AdMasterManager.getAdUnitGroups().get(placementKey);


                                            // Interstitial and reward bids get a second round
                                            // against ads that are already loaded. Banners skip
                                            // that round and only join an existing group.
                                            if (!adType.equals("banner")) {
                                                if (adUnitIds != null) {
                                                    //取竞价组中已加载版位的最高价格
                                                    String admobNetwork = winMessage.getNetwork();
                                                    // Starts at 0, so a group with no loaded ads lets
                                                    // any non-negative bid win. The loop keeps the
                                                    // highest loaded price and its network type. For
                                                    // example, loaded prices 1.2 and 0.8 against a bid
                                                    // of 1.0 give a max of 1.2, and the bid loses.
                                                    double admobMaxPrice = 0D;
                                                    Iterator<String> adUnitIterator = adUnitIds.iterator();
                                                    while (adUnitIterator.hasNext()) {
                                                        String adUnitId = adUnitIterator.next();
                                                        com.galvono.LoadedAdMessage adResponse = com.galvono.AdMasterManager.getPlacementMap().get(adUnitId);
                                                        if (adResponse != null && adResponse.getPrice() > admobMaxPrice) {
                                                            admobMaxPrice = adResponse.getPrice();
                                                            admobNetwork = adResponse.getNetworkType();
                                                        }
                                                    }



                                                    com.galvono.AdEventTracker.logInfo(winMessage.getBiddingPrice() + "---maxPrice:" + admobMaxPrice);
                                                    // Ties go to the bid because the comparison is >=. A
                                                    // winning id joins the shared group set and gets a
                                                    // synthetic ad unit. On a loss nothing is added, and
                                                    // notifyDisplayResult receives the best loaded
                                                    // network and price, which reports a failure unless
                                                    // that network string equals the bid's.
                                                    if (winMessage.getBiddingPrice() >= admobMaxPrice) {//竞价胜利

                                                        //非banner竞价成功，把版位存进竞价组中
                                                        adUnitIds.add(placementAdunitId);

                                                        //添加后面网络作为对比
                                                        mockWaterfallForBidding(placementAdunitId, adType, winMessage);

                                                        // Passes the bid's own network, so
                                                        // notifyDisplayResult finds a match and reports a
                                                        // success.
                                                        notifyDisplayResult(placementAdunitId, adType,winMessage.getNetwork(),winMessage.getBiddingPrice());

                                                    } else {
                                                        //竞价失败

                                                        //非banner竞价失败,不参与竞价组排序
                                                        notifyDisplayResult(placementAdunitId, adType,admobNetwork, admobMaxPrice);

                                                    }
                                                } else {
                                                    // With no group yet, a new group holding only the
                                                    // bidding unit is created, so the bid wins without
                                                    // any comparison.
                                                    Set<String> idSet = new HashSet<>();
                                                    idSet.add(placementAdunitId);
                                                    com.galvono.AdMasterManager.getAdUnitGroups().put(placementKey, idSet);

                                                    //添加后面网络作为对比
                                                    mockWaterfallForBidding(placementAdunitId, adType, winMessage);
                                                    notifyDisplayResult(placementAdunitId, adType,winMessage.getNetwork(),winMessage.getBiddingPrice());

                                                }

                                            } else {
                                                // A banner bid joins an existing group with no price
                                                // check, no synthetic unit and no display result.
                                                // With no group, nothing is stored beyond
                                                // winnerBiddingMap.
                                                if (adUnitIds != null) {//banner，直接加入竞价组
                                                    com.galvono.AdEventTracker.logInfo("banner不参与第二轮竞价");
                                                    adUnitIds.add(placementAdunitId);
                                                }
                                            }

                                            // The listener gets the message whether the bid won or
                                            // lost the second round.
                                            notifyAuctionCompleted(adType, winMessage,listener);

                                        } else {

                                            // A null response or a non-zero state code completes
                                            // with a null result.
                                            com.galvono.AdEventTracker.logError("request fail:" + (response != null ? response.toString() : "response is null"));
                                            notifyAuctionCompleted(adType, null,listener);

                                        }
                                    } catch (Exception e) {
                                        com.galvono.AdEventTracker.logError("JDBiddingManager----startAuction---exception---" + e.toString());
                                        notifyAuctionCompleted(adType, null,listener);
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    com.galvono.AdEventTracker.logError("JDBiddingManager----startAuction---onErrorResponse---" + error.getMessage());
                                    // A network or HTTP failure of the bidding request also
                                    // completes with null.
                                    notifyAuctionCompleted(adType, null,listener);
                                }
                            });

                            // Responses arrive later through the queue's callbacks, each on its
                            // own for its placement.
                            Networking.getRequestQueue(context).add(jsonObjectRequest);
                            requested = true;
                        }
                    }
                }

                //标记adType正在竞价
                setAdTypeEnabled(adType, true);
                // The in-progress flag is set only after every matching request is queued. Each
                // completion, one per requested placement, clears it again. When nothing was
                // requested, the flag is cleared at once on the main thread and null is reported.
                if (!requested) {
                    notifyAuctionCompleted(adType, null, listener);
                }

        } catch (Exception e) {
            // Any exception while building or queuing, such as a JSONException from
            // buildBiddingRequest, reports null. At that point the flag may not have been set.
            com.galvono.AdEventTracker.logError("JDBiddingManager----startAuction---exception---" + e.toString());
            notifyAuctionCompleted(adType, null,listener);
        }
    }

    /**
     * 竞价完成
     *
     * @param adType   广告类型
     * @param listener 竞价结果回调
     */
    private void notifyAuctionCompleted(final String adType, final com.galvono.BiddingMessage message, final AuctionCompletedListener listener) {
        // The listener call and the clearing of the flag are posted together to the main thread,
        // so the flag stays set until this runnable runs. A null listener, as passed by
        // JDInterstitalManager, only clears the flag.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAuctionCompleted(message);
                }
                setAdTypeEnabled(adType, false);
            }
        });
    }


    /**
     * 根据广告类型获取当前广告类型是否正在竞价
     *
     * @param adType reward/interstitial/banner
     * @return 当前广告类型是否正在竞价
     */
    private boolean isAdTypeEnabled(String adType) {
        // Maps the three known types to indices 0 to 2. Any other string uses -1, so all unknown
        // types share one flag. A key that was never set reads false.
        int adTypeIndex;
        switch (adType) {
            case "reward":
                adTypeIndex = 0;
                break;
            case "interstitial":
                adTypeIndex = 1;
                break;
            case "banner":
                adTypeIndex = 2;
                break;
            default:
                adTypeIndex = -1;
                break;
        }

        return enabledAdTypes.get(adTypeIndex);
    }

    /**
     * 设置当前广告类型是否正在竞价
     *
     * @param adType  reward/interstitial/banner
     * @param enabled 当前广告类型是否正在竞价
     */
    private void setAdTypeEnabled(String adType, boolean enabled) {
        // Must use the same mapping as isAdTypeEnabled, or a flag would be set under one index and
        // read under another.
        int adTypeIndex;
        switch (adType) {
            case "reward":
                adTypeIndex = 0;
                break;
            case "interstitial":
                adTypeIndex = 1;
                break;
            case "banner":
                adTypeIndex = 2;
                break;
            default:
                adTypeIndex = -1;
                break;
        }

        enabledAdTypes.put(adTypeIndex, enabled);
    }


    /**
     * 构建竞价请求参数
     *
     * @param biddings 竞价网络
     */
    private JSONObject buildBiddingRequest(Context context, String adType, JSONArray biddings) throws JSONException {
        // Tokens are merged only when both the network array and the token JSON exist. Otherwise
        // the networks are sent as configured. The token JSON is keyed by network name, and each
        // matching network gets its token, plus the value of FingerInfo's getIdfa(), written into
        // its networkData object.
        String advancedBiddingTokensJson = LansaNia.getAdvancedBiddingTokensJson(context);
        if (biddings != null && advancedBiddingTokensJson != null) {
            int length = biddings.length();
            JSONObject jsonObject = new JSONObject(advancedBiddingTokensJson);
            for (int i = 0; i < length; i++) {
                // getString and getJSONObject throw if an entry lacks "network", or, for a matched
                // network, lacks "networkData" or "token". The exception propagates to
                // startAuction.
                JSONObject bidd = biddings.getJSONObject(i);

                String network = bidd.getString("network");

                //匹配Tokens
                if (jsonObject.has(network)) {
                    JSONObject tokenJson = jsonObject.getJSONObject(network);
                    String token = tokenJson.getString("token");
                    String idfa = FingerInfo.getFinger(context).getIdfa();

                    JSONObject networkData = bidd.getJSONObject("networkData");
                    networkData.put("", idfa);
                    networkData.put("bidder_token", token);
                }
            }
        }


        JSONObject requestJson = new JSONObject();

        //bidding参数
        JSONObject bidding_config = new JSONObject();
        // If biddings is null, JSONObject.put stores no "biddings" key, so bidding_config stays
        // empty.
        bidding_config.put("biddings", biddings);
        requestJson.put("bidding_config", bidding_config);

        //广告类型
        if (adType.equals("reward")) {
            // The server name for "reward" differs. Other types are only uppercased on the next
            // line, so "interstitial" is sent as "INTERSTITIAL".
            adType = "REWARDED_VIDEO";
        }
        requestJson.put("ad_type", adType.toUpperCase());

        //广告大小
        JSONObject adSize = new JSONObject();
        // adType has already been rewritten for rewards, so only the exact string "banner" selects
        // the smaller values.
        adSize.put("", adType.equals("banner") ? 50 : 360);
        adSize.put("", adType.equals("banner") ? 320 : 640);
        requestJson.put("ad_size", adSize);

        //签名
        com.galvono.SignUtils.signJsonDefault(requestJson);

        return requestJson;
    }

    /**
     * 创建模拟的adunit数据
     */
    private void mockWaterfallForBidding(String adUnitId, String adType, com.galvono.BiddingMessage message) {
        // Wraps addMockPlacement so that a JSON error while building the synthetic unit is logged
        // and swallowed. The caller still reports the bid result afterwards.
        try {
            addMockPlacement(adType, adUnitId, message.getNetwork(), message.getNetworkData(), message.getBiddingPrice());
        } catch (Exception e) {
            e.printStackTrace();
            com.galvono.AdEventTracker.logError("JDBiddingManager---mockAdWaterFallForBidding---error");
        }
    }

    /**
     * Builds an ad unit JSON with one placement for the winning network, carrying the bid's
     * networkData as custom event data and the bid price. The adapter class name comes from
     * DefaultAdapterClasses for that network and ad type. The unit is registered in
     * AdMasterManager's ad unit settings in the idle state, stamped with the current time.
     */
    @SuppressWarnings("all")
    private void addMockPlacement(String adType, String adunitId, String network, String networkData, double price) throws JSONException {

        String customEventClassName = DefaultAdapterClasses.getClassNameByNetwork(network, adType);

        //创建adunit
        JSONObject adunitData = new JSONObject();
        adunitData.put("adunitId", adunitId);
        adunitData.put("priority", 100);
        {
            JSONArray placements = new JSONArray();
            //创建网络
            {
                JSONObject placementData = new JSONObject();
                placementData.put("network", network);
                placementData.put("versin", 0);
                placementData.put("content", "custom selector");

                JSONObject placementDataJson = new JSONObject();
                placementDataJson.put("content-type", "text/html; charset=UTF-8");
                placementDataJson.put("", 30000);
                placementDataJson.put("x-adtype", "custom");
                placementDataJson.put("x-browser-agent", 0);
                placementDataJson.put("x-custom-event-class-data", networkData);
                placementDataJson.put("x-custom-event-class-name", customEventClassName);
                placementDataJson.put("x-height", 640);
                placementDataJson.put("x-networktype", network);
                placementDataJson.put("x-refreshtime", 60);
                placementDataJson.put("x-width", 360);

                placementData.put("placementData", placementDataJson);

                //版位id
                String dynamicPlacementId = com.galvono.AdEventTracker.getPlacementIdFromJson(network, customEventClassName, networkData);
                // The placement id is derived by AdEventTracker from the network, the adapter
                // class and the network data, not taken from the bid.
                placementData.put("placement", dynamicPlacementId);

                // 价格
                placementData.put("price", price);

                placements.put(placementData);
            }

            adunitData.put("placements", placements);
        }

        com.galvono.AdUnitState mockAdUnitState = new com.galvono.AdUnitState(adunitData, adType, 100, com.galvono.AdMasterManager.waitingTime, com.galvono.AdStatus.AD_STATUS_IDLE, System.currentTimeMillis());
        // put replaces any earlier settings under the same id, so a later win for the same
        // placement overwrites the synthetic unit.
        com.galvono.AdMasterManager.getAdUnitSettings().put(adunitId, mockAdUnitState);
    }


    /**
     * 通知加载结果
     *
     * @param adUnitId 广告单元Id
     * @param network  获取网络名
     * @param price    获取价格
     */
    void notifyDisplayResult(String adUnitId, final String adType, final String network, final double price) {
        // Acts only for an ad unit id that has a stored winning bid for this ad type; any other id
        // returns after logging. A win means the given network string equals the bid's network. So
        // a higher-priced loaded ad of that same network type also counts as a win.
        com.galvono.AdEventTracker.logInfo("JDBiddingManager---notifyDisplayResult---adUnitId:" + adUnitId + "---adType:" + adType + "---network:" + network+winnerBiddingMap);


        Map<String, com.galvono.BiddingMessage> stringBiddingMessageMap = winnerBiddingMap.get(adType);
        if (stringBiddingMessageMap == null) {
            return;
        }

        final com.galvono.BiddingMessage winnerBiddingMessage = stringBiddingMessageMap.get(adUnitId);
        if (winnerBiddingMessage == null) {
            return;
        }
        boolean isWinner = winnerBiddingMessage.getNetwork().equals(network);

        com.galvono.AdEventTracker.logInfo("JDBiddingManager---notifyDisplayResult---最终竞价结果是bidding胜出：" + isWinner );

        // The event carries the type, network and price passed in. On a loss these are the
        // competing loaded ad's values.
        com.galvono.AdEventTracker.sendEvent(isWinner ? "MopubAuctionSuccess" : "MopubAuctionFailed", new HashMap<String, Object>() {
            {
                put("adtype", adType);
                put("network", network);
                put("price", price);
            }
        });


        // For this one network name, the bid carries win and loss notice URLs. ${AUCTION_PRICE} is
        // replaced with the passed price, so 1.5 becomes "1.5". In the loss URL, ${AUCTION_LOSS}
        // is also replaced with "102".
        if (winnerBiddingMessage.getNetwork().equals("facebook")) {

            String requestUrl = "";
            String urlFailed = "";
            try {
                JSONObject bidding = winnerBiddingMessage.getBidding();
                urlFailed = bidding.getString("lurl").replace("${AUCTION_PRICE}", String.valueOf(price)).replace("${AUCTION_LOSS}", "102");
                String nurl = bidding.getString("nurl").replace("${AUCTION_PRICE}", String.valueOf(price));
                requestUrl = nurl;

            } catch (Exception e) {
                // A missing field leaves both URLs empty, because requestUrl is assigned only
                // after both strings are read.
                urlFailed = "";
            }

            // A loss sends the loss URL instead of the win URL.
            if (!isWinner) {
                requestUrl = urlFailed;
            }

            com.galvono.AdEventTracker.logError("requestUrl: " + requestUrl);

            // The notice is a POST whose response and error are only logged.
            StringRequest request = new StringRequest(
                    Request.Method.POST,
                    requestUrl,

                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            com.galvono.AdEventTracker.logInfo("JDBiddingManager------onResponse:" + response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            com.galvono.AdEventTracker.logError("JDBiddingManager---onErrorResponse: " + error);
                        }
                    }
            );

            // Uses the queue overload without a Context, unlike startAuction.
            Networking.getRequestQueue().add(request);
        }
    }

}
