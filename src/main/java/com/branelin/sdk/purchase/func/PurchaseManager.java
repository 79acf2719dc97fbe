/*
 * Coordinates in-app purchases on Android: it loads the item catalog, starts payments through a
 * channel picked from server-supplied payment methods, consumes purchased orders, and polls the
 * server for purchased and subscription items so that listeners hear about changes. One instance
 * comes from getInstance, and init(context) must run before payment, consume or restore calls,
 * because those use the stored context and the poll handler. Login is detected through
 * loginCallback, which prepares the distributor's payment channels, loads the catalog if it is
 * empty, retries consumption of locally marked orders and starts polling if polling was waiting.
 * Each poll runs on the main looper in PollHandler, compares fresh results with unconsumedItemsMap
 * and subscriptionItemsMap, calls the listeners, lengthens the interval and schedules the next
 * poll. Catalog, purchased-item and subscription lookups are answered from caches for 30 seconds
 * after a fetch.
 */
package com.branelin.sdk.purchase.func;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.base.util.LogUtil;
import com.base.util.StringUtil;
import com.base.util.ThreadUtil;
import com.base.util.io.PreferencesUtil;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.base.AppsFlyerManager;
import com.branelin.sdk.commond.task.ConsumePurchaseTask;
import com.branelin.sdk.commond.task.GetPurchasedItemsTask;
import com.branelin.sdk.commond.task.PurchaseCatalogTask;
import com.branelin.sdk.purchase.RestoreSubscriptionListener;
import com.branelin.sdk.purchase.BranelinSDKPaymentCallback;
import com.branelin.sdk.purchase.BranelinSDKPaymentInfo;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.BranelinSDKPaymentManager;
import com.branelin.sdk.purchase.BranelinSDKPaymentMethods;
import com.branelin.sdk.purchase.BranelinSDKPurchasedItem;
import com.branelin.sdk.purchase.BranelinSDKSubscriptionItem;
import com.branelin.sdk.purchase.BranelinSDKSubscriptionItemUpdatedCallback;
import com.branelin.sdk.purchase.BranelinSDKUnconsumedItemUpdatedCallback;
import com.branelin.sdk.purchase.ali.AliPayChannel;
import com.branelin.sdk.purchase.chn_h5.ChnH5PayLauncher;
import com.branelin.sdk.purchase.google.GooglePayModule;
import com.branelin.sdk.purchase.oppo.OppoPayProvider;
import com.branelin.sdk.purchase.vivo.VivoPayProvider;
import com.branelin.sdk.purchase.wechat.WeChatPayManager;

