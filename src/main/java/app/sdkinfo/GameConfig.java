/*
 * Holds process-wide game settings in a singleton. The content version is loaded from a map.
 * setRoleId keeps the role id in memory, persists it to shared preferences, sets it as a global
 * log parameter and reports it as an SDK event. getRoleId returns only the in-memory value, so
 * after a restart it is empty until setRoleId runs again; loadRoleId reads the persisted copy.
 * getGameInfo combines the content version with the package name and version.
 */
package app.sdkinfo;

import android.content.Context;

import com.base.device.FingerInfo;
import com.base.log.JMData;
import com.base.util.StringUtil;
import com.base.util.io.PreferencesUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GameConfig {

    /**
     * Only a String value replaces the version. A missing or non-string entry keeps the previous
     * value, which starts out empty.
     */
    public void loadFromMap(Map<String, Object> map){
        if (map == null){
            return;
        }
        Object value = map.get("gameContentVersion");
        if(value!=null && value instanceof String){
            gameContentVersion = (String) value;
        }
    }
    public String getGameContentVersion(){
        return gameContentVersion;
    }

    public static GameConfig getInstance() {
        return InstanceHolder.instance;
    }
    private GameConfig(){}
    static class InstanceHolder{
        static GameConfig instance = new GameConfig();
    }

    /**
     * Blank ids are not persisted, so an earlier stored id survives. setRoleId still stores the
     * blank value in memory and logs it.
     */
    private void saveRoleId(Context context,String roleId){
        if(StringUtil.isBlank(roleId)){
            return ;
        }
        PreferencesUtil.putString(context,prefName,roleKey,roleId);
    }

    String gameContentVersion = "";

    // 本地存储配置的常量
    final String prefName = "pref_game_config";
    final String roleKey = "role_id";

    String roleId = "";
    public void setRoleId(Context context,String roleId){
        this.roleId = roleId;
        saveRoleId(context,roleId);
        JMData.setGlobalParam("cp_account_id",roleId);
        BranelinSDKEvents.logSDKInfo("SDK_setRoleId", new HashMap<String, Object>() {{put("roleId", roleId);}},
                new BranelinSDKModuleInfo("sdk", "gameconfig"));
    }

    public String getRoleId(){
        return roleId;
    }
    public String loadRoleId(Context context){
        return PreferencesUtil.getString(context,prefName,roleKey,"");
    }


    public Map<String,Object> getGameInfo(Context context){
        Map<String, Object> map = new HashMap<>();
        map.put("game_version", GameConfig.getInstance().getGameContentVersion());
        // A null context gives empty package fields instead of throwing.
        map.put("package_name", context == null ? "" : context.getPackageName());
        map.put("package_version", context == null ? "" : FingerInfo.getFinger(context).getSelfvc());
        return map;
    }

    public JSONObject toJson(Context context) {
        return new JSONObject(getGameInfo(context));
    }


}
