/*
 * Gathers device facts for reporting and wraps them as JSON: brand, model, OS name and version,
 * default locale and, when present, the fingerprint's idfa value. It is a singleton created lazily
 * through a holder class.
 */
package app.sdkinfo;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.base.device.FingerInfo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class DeviceInfo {

    public static DeviceInfo getInstance(){
        return InstanceHolder.instance;
    }

    public JSONObject toJson(Context context) {
        return new JSONObject(getDeviceInfo(context));
    }
    public Map<String,Object> getDeviceInfo(Context context){
        FingerInfo finger = FingerInfo.getFinger(context);

        Map<String, Object> map = new HashMap<>();
        // Each Build read falls back to the literal "NULL" when it is empty or throws, so these
        // keys are present in every map.
        String brandValue = "NULL";
        try {
            String brand = Build.BRAND;
            brandValue = TextUtils.isEmpty(brand) ? "NULL" : brand;
        } catch(Exception e) {
        }
        map.put("brand", brandValue);
        String modelValue = "NULL";
        try {
            String model = Build.MODEL;
            modelValue = TextUtils.isEmpty(model) ? "NULL" : model;
        } catch(Exception e) {
        }
        map.put("model", modelValue);
        map.put("system", "android");
        String systemVersionValue = "NULL";
        try {
            String sv =  Build.VERSION.RELEASE;
            systemVersionValue = TextUtils.isEmpty(sv) ? "NULL" : sv;
        } catch(Exception e) {
        }
        map.put("system_ver", systemVersionValue);
        String localeValue = "NULL";
        try {
            // Formatted as language-country, e.g. "en-US"; a locale with no country gives "en-".
            localeValue = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        } catch(Exception e) {
            e.printStackTrace();
        }
        map.put("locale", localeValue);

        // The idfa key is added only when the fingerprint value is neither null nor "NULL".
        if(finger.getIdfa() != null && !finger.getIdfa().equals("NULL")){
            map.put("idfa", finger.getIdfa());
        }
        return map;
    }

    /**
     * The instance is created on the first getInstance call, and class initialisation runs once.
     */
    static class InstanceHolder{
        static DeviceInfo instance = new DeviceInfo();
    }
    private DeviceInfo(){}
}
