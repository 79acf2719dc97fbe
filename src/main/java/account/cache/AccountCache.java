/*
 * Keeps one process-wide cache of GameAccount entries, keyed by game account id, and stores it in
 * one file in the app's files directory. getInstance creates the single instance and runs
 * initialize once a non-null Context arrives. initialize builds the file path and loads any
 * existing entries; until then filePath stays null and saveToFile returns false. On disk, the
 * accounts map is written as a JSON object of per-account JSON strings, Base64-encoded and then
 * AES-encrypted to a hex string, and loadFromFile reverses these steps. Each change rewrites the
 * whole file.
 */
package account.cache;

import android.content.Context;

import com.base.log.JMData;
import com.base.util.Base64;
import com.base.util.JsonUtil;
import com.base.util.encrypt.AESencryptUtil;
import com.base.util.io.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 缓存账户数据
 */
public class AccountCache {

    /**
     * Also used as the monitor object in initialize.
     */
    private final String fileName = ".a.pt";

    /**
     * Absolute path of the cache file; null until initialize has run with a Context, and
     * saveToFile and clearAccounts check it before touching disk.
     */
    protected String filePath = null;
    private String encryptionKey = null;
    /**
     * Keyed by GameAccount.getGameAccountId; LinkedHashMap keeps insertion order, which
     * getSortedAccounts preserves for accounts with equal login times.
     */
    private LinkedHashMap<String, GameAccount> accounts = new LinkedHashMap<String, GameAccount>();

    /**
     * Held only in memory; neither saveToFile nor loadFromFile touches it, so it starts null in
     * every new process.
     */
    private GameAccount currentAccount = null;

    /**
     * Set to true after the first load attempt even if that attempt threw, so a failed load is not
     * retried.
     */
    Boolean initialized = false;

    static AccountCache instance;

    /**
     * A null context returns before anything is set, so a later call with a real Context still
     * performs the load. The outer check is an unlocked fast path; the inner check keeps two
     * threads from both loading.
     */
    private void initialize(Context context) {

        if (initialized) {
            return;
        }
        if (context == null) {
            return;
        }

        synchronized (fileName) {
            if (!initialized) {
                try {
                    this.encryptionKey = getEncryptionKey(context);
                    filePath = context.getFilesDir().getAbsolutePath() + File.separator + fileName;
                    loadFromFile();
                } catch (Throwable e) {
                    // Errors are only printed; initialization still completes below with whatever
                    // was loaded.
                    e.printStackTrace();
                }

                initialized = true;
            }
        }
    }

    /**
     * 获取AccountCache单例
     *
     * @param context 用于定位缓存文件目录
     * @return
     */
    public static AccountCache getInstance(Context context) {
        // initialize returns at once after setup, so calling it on every access is cheap and lets
        // an instance first obtained with a null Context pick one up later.
        if (instance != null) {
            instance.initialize(context);// 每次调用都会检查
            return instance;
        }

        synchronized (AccountCache.class) {
            if (instance != null) {
                instance.initialize(context);
                return instance;
            }
            instance = new AccountCache();
            instance.initialize(context);

            return instance;
        }
    }

    private AccountCache() {
    }