import app.account.LoginManager2;
import app.sdkinfo.SdkInfo;
import account.cache.GameAccount;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PurchaseManager {

  /**
   * Cache lifetime in milliseconds, shared by the catalog, purchased-item and subscription
   * lookups.
   */
  private static final int CACHE_TTL_MS = 30_000;

  /**
   * Delay before the next poll. It starts at 1 s and resetPolling puts it back to 1 s.
   * updatePollInterval fixes it at 3 s in frequent mode, and otherwise adds 15 s up to 180 s:
   * 1000, 16000, 31000 and so on, with the twelfth increase (181000) capped at 180000.
   */
  private int pollIntervalMs = 1000;
  /**
   * True during the 60 s window opened by startFrequentPolling. It is cleared by that window's
   * timer or by release.
   */
  private boolean frequentPolling;
  /**
   * Makes init run only once per instance.
   */
  private boolean initialized;
  /**
   * Set once either update listener is registered. resetPolling and startFrequentPolling only
   * reschedule the poll while it is true.
   */
  private boolean listening;
  /**
   * True while the first poll is held back until login. loginCallback.onComplete clears it and
   * posts the poll.
   */
  private boolean waitingForLogin;
  /**
   * Set by the first startQueryPolling call so that later calls do nothing.
   */
  private boolean pollingStarted;
  /**
   * The fetch timestamps start at 0, so the first lookup of each kind always goes to the server.
   */
  private long lastCatalogFetchTime;
  private long lastPurchasedFetchTime;
  private long lastSubscriptionFetchTime;
  /**
   * Character used by requestPurchasedItems when its caller passes a blank id. It is set by
   * listener registration, by startQueryPolling or on login.
   */
  private String characterId;

  private Context context;
  /**
   * Created in init and bound to the main looper; it carries the poll messages.
   */
  private PollHandler pollHandler;
  /**
   * The no-argument Handler constructor binds to the looper of the thread that first calls
   * getInstance. It only carries the 60 s frequent-polling timer.
   */
  private Handler mainHandler;

  @SuppressLint("StaticFieldLeak")
  private static PurchaseManager instance = null;

  /**
   * Last purchased and subscription lists. They are returned within the cache lifetime and
   * replaced on the main thread when a fetch with a matching callback succeeds.
   */
  private List<BranelinSDKPurchasedItem> purchasedItemsCache;
  private List<BranelinSDKSubscriptionItem> subscriptionItemsCache;

  /**
   * 此列表缓存，是为了拉取新的已购未消耗数据时，比对是否更新过
   */
  private Map<String, BranelinSDKSubscriptionItem> subscriptionItemsMap;
  /**
   * Unconsumed orders keyed by SDK order id. Polling adds orders it has not seen,
   * updateUnconsumedCache rebuilds the map after a consume, and registering the unconsumed
   * listener empties it, so every current unconsumed order counts as new on the next poll.
   */
  private Map<String, BranelinSDKPurchasedItem> unconsumedItemsMap;

  private BranelinSDKSubscriptionItemUpdatedCallback subscriptionListener;
  private BranelinSDKUnconsumedItemUpdatedCallback unconsumedListener;

  // payment
  List<BranelinSDKPaymentItemDetails> paymentItems;
  Map<String, Integer> itemIndexMap;

  /**
   * Creates the instance lazily on first use; that first call also fixes mainHandler's looper.
   */
  public static PurchaseManager getInstance() {
    if (instance == null) {
      instance = new PurchaseManager();
    }
    return instance;
  }

  private PurchaseManager() {
    mainHandler = new Handler();
    purchasedItemsCache = new ArrayList<>();
    subscriptionItemsCache = new ArrayList<>();
    unconsumedItemsMap = new HashMap<>();
    subscriptionItemsMap = new HashMap<>();

    paymentItems = new ArrayList<>();
    itemIndexMap = new HashMap<>();
  }

  /**
   * Being logged in means only that LoginManager2 reports a current account.
   */
  private boolean isLoggedIn() {
    return LoginManager2.getInstance().getCurrentAccount() != null;
  }

  /**
   * Called at most once per poll round, through PollHandler.updatePollIntervalOnce, after a
   * successful fetch. Frequent mode pins the delay at 3 s instead of growing it.
   */
  private void updatePollInterval() {
    if (frequentPolling) {
      LogUtil.d("轮询时间3秒");
      pollIntervalMs = 3000;
    } else {
      LogUtil.d("轮询时间增加15秒");
      pollIntervalMs += 15 * 1000;
      if (pollIntervalMs > 180 * 1000) {
        pollIntervalMs = 180 * 1000;
      }
    }
  }

  /**
   * Brings polling back to a 1 s delay after server-side activity such as a verified receipt or a
   * restored subscription. Queued polls are dropped first, so only the new one remains.
   */
  public void resetPolling() {
    pollIntervalMs = 1000;
    if (listening) {
      pollHandler.removeCallbacksAndMessages(null);
      pollHandler.sendEmptyMessageDelayed(0, pollIntervalMs);
    }
  }

  /**
   * Opens a 60 s window in which each round waits 3 s. Every call posts its own reset timer, so
   * the window ends 60 s after the earliest of overlapping calls.
   */
  public void startFrequentPolling() {
    frequentPolling = true;
    mainHandler.postDelayed(
        new Runnable() {
          @Override
          public void run() {
            LogUtil.d("1分钟频繁轮询时间到，恢复正常15秒增值轮询");
            frequentPolling = false;
          }
        },
        60 * 1000);

    // A zero delay makes the next poll run at once; after that poll succeeds, updatePollInterval
    // turns the delay into 3000 ms because frequent mode is on.
    pollIntervalMs = 0;
    if (listening) {
      pollHandler.removeCallbacksAndMessages(null);
      pollHandler.sendEmptyMessageDelayed(0, pollIntervalMs);
    }
  }

  /**
   * Reached when a poll fails with domain code 5006. release stops all polling, and re-adding
   * loginCallback lets onComplete restart it. The guard prevents a second teardown and
   * registration when both poll callbacks fail in the same round.
   */
  public void waitForLogin() {
    if (waitingForLogin) {
      return;
    }
    release();
    waitingForLogin = true;
    LoginManager2.getInstance().addListener(loginCallback);
  }

  /**
   * The fetch path passes the callback only as the subscription callback, so it only refreshes
   * subscriptionItemsCache. A blank cId falls back to the current account's game account id.
   */
  public void getSubscriptionItems(
      String cId, BranelinSDKCallback<List<BranelinSDKSubscriptionItem>> callback) {
    if (!isLoggedIn()) {
      callback.failure(
          BranelinSDKError.newBuilder(10049)
              .setCodeString("SDKIsNotLoggedIn")
              .setDomain("SDKErrorDomainSDKClient")
              .build());
      return;
    }
    // Final copy so that the anonymous map below can capture the caller's id, which may be blank.
    final String charIdCopy = cId;
    final GameAccount account = LoginManager2.getInstance().getCurrentAccount();
    long now = System.currentTimeMillis();
    // The timestamp is updated only when a fetch is made, so the cache serves for 30 s after each
    // fetch. The first call always fetches because the field starts at 0.
    long delta = now - lastSubscriptionFetchTime;
    if (delta > CACHE_TTL_MS) {
      lastSubscriptionFetchTime = now;
      requestPurchasedItems(StringUtil.isBlank(cId) ? account.getGameAccountId() : cId, null, callback);
    } else {
      LogUtil.d("Pull subscription items from the cache");
      if (callback != null) {
        ThreadUtil.runOnMainThread(
            new Runnable() {
              @Override
              public void run() {
                // Hands over the cache list itself, so a later fetch that clears and refills it
                // changes what the caller holds.
                callback.success(subscriptionItemsCache);
              }
            });
      }
      BranelinSDKEvents.logSDKInfo(
          "SDK_subscriptionItemsReturnCache",
          new HashMap<String, String>() {
            {
              put("characterID", charIdCopy);
            }
          },
          new BranelinSDKModuleInfo("sdk", "purchase"));
    }
  }

  /**
   * Goes through getPurchasedItems, so it shares that method's cache and fetch timing, then keeps
   * only items in consume state 0. For example, fetched states 0, 1, 0 give a two-item list.
   */
  public void getUnconsumedItems(
      String cId, final BranelinSDKCallback<List<BranelinSDKPurchasedItem>> listener) {
    if (!isLoggedIn()) {
      listener.failure(
          BranelinSDKError.newBuilder(10049)
              .setCodeString("SDKIsNotLoggedIn")
              .setDomain("SDKErrorDomainSDKClient")
              .build());
      return;
    }
    getPurchasedItems(
        cId,
        new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
          @Override
          public void failure(BranelinSDKError e) {
            if (listener != null) {
              listener.failure(e);
            }
          }

          @Override
          public void success(List<BranelinSDKPurchasedItem> data) {
            if (listener != null) {
              List<BranelinSDKPurchasedItem> filtered = new ArrayList<>();
              for (BranelinSDKPurchasedItem item : data) {
                // Consume state 0 is what this class treats as unconsumed everywhere, including
                // the poll and updateUnconsumedCache.
                if (item.getConsumeState() == 0) {
                  filtered.add(item);
                }
              }
              listener.success(filtered);
            }
          }
        });
  }

  /**
   * Stores the context, creates the main-looper poll handler and listens for login. If login
   * already happened, it loads the catalog and runs onComplete directly; onComplete also removes
   * the listener added just before.
   */
  public void init(Context context) {
    if (initialized) {
      return;
    }
    initialized = true;
    this.context = context;
    pollHandler = new PollHandler(this);

    LoginManager2.getInstance().addListener(loginCallback);
    if (isLoggedIn()) {
      requestPriceList(null, null);
      loginCallback.onComplete();
    }
    // Runs after onComplete. When already logged in, waitingForLogin is still false, so onComplete
    // posted nothing and this posts the first poll. When not logged in, this sets waitingForLogin,
    // so the later onComplete posts it.
    startQueryPolling();
    PaymentMethodsManager.getInstance().init(context);
    BranelinSDKEvents.logSDKInfo("SDK_paymentInit", new BranelinSDKModuleInfo("sdk", "purchase"));
  }

  /**
   * Returns the literal text "null" for an id missing from the catalog or for a null catalog
   * entry.
   */
  public String getItemDisplayName(String itemID) {
    Integer index = itemIndexMap.get(itemID);
    if (index == null) {
      return "null";
    }
    BranelinSDKPaymentItemDetails item = paymentItems.get(index.intValue());
    return (item != null) ? item.getDisplayName() : "null";
  }

  /**
   * Emptying the map makes the next poll treat every current unconsumed order as new. The listener
   * then receives all of them that carry no pending-consume marker.
   */
  public void setUnconsumedItemUpdatedListener(
      final String cId, BranelinSDKUnconsumedItemUpdatedCallback listener) {
    // The last id passed wins; a mismatch with the other listener's id is only logged.
    updateCharacterId(cId);
    listening = true;
    unconsumedListener = listener;
    unconsumedItemsMap.clear();
    BranelinSDKEvents.logSDKInfo(
        "SDK_setUnconsumedItemUpdatedListener",
        new HashMap<String, String>() {
          {
            put("characterID", cId);
          }
        },
        new BranelinSDKModuleInfo("sdk", "purchase"));
  }

  /**
   * Returns silently when logged out. The order id is written to preferences before the server
   * call and removed only on success. While it is present, polling leaves the order out of
   * listener reports and loginCallback retries the consume after the next login.
   */
  public void consumePurchasedItem(final String orderId) {
    if (!isLoggedIn()) {
      return;
    }
    PreferencesUtil.putString(context, orderId, orderId);
    ConsumePurchaseTask task = new ConsumePurchaseTask();
    task.consume(
        orderId,
        new ConsumePurchaseTask.ConsumeCallback() {
          @Override
          public void onConsumed() {
            BranelinSDKEvents.logSDKInfo(
                "SDK_consumePurchasedSuc",
                new HashMap<String, String>() {
                  {
                    put("sdkOrderId", orderId);
                  }
                },
                new BranelinSDKModuleInfo("sdk", "purchase"));
            LogUtil.d("SDK consumed success");
            // Clearing the marker on success lets loginCallback skip this order from now on.
            PreferencesUtil.removeKey(context, orderId);

            // 消耗商品成功后重新请求已购商品列表，并用返回数据更新内部未消耗缓存
            requestPurchasedItems(
                null,
                new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
                  @Override
                  public void success(List<BranelinSDKPurchasedItem> purchasedItems) {
                    LogUtil.d("Update unconsumed item cache success");
                    updateUnconsumedCache(purchasedItems);
                  }

                  @Override
                  public void failure(BranelinSDKError e) {
                  }
                },
                null);
          }

          @Override
          public void onFail(BranelinSDKError e) {
            BranelinSDKEvents.logSDKError(
                "SDK_consumePurchasedFail",
                new HashMap<String, String>() {
                  {
                    put("sdkOrderId", orderId);
                  }
                },
                e,
                new BranelinSDKModuleInfo("sdk", "purchase"));
            LogUtil.e("SDK consumed fail：" + e.toString());
          }
        });
    BranelinSDKEvents.logSDKInfo(
        "SDK_willConsumePurchasedItem",
        new HashMap<String, String>() {
          {
            put("sdkOrderId", orderId);
          }
        },
        new BranelinSDKModuleInfo("sdk", "purchase"));
  }

  /**
   * Emptying the map makes the next poll report every current subscription as updated.
   */
  public void setSubscriptionItemUpdatedListener(
      final String cId, BranelinSDKSubscriptionItemUpdatedCallback listener) {
    updateCharacterId(cId);
    listening = true;
    subscriptionListener = listener;
    subscriptionItemsMap.clear();
    BranelinSDKEvents.logSDKInfo(
        "SDK_setSubscriptionItemUpdatedListener",
        new HashMap<String, String>() {
          {
            put("characterID", cId);
          }
        },
        new BranelinSDKModuleInfo("sdk", "purchase"));
  }

  /**
   * Restoration goes through GooglePayModule.startSubscriptions whatever the distributor.
   */
  public void restoreSubscription(final RestoreSubscriptionListener restoreListener) {
    if (!isLoggedIn() && restoreListener != null) {
      restoreListener.restoreFailed(
          BranelinSDKError.newBuilder(10049)
              .setCodeString("SDKIsNotLoggedIn")
              .setDomain("SDKErrorDomainSDKClient")
              .build());
      return;
    }
    GooglePayModule.getInstance()
        .startSubscriptions(
            context,
            new GooglePayModule.PaymentCallback() {
              @Override
              public void onSuccess() {
                if (restoreListener != null) {
                  restoreListener.restoreSuccess();
                }

                LogUtil.d("订阅恢复成功---重置轮询时间");
                // Polls again within 1 s so that restored subscriptions reach the listener soon;
                // this only happens while a listener is registered.
                resetPolling();
              }

              @Override
              public void onFail(BranelinSDKError e) {
                if (restoreListener != null) {
                  restoreListener.restoreFailed(e);
                }
              }
            });
  }

  /**
   * Uses the cache only when the catalog is loaded and less than 30 s have passed. A fetch at t=0
   * followed by a call at t=20000 is answered from the cache, while a call at t=40000 fetches.
   * Null itemIDs stands for the whole catalog.
   */
  public void fetchPaymentItemDetails(
      final String[] itemIDs, final BranelinSDKCallback<List<BranelinSDKPaymentItemDetails>> callback) {

    // Same timestamp rule, and the cache is used only when the catalog is non-empty. Cached
    // results are filtered to itemIDs by getItemDetails.
    long now = System.currentTimeMillis();
    long delta = now - lastCatalogFetchTime;
    if (delta < CACHE_TTL_MS && paymentItems.size() > 0) {
      if (callback != null) {
        ThreadUtil.runOnMainThread(
            new Runnable() {
              @Override
              public void run() {
                callback.success(getItemDetails(itemIDs));
              }
            });
      }
      BranelinSDKEvents.logSDKInfo("SDK_paymentItemDetailsFetchFrequently", new BranelinSDKModuleInfo("sdk", "purchase"));
    } else {
      // The timestamp is set before the request finishes, so calls within the next 30 s use
      // whatever catalog is present, if it is non-empty.
      lastCatalogFetchTime = now;
      requestPriceList(itemIDs, callback);
    }
    BranelinSDKEvents.logSDKInfo("SDK_fetchPaymentItemDetailsCalled", new BranelinSDKModuleInfo("sdk", "purchase"));
  }

  /**
   * The fetch path passes the callback only as the purchased callback. A blank cId falls back to
   * the current account's game account id.
   */
  public void getPurchasedItems(
      String cId, BranelinSDKCallback<List<BranelinSDKPurchasedItem>> callback) {
    if (!isLoggedIn()) {
      callback.failure(
          BranelinSDKError.newBuilder(10049)
              .setCodeString("SDKIsNotLoggedIn")
              .setDomain("SDKErrorDomainSDKClient")
              .build());
      return;
    }
    final String charIdCopy = cId;
    final GameAccount account = LoginManager2.getInstance().getCurrentAccount();
    long now = System.currentTimeMillis();
    // Same timestamp rule as getSubscriptionItems, with its own timestamp; only
    // purchasedItemsCache is refreshed by the fetch.
    long delta = now - lastPurchasedFetchTime;
    if (delta > CACHE_TTL_MS) {
      lastPurchasedFetchTime = now;
      requestPurchasedItems(StringUtil.isBlank(cId) ? account.getGameAccountId() : cId, callback, null);
    } else {
      LogUtil.d("Pull purchased items from the cache");
      if (callback != null) {
        ThreadUtil.runOnMainThread(
            new Runnable() {
              @Override
              public void run() {
                callback.success(purchasedItemsCache);
              }
            });
      }
      BranelinSDKEvents.logSDKInfo(
          "SDK_purchasedItemsReturnCache",
          new HashMap<String, String>() {
            {
              put("characterID", charIdCopy);
            }
          },
          new BranelinSDKModuleInfo("sdk", "purchase"));
    }
  }

  /**
   * Loads the full catalog from the server and hands the caller only the requested ids through
   * getItemDetails. Both success and failure reach the caller on the main thread.
   */
  private void requestPriceList(
      final String[] itemIDs,
      final BranelinSDKCallback<List<BranelinSDKPaymentItemDetails>> callback) {
    LogUtil.d("Pull the price list from the server");
    PurchaseCatalogTask catalogTask = new PurchaseCatalogTask();
    catalogTask.fetchCatalog(
        new PurchaseCatalogTask.PurchaseCatalogCallback() {
          @Override
          public void onSuccess(List<BranelinSDKPaymentItemDetails> items) {
            LogUtil.d("Get the price list success：" + items);
            BranelinSDKEvents.logSDKInfo("SDK_getCatalogSuc", new BranelinSDKModuleInfo("sdk", "purchase"));
            // List and index map are rebuilt together under a lock on the
            // BranelinSDKPaymentManager class object. Positions follow server order; with a
            // duplicate id, the later position wins in the map: A, B, A gives A→2, B→1.
            synchronized (BranelinSDKPaymentManager.class) {
              paymentItems.clear();
              itemIndexMap.clear();

              int index = 0;
              for (BranelinSDKPaymentItemDetails item : items) {
                paymentItems.add(item);
                itemIndexMap.put(item.getItemID(), index++);
              }

              if (callback != null) {
                ThreadUtil.runOnMainThread(
                    new Runnable() {
                      @Override
                      public void run() {
                        callback.success(getItemDetails(itemIDs));
                      }
                    });
              }
            }
          }

          @Override
          public void onFail(final BranelinSDKError e) {
            BranelinSDKEvents.logSDKError(
                "SDK_getCatalogFail",
                new HashMap<String, String[]>() {
                  {
                    // Logs the requested ids, which may be null for a full-catalog request.
                    put("itemIDs", itemIDs);
                  }
                },
                e,
                new BranelinSDKModuleInfo("sdk", "purchase"));

            if (callback != null) {
              ThreadUtil.runOnMainThread(
                  new Runnable() {
                    @Override
                    public void run() {
                      callback.failure(e);
                    }
                  });
            }
          }
        });
  }

  /**
   * Drops the login listener and every queued poll and timer, and ends frequent mode with its
   * timer, but keeps caches and other flags. Because
   * pollingStarted stays true, startQueryPolling will not restart polling.
   */
  public void release() {
    LoginManager2.getInstance().removeListener(loginCallback);
    if (pollHandler != null) {
      pollHandler.removeCallbacksAndMessages(null);
    }
    if (mainHandler != null) {
      mainHandler.removeCallbacksAndMessages(null);
      // The frequent window is closed here because its reset timer was removed from mainHandler
      // above.
      frequentPolling = false;
    }
  }

  /**
   * Checks run in order: payments disabled in SdkInfo, logged out, blank item id (throws), then
   * default character and region, then the item must be in the loaded catalog.
   * PaymentMethodsManager then offers methods, and onMethodSelected starts the matching channel.
   */
  public void startPayment(final BranelinSDKPaymentInfo payment,
                           final BranelinSDKPaymentCallback callback) {
    // The disable flag defaults to false when SdkInfo has no value.
    boolean flag = SdkInfo.getBoolean(SdkInfo.SdkInfoKey.KEY_DISABLE_PURCHASE,false,context);
    if (flag) {

      if (callback != null) {
        callback.paymentFailed(payment,BranelinSDKError.newBuilder(10051)
            .setCodeString("SDKNotAllowedPayment")
            .setDomain("SDKErrorDomainSDKClient")
            .build());
      }

      return;
    }

    if (!isLoggedIn()) {
      callback.paymentFailed(
          payment,
          BranelinSDKError.newBuilder(10049)
              .setCodeString("SDKIsNotLoggedIn")
              .setDomain("SDKErrorDomainSDKClient")
              .build());
      return;
    }

    if (StringUtil.isBlank(payment.getItemID())) {
      // A missing item id is treated as a programming error and thrown, not passed to the
      // callback.
      throw new IllegalArgumentException("BranelinSDKPaymentInfo.itemID must be set");
    }

    if (StringUtil.isBlank(payment.getCharacterID())) {
      // An empty character id defaults to the game account id of the current login.
      payment.setCharacterID(LoginManager2.getInstance().getCurrentAccount().getGameAccountId());
    }
    // An empty region defaults to the country of the device's primary locale;
    // Build.VERSION_CODES.N and later expose a locale list, older versions a single locale.
    if (StringUtil.isBlank(payment.getRegion())) {
      Locale locale;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        locale = context.getResources().getConfiguration().getLocales().get(0);
      } else {
        locale = context.getResources().getConfiguration().locale;
      }
      payment.setRegion(locale.getCountry());
    }

    // The catalog must already be loaded by init, login or fetchPaymentItemDetails; otherwise
    // every item is rejected with 10051.
    if (!itemIndexMap.containsKey(payment.getItemID())) {
      callback.paymentFailed(
          payment,
          BranelinSDKError.newBuilder(10051)
              .setCodeString("item id illegal!")
              .setDomain("SDKErrorDomainSDKClient")
              .build());
      return;
    }

    final int index = itemIndexMap.get(payment.getItemID());
    final BranelinSDKPaymentItemDetails itemDetails = paymentItems.get(index);
    // A null catalog entry is only logged and the callback is not called, but the
    // SDK_startPaymentCalled event below is still logged.
    if (itemDetails != null) {

      PaymentMethodsManager.getInstance().requestPaymentMethods(context, itemDetails, payment, new PaymentMethodsManager.PaymentCallback() {
        @Override
        public void onResult(boolean isSuccess, BranelinSDKError e) {
          // Success here only means the method list arrived; the payment goes on in
          // onMethodSelected.
          if (isSuccess) {
            LogUtil.d("Get payment list success");
          } else {
            if (callback != null) {
              callback.paymentFailed(payment, e);
            }
          }
        }

        @Override
        public void onMethodSelected(String orderId, BranelinSDKPaymentMethods branelinSDKPaymentMethods) {
          LogUtil.d("Payment types：" + branelinSDKPaymentMethods.getType());
          // A store-specific item id from the payment method, when given, replaces the SDK item id
          // for the channel.
          String itemID = StringUtil.isBlank(branelinSDKPaymentMethods.getStoreItemId()) ? payment.getItemID() : branelinSDKPaymentMethods.getStoreItemId();
          BranelinPayInfo info = new BranelinPayInfo(itemID,
              orderId,
              branelinSDKPaymentMethods.getPayload(),
              String.valueOf(branelinSDKPaymentMethods.getPrice()),
              branelinSDKPaymentMethods.getCurrency(),
              payment.getRegion());
          info.setPaymentMethod(branelinSDKPaymentMethods.getType());
          info.setCpOrderId(payment.getCpOrderID());
          info.setItemName(itemDetails.getDisplayName());

          String eventName = null;
          PayLauncher launcher = null;
          // Maps the server's method type to a channel and an event name. Both web types share the
          // H5 launcher. Any other type fails with UnsupportedPaymentType and returns before the
          // launch and the AppsFlyer event.
          switch (branelinSDKPaymentMethods.getType()) {
            case "GOOGLE_PLAY_STORE":
              LogUtil.d("Check google pay");
              launcher = GooglePayModule.getInstance();
              eventName = "GooglePay";

              break;
            case "ALI_PAY":
              LogUtil.d("Check ali pay");
              launcher = AliPayChannel.getInstance();
              eventName = "AliPay";
              break;
            case "WECHAT_PAY":
              LogUtil.d("Check wechat pay");
              launcher = WeChatPayManager.getInstance();
              eventName = "WeChatPay";
              break;
            case "OPPO_PAY":
              LogUtil.d("Check oppo pay");
              launcher = OppoPayProvider.getInstance();
              eventName = "OppoPay";
              break;
            case "VIVO_PAY":
              LogUtil.d("Check vivo pay");
              launcher = VivoPayProvider.getInstance();
              eventName = "VivoPay";
              break;
            case "WEB_WECHAT_PAY":
            case "WEB_ALI_PAY":
              LogUtil.d("Check chn h5 pay");
              launcher = ChnH5PayLauncher.getInstance();
              eventName = "ChnH5Pay";
              break;
            default:
              LogUtil.e("Unsupported payment type：" + branelinSDKPaymentMethods.getType());
              if (callback != null) {
                callback.paymentFailed(payment, BranelinSDKError.newBuilder(10051)
                    .setCodeString("UnsupportedPaymentType")
                    .setDomain("SDKErrorDomainSDKClient")
                    .build());
              }
              return;
          }
          // Catalog type "1" is passed to the channel as consumable; every other type counts as a
          // subscription here and in the event below.
          PurchaseManager.this.launchPaymentChannel(launcher, eventName, info, itemDetails.getType().equals("1"), payment, callback, orderId);

          // 收集购买类型
          Map<String, Object> params = new HashMap<>();
          params.put("af_content_type", itemDetails.getType().equals("1") ? "consume" : "subs");//商品类型 consume 普通商品  subs 订阅商品
          params.put("af_content_id", itemDetails.getItemID());
          params.put("af_content", itemDetails.getDisplayName());
          params.put("af_currency", itemDetails.getCurrency());
          params.put("af_quantity", 1);
          params.put("af_price", itemDetails.getPrice());
          params.put("af_order_id", orderId);
          // Records an add_to_cart event with one unit at catalog price once the channel has been
          // asked to pay.
          AppsFlyerManager.logTrackedEvent(context,"add_to_cart", params);
        }

        @Override
        public void onError(BranelinSDKError e) {
          if (callback != null) {
            callback.paymentFailed(payment, e);
          }
        }
      });
    } else {
      LogUtil.e("itemId is not exist");
    }
    // Logged after the method request is issued, whether or not the catalog entry was found.
    BranelinSDKEvents.logSDKInfo(
        "SDK_startPaymentCalled",
        new HashMap<String, String>() {
          {
            put("itemID", payment.getItemID());
            put("cpOrderId", payment.getCpOrderID());
            put("price", payment.getPrice());
            put("currency", payment.getCurrency());
            put("characterName", payment.getCharacterName());
            put("characterID", payment.getCharacterID());
            put("serverName", payment.getServerName());
            put("serverID", payment.getServerID());
          }
        },
        new BranelinSDKModuleInfo("sdk", "purchase"));
  }

  // -------------------------------------------------------------------------------------------
  private void updateCharacterId(String newCharacterId) {
    if (characterId != null && !characterId.equals(newCharacterId)) {
      LogUtil.e(
          "characterID in SubscriptionItemUpdatedListener and UnconsumedItemUpdatedListener are not the same");
    }
    characterId = newCharacterId;
  }

  /**
   * Keeps the order of itemIDs, skips unknown ids and repeats an entry for a repeated id. Null
   * itemIDs returns the live catalog list itself.
   */
  private List<BranelinSDKPaymentItemDetails> getItemDetails(String[] itemIDs) {
    if (itemIDs != null) {
      List<BranelinSDKPaymentItemDetails> details = new ArrayList<>();
      for (String id : itemIDs) {
        Integer index = itemIndexMap.get(id);
        if (index == null) {
          continue;
        }
        final BranelinSDKPaymentItemDetails item = paymentItems.get(index);
        if (item != null) {
          details.add(item);
        }
      }
      return details;
    } else {
      return paymentItems;
    }
  }

  /**
   * Rebuilds the map from scratch, so consumed orders drop out. If such an order later shows up
   * unconsumed again, polling reports it as new.
   */
  private void updateUnconsumedCache(List<BranelinSDKPurchasedItem> purchasedItems) {
    if (purchasedItems == null) {
      return;
    }
    unconsumedItemsMap.clear();
    for (BranelinSDKPurchasedItem item : purchasedItems) {
      if (item.getConsumeState() == 0) {
        unconsumedItemsMap.put(item.getSdkOrderID(), item);
      }
    }
  }

  /**
   * One server request yields both lists through separate callbacks. Each cache is replaced only
   * when its matching callback is given, on the main thread and just before that callback runs. A
   * failure goes to whichever callbacks are present.
   */
  private void requestPurchasedItems(
          final String cId,
          final BranelinSDKCallback<List<BranelinSDKPurchasedItem>> purchasedCallback,
          final BranelinSDKCallback<List<BranelinSDKSubscriptionItem>> subscriptionCallback) {
    LogUtil.d("Pull purchased items from the server");
    GetPurchasedItemsTask task = new GetPurchasedItemsTask();
    task.getPurchasedItems(
        StringUtil.isBlank(cId) ? characterId : cId,
        new GetPurchasedItemsTask.PurchasedItemsCallback() {
          @Override
          public void onPurchasedItems(final List<BranelinSDKPurchasedItem> items) {
            BranelinSDKEvents.logSDKInfo("SDK_getPurchasedItems_onConsumableSuc", new BranelinSDKModuleInfo("sdk", "purchase"));
            if (purchasedCallback != null) {
              ThreadUtil.runOnMainThread(
                  new Runnable() {
                    @Override
                    public void run() {
                      purchasedItemsCache.clear();
                      purchasedItemsCache.addAll(items);
                      purchasedCallback.success(items);
                    }
                  });
            }
          }

          @Override
          public void onSubscriptionItems(final List<BranelinSDKSubscriptionItem> items) {
            BranelinSDKEvents.logSDKInfo("SDK_getPurchasedItems_onSubscriptionSuc", new BranelinSDKModuleInfo("sdk", "purchase"));
            if (subscriptionCallback != null) {
              ThreadUtil.runOnMainThread(
                  new Runnable() {
                    @Override
                    public void run() {
                      subscriptionItemsCache.clear();
                      subscriptionItemsCache.addAll(items);
                      subscriptionCallback.success(items);
                    }
                  });
            }
          }

          @Override
          public void onFail(final BranelinSDKError e) {
            BranelinSDKEvents.logSDKError(
                "SDK_getPurchasedItemsFail",
                new HashMap<String, String>() {
                  {
                    put("characterID", StringUtil.isBlank(cId) ? characterId : cId);
                  }
                },
                e,
                new BranelinSDKModuleInfo("sdk", "purchase"));
            ThreadUtil.runOnMainThread(
                new Runnable() {
                  @Override
                  public void run() {
                    if (purchasedCallback != null) {
                      purchasedCallback.failure(e);
                    }
                    if (subscriptionCallback != null) {
                      subscriptionCallback.failure(e);
                    }
                  }
                });
          }
        });
  }

  // polling
  private void startQueryPolling() {
    if (pollingStarted) {
      return;
    }

    if (pollHandler != null) {
      pollHandler.removeCallbacksAndMessages(null);
    }
    pollIntervalMs = 1000;
    if (isLoggedIn()) {
      LogUtil.d("The SDK is logged in, query polling is turned on, and it is queried immediately.");
      if (StringUtil.isBlank(this.characterId)) {
        this.characterId = LoginManager2.getInstance().getCurrentAccount().getGameAccountId();
      }
      pollHandler.sendEmptyMessage(0);
    } else {
      LogUtil.d("The SDK is not logged in, waiting for login to open query polling");
      waitingForLogin = true;
    }
    pollingStarted = true;
  }

  // polling handler which detects if subscription items and consumable items
  // have been updated
  private static class PollHandler extends Handler {

    /**
     * Per-round guards: both fetch callbacks call updatePollIntervalOnce and scheduleNextPoll, yet
     * each round should grow the interval once and queue one poll. With a 1000 ms delay, the first
     * success makes it 16000 and schedules at 16000; the second success does neither.
     */
    boolean intervalUpdatePending;
    boolean pollScheduled;
    /**
     * Holds the manager weakly, so queued messages do not keep it reachable; handleMessage skips
     * the round when it is gone.
     */
    private WeakReference<PurchaseManager> ownerRef;

    PollHandler(PurchaseManager owner) {
      super(Looper.getMainLooper());
      ownerRef = new WeakReference<>(owner);
    }

    /**
     * Posts through the owner's pollHandler with the owner's current interval, read at the moment
     * of scheduling.
     */
    void scheduleNextPoll() {
      if (pollScheduled == false) {
        pollScheduled = true;
        ownerRef.get().pollHandler.sendEmptyMessageDelayed(
            0, ownerRef.get().pollIntervalMs);
      }
    }

    void updatePollIntervalOnce() {
      if (!intervalUpdatePending) {
        intervalUpdatePending = true;
        ownerRef.get().updatePollInterval();
      }
    }

    /**
     * Clears both guards first so that the callbacks of this round may schedule again, then
     * fetches purchased and subscription items together; both callbacks are passed, so both caches
     * are refreshed every round.
     */
    @Override
    public void handleMessage(@annotations.NonNullParameter Message msg) {
      intervalUpdatePending = false;
      pollScheduled = false;
      super.handleMessage(msg);
      final PurchaseManager p = ownerRef.get();
      if (p != null) {
        // 拉取消耗型商品
        p.requestPurchasedItems(
            null,
            new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
              @Override
              public void success(List<BranelinSDKPurchasedItem> data) {
                LogUtil.d("轮询中，已购消耗型商品拉取成功：" + data);
                updatePollIntervalOnce();

                // flag becomes true only when some unconsumed order is missing from the map. The
                // listener then gets every unconsumed order without a preference marker, old ones
                // included. With X in the map and X, Y returned unmarked, Y is new and the
                // listener receives X and Y.
                boolean flag = false;
                final List<BranelinSDKPurchasedItem> unConsumePurchaseItem = new ArrayList<>();
                for (BranelinSDKPurchasedItem item : data) {
                  if (item.getConsumeState() == 0) {
                    if (!p.unconsumedItemsMap.containsKey(item.getSdkOrderID())) {
                      p.unconsumedItemsMap.put(item.getSdkOrderID(), item);
                      flag = true;
                    }
                    // Orders with a stored marker are being consumed by consumePurchasedItem, so
                    // they are kept out of the report.
                    if (StringUtil.isBlank(PreferencesUtil.getString(p.context, item.getSdkOrderID()))) {
                      unConsumePurchaseItem.add(item);
                    }
                  }
                }
                LogUtil.d("已购未消耗商品缓存：" + p.unconsumedItemsMap + "---flag:" + flag + "---unConsumePurchaseItem size:" + unConsumePurchaseItem.size());

                if (p.unconsumedListener != null && flag && unConsumePurchaseItem.size() > 0) {
                  p.unconsumedListener.unconsumedItemUpdated(unConsumePurchaseItem);
                  BranelinSDKEvents.logSDKInfo(
                      "SDK_unconsumedItemUpdatedWillCallback",
                      new HashMap<String, List<String>>() {
                        {
                          List<String> orderlist = new ArrayList<>();
                          for (BranelinSDKPurchasedItem order : unConsumePurchaseItem) {
                            orderlist.add(order.getSdkOrderID());
                          }
                          put("sdkOrderID", orderlist);
                        }
                      },
                      new BranelinSDKModuleInfo("sdk", "purchase"));
                }
                scheduleNextPoll();
              }

              @Override
              public void failure(BranelinSDKError e) {
                LogUtil.e("轮询中，已购消耗型商品拉取失败" + e.toString());
                // Domain code 5006 switches to waiting for login instead of scheduling the next
                // poll; polling resumes from loginCallback.onComplete.
                if (e.getDomainCode() == 5006) {
                  p.waitForLogin();
                } else {
                  scheduleNextPoll();
                }
              }
            },
            new BranelinSDKCallback<List<BranelinSDKSubscriptionItem>>() {
              // 拉取订阅型商品
              @Override
              public void success(List<BranelinSDKSubscriptionItem> data) {
                LogUtil.d("轮询中，已购订阅型商品拉取成功：" + data);
                updatePollIntervalOnce();

                boolean flag = false;
                List<BranelinSDKSubscriptionItem> updateItems = new ArrayList<>();
                // An order counts as updated when its id is new or when its valid time, invalid
                // time or state differs from the stored copy. Only those items are reported and
                // stored. With A already stored unchanged and B returned for the first time, only
                // B is delivered.
                for (BranelinSDKSubscriptionItem item : data) {
                  if (!p.subscriptionItemsMap.containsKey(item.getSdkOrderID())) {
                    p.subscriptionItemsMap.put(item.getSdkOrderID(), item);
                    updateItems.add(item);
                    flag = true;
                  } else if (p.subscriptionItemsMap.get(item.getSdkOrderID()) != null
                      && (p.subscriptionItemsMap.get(item.getSdkOrderID()).getValidTime() != item.getValidTime()
                      || p.subscriptionItemsMap.get(item.getSdkOrderID()).getInvalidTime() != item.getInvalidTime()
                      || p.subscriptionItemsMap.get(item.getSdkOrderID()).getState() != item.getState()
                  )) {
                    p.subscriptionItemsMap.put(item.getSdkOrderID(), item);
                    updateItems.add(item);
                    flag = true;
                  }
                }
                LogUtil.d("已购订阅商品缓存：" + p.subscriptionItemsMap + "  flag:" + flag + " update items:" + updateItems);

                if (p.subscriptionListener != null && flag) {
                  p.subscriptionListener.subscriptionItemUpdated(updateItems);
                  BranelinSDKEvents.logSDKInfo(
                      "SDK_subscriptionItemUpdatedWillCallback",
                      new HashMap<String, List<String>>() {
                        {
                          List<String> orderlist = new ArrayList<>();
                          for (BranelinSDKSubscriptionItem order : updateItems) {
                            orderlist.add(order.getSdkOrderID());
                          }
                          put("sdkOrderID", orderlist);
                        }
                      },
                      new BranelinSDKModuleInfo("sdk", "purchase"));
                }
                scheduleNextPoll();
              }

              @Override
              public void failure(BranelinSDKError e) {
                LogUtil.e("轮询中，已购订阅型商品拉取失败" + e.toString());
                // Same handling as the purchased-item failure: 5006 waits for login, any other
                // error keeps polling.
                if (e.getDomainCode() == 5006) {
                  p.waitForLogin();
                } else {
                  scheduleNextPoll();
                }
              }
            });
      }
    }
  }

  /**
   * Runs once per registration because it removes itself first. The distributor text before "__"
   * is a prefix: "DUAOS" maps to GOOGLE_PLAY and "DUA" to CHN_ANDROID. A value without "__", or
   * with it at position 0, is used unchanged.
   */
  private LoginManager2.LoginStateListener loginCallback = new LoginManager2.LoginStateListener() {
    @Override
    public void onComplete() {
      LoginManager2.getInstance().removeListener(this);
      String distributor = SdkInfo.getStringOrDefault(SdkInfo.SdkInfoKey.KEY_DISTRIBUTOR, context, "");
      String DUA = "";
      if (distributor.indexOf("__") > 0) {
        DUA = distributor.split("__")[0];
      }
      LogUtil.d("SDK login finished---distributor：" + distributor);
      if (DUA.equals("DUAOS")) {
        distributor = "GOOGLE_PLAY";
      }
      if (DUA.equals("DUA")) {
        distributor = "CHN_ANDROID";
      }
      PayLauncher launcher1 = null;
      WeChatPayManager launcher2 = null;

      // CHN_ANDROID prepares both Ali and WeChat channels; an unlisted distributor prepares none
      // but still loads the catalog and resumes polling below.
      switch (distributor) {
        case "GOOGLE_PLAY":
          launcher1 = GooglePayModule.getInstance();
          break;
        case "CHN_ANDROID":
          launcher1 = AliPayChannel.getInstance();
          launcher2 = WeChatPayManager.getInstance();
          break;
        case "OPPO":
          launcher1 = OppoPayProvider.getInstance();
          break;
        case "VIVO":
          launcher1 = VivoPayProvider.getInstance();
          break;
        default:
          break;
      }

      // 支付init
      if (launcher1 != null) {
        launcher1.startLoading(context, new PayLauncher.PayCallback() {
          @Override
          public void onStatus(int code) {
            // Status 104 from channel preparation brings polling back to 1 s, like status 104
            // during a payment.
            if (code == 104) {
              LogUtil.d("支付模块初始化，SDK成功调用服务器验证票据接口后将重置间隔时间为1s，且重新加长");
              resetPolling();
            }
          }

          @Override
          public void onError(int code, BranelinSDKError e) {
          }
        });
      }
      if (launcher2 != null) {
        launcher2.startLoading(context, new PayLauncher.PayCallback() {
          @Override
          public void onStatus(int code) {
            if (code == 104) {
              LogUtil.d("支付模块2初始化，SDK成功调用服务器验证票据接口后将重置间隔时间为1s，且重新加长");
              resetPolling();
            }
          }

          @Override
          public void onError(int code, BranelinSDKError e) {
          }
        });
      }

      // Loads the full catalog only if it is still empty, so startPayment can find items.
      if (paymentItems.size() == 0) {
        fetchPaymentItemDetails(null, null);
      }

      // 登录和初始化支付成功的时候，排查用户的已购未消耗商品，主动调用一次消耗操作
      getUnconsumedItems(characterId, new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
        @Override
        public void success(List<BranelinSDKPurchasedItem> items) {
          for (BranelinSDKPurchasedItem item : items) {
            if (PreferencesUtil.containsKey(context, item.getSdkOrderID())) {
              LogUtil.i("sdk主动消耗未消耗成功的订单");
              consumePurchasedItem(item.getSdkOrderID());
            }
          }
        }

        @Override
        public void failure(BranelinSDKError e) {
        }
      });

      // Resumes polling held back by startQueryPolling or waitForLogin, using the current
      // interval, and fills characterId from the account if none was set.
      if (waitingForLogin) {
        if (StringUtil.isBlank(characterId)) {
          GameAccount account = LoginManager2.getInstance().getCurrentAccount();
          characterId = account.getGameAccountId();
        }
        waitingForLogin = false;
        pollHandler.sendEmptyMessageDelayed(/*what=*/ 0, pollIntervalMs);
      }
    }
  };

  /**
   * Turns channel status and error codes into callbacks on the main thread and into poll timing.
   * Status 104 reports processing only for Ali and WeChat but always resets polling. Status 107
   * opens the frequent window, and status 106 resets polling only for Oppo. Error codes 102 and
   * 103 report processing rather than failure; any unlisted code is ignored.
   */
  private void launchPaymentChannel(PayLauncher launcher,
                                    final String eventName,
                                    BranelinPayInfo info,
                                    boolean isConsumable,
                                    final BranelinSDKPaymentInfo paycb,
                                    final BranelinSDKPaymentCallback callback,
                                    final String orderId) {
    launcher.startPay(context, info, isConsumable, new PayLauncher.PayCallback() {
      @Override
      public void onStatus(int code) {
        switch (code) {
          case 104:
            if ((eventName.equals("AliPay") || eventName.equals("WeChatPay")) && callback != null) {
              ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                  callback.paymentProcessing(paycb);
                }
              });
            }
            LogUtil.d("CP调用支付接口，并且SDK成功调用服务器验证票据接口后将重置间隔时间为1s，且重新加长");
            resetPolling();
            break;
          // H5支付调起页面成功
          case 107:
            if (callback != null) {
              ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                  callback.paymentProcessing(paycb);
                }
              });
            }
            LogUtil.d("H5支付调起页面成功，启动频繁轮询机制");
            startFrequentPolling();
            break;
          case 106:
            if (callback != null) {
              ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                  callback.paymentProcessing(paycb);
                }
              });
            }

            if (eventName.equals("OppoPay")) {
              resetPolling();
            }
            break;
          default:
            break;
        }
      }

      @Override
      public void onError(int code, BranelinSDKError error) {
        switch (code) {
          case 101:
          // Error codes 101, 105 and 108 are reported as failures without an extra event.
          case 105:
          case 108:
            if (callback != null) {
              ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                  callback.paymentFailed(paycb, error);
                }
              });
            }
            break;
          case 107:
            if (callback != null) {
              ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                  callback.paymentFailed(paycb, error);
                }
              });
            }

            // The event name is fixed here, whatever the channel.
            BranelinSDKEvents.logSDKError("GoogleQueryProductFail",
                new HashMap<String, String>() {
                  {
                    put("sdkOrderID", orderId);
                  }
                }, error,
                new BranelinSDKModuleInfo("sdk", "purchase"));
            break;
          case 100:
            // 初始化失败
            if (callback != null) {
              ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                  callback.paymentFailed(paycb, error);
                }
              });
            }

            BranelinSDKEvents.logSDKError(eventName + "ApiInitFail",
                new HashMap<String, String>() {
                  {
                    put("sdkOrderID", orderId);
                  }
                }, error,
                new BranelinSDKModuleInfo("sdk", "purchase"));
            break;
          // Error code 102 is reported to the caller as processing, not failure, and logged as a
          // launch failure or timeout event.
          case 102:
            if (callback != null) {
              ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                  callback.paymentProcessing(paycb);
                }
              });
            }
            BranelinSDKEvents.logSDKInfo(eventName + "LaunchFailOrOvertime",
                new HashMap<String, String>() {
                  {
                    put("sdkOrderID", orderId);
                  }
                },
                new BranelinSDKModuleInfo("sdk", "purchase"));
            break;
          case 103:
            if (callback != null) {
              ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                  callback.paymentProcessing(paycb);
                }
              });
            }
            break;
          default:
            break;
        }
      }
    });
  }
}