    /**
     * Returns true both when the file is absent and when it loads, and false when reading,
     * decrypting, decoding or parsing the whole payload throws. Entries are merged into accounts
     * rather than replacing it.
     */
    private boolean loadFromFile() {

        FileInputStream fis = null;

        FileUtils.makeDirs(filePath);

        try {
            fis = new FileInputStream(filePath);
        } catch (FileNotFoundException e) {
            // 缓存文件不存在时视为无缓存数据
        }

        if (fis != null) {
            boolean upgradeAccountJson;
            try {
                AESencryptUtil encryptor = new AESencryptUtil(this.encryptionKey);

                String accountsStr = FileUtils.readFileAsString(fis);

                // Steps run in the reverse order of saveToFile: hex AES ciphertext, then Base64
                // text, then the JSON object of id to account JSON string.
                String decryptedAccountsStr = encryptor.decryptForHexString(accountsStr);

                String decodedAccountsStr = Base64.decode(decryptedAccountsStr, "UTF-8");

                JSONObject obj = new JSONObject(decodedAccountsStr);

                // Taken before the file's entries are merged, so it is true only when accounts
                // already held entries; in that case the merged map is written back once the
                // stream is closed.
                upgradeAccountJson = accounts.size() > 0;

                Iterator<String> it = obj.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    String value = JsonUtil.getString(obj, key, null);

                    try {
                        // Each value is itself a JSON string handed to GameAccount.fromJson; a
                        // failure for one entry is caught here so the remaining entries still
                        // load.
                        accounts.put(key, GameAccount.fromJson(value));
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (upgradeAccountJson) {// 直接升级本地数据
                saveToFile();
            }

            return true;
        }

        return true;
    }// fun: loadFromFile()


    /****************************************************************************
     * 关联账号数据访问
     */
    public GameAccount getCurrentAccount() {
        return currentAccount;
    }

    /**
     * Most recently logged-in account, or null when the cache is empty.
     */
    public GameAccount getFirstAccount() {
        List<GameAccount> sortedAccounts = this.getSortedAccounts();
        if (sortedAccounts.size() > 0) {
            return sortedAccounts.get(0);
        }
        return null;
    }

    /**
     * Builds a fresh list, so sorting it leaves the map untouched. Order is descending by last
     * login time; e.g. times 100, 300, 200 give 300, 200, 100. Collections.sort is stable, so
     * equal times keep insertion order.
     */
    public List<GameAccount> getSortedAccounts() {

        List<GameAccount> list = new ArrayList<GameAccount>();
        list.addAll(accounts.values());

        Collections.sort(list, new Comparator() {

            public int compareAccounts(GameAccount a1, GameAccount a2) {

                // Explicit comparisons instead of subtraction avoid squeezing a long difference
                // into an int result.
                if (a1.getLastLoginTime() > a2.getLastLoginTime()) {
                    return -1;
                }
                if (a1.getLastLoginTime() < a2.getLastLoginTime()) {
                    return 1;
                }
                return 0;
            }

            @Override
            public int compare(Object a1, Object a2) {
                return compareAccounts((GameAccount) a1, (GameAccount) a2);
            }

        });

        return list;
    }

    /*************************************************************************** 增 */
    protected boolean saveToFile() {
        if (filePath == null) {
            return false;
        }

        FileUtils.makeDirs(filePath);

        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(filePath);
        } catch (Exception e) {
            // 打开失败时下面返回false
        }

        if (fos != null) {

            try {

                JSONObject obj = new JSONObject();
                for (String key : accounts.keySet()) {
                    // Each account is stored as a JSON string value rather than a nested object,
                    // which is the form loadFromFile passes to GameAccount.fromJson.
                    obj.put(key, accounts.get(key).toJsonString());
                }

                String encodedJsonStr = Base64.encode(obj.toString(), "UTF-8");

                AESencryptUtil encryptor = new AESencryptUtil(this.encryptionKey);

                String encryptedEncodedJsonStr = encryptor.encryptForHexString(encodedJsonStr);

                FileUtils.writeStringToFile(fos, encryptedEncodedJsonStr);

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * clearAccounts runs first and empties both the map and the file, so afterwards only this
     * account is stored. A null account makes the put throw after that clear, leaving the cache
     * empty and returning false.
     */
    public boolean addAccount(GameAccount account) {
        clearAccounts();
        try {
            this.accounts.put(account.getGameAccountId(), account);
            return saveToFile();
        } catch (Throwable ignore) {
        }
        return false;
    }

    /**
     * Publishes the id as the global account_id parameter only for a non-null account. With save
     * set, it also goes through addAccount, which replaces every stored account with this one.
     */
    public void setCurrentAccount(GameAccount account, boolean save) {
        this.currentAccount = account;

        if (this.currentAccount != null) {
            JMData.setGlobalParam("account_id", currentAccount.getGameAccountId());
        }

        if (save) {
            addAccount(account);
        }
    }

    /*************************************************************************** 删除 */
    public boolean removeAccount(GameAccount account) {

        // Removing an id that is not present still rewrites the file; a null account throws inside
        // the try and yields false.
        try {
            this.accounts.remove(account.getGameAccountId());
            return saveToFile();
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Saves the empty map before deleting, so if the delete does not happen the file still decodes
     * to no accounts. Returns true in every case, including when filePath is null and nothing is
     * written.
     */
    public boolean clearAccounts() {

        this.accounts.clear();
        saveToFile();

        if (filePath == null) {
            return true;
        }

        File file = new File(filePath);
        try {
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /*************************************************************************** account窗口数据源 */
    public int getAccountCount() {
        return this.accounts.size();
    }

    /**
     * Ignores the context and returns the same constant on every call, so loadFromFile can decrypt
     * what saveToFile wrote in an earlier run; changing it makes existing cache files fail to
     * load.
     */
    private String getEncryptionKey(Context context) {
        return "YOUR_AES_KEY_16B";
    }


}
