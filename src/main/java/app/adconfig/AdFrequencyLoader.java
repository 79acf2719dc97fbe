/*
 * Rebuilds AdFrequency's rule table from a JSON object that maps each key to an object of optional
 * counts and an interval. AdFrequency.recycle clears existing data first, then one Rule per key is
 * filled and stored in AdFrequency.rules. A JSONException is only printed, so rules stored before
 * the failure remain and the rest are lost.
 */
package app.adconfig;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import adpolicy.AdFrequency;
import decoder.StringDecoder;

public class AdFrequencyLoader {

    /**
     * 初始化
     */
    public static void init(String args) {
        //清楚数据
        AdFrequency.recycle();

        try {
            //配置
            JSONObject jo = new JSONObject(args);
            Iterator<String> kit = jo.keys();
            while ( kit.hasNext() ){
                String key = kit.next();
                AdFrequency.Rule ad = new AdFrequency.Rule();
                // A value that is not an object throws here and ends the loop.
                JSONObject json_calc = jo.getJSONObject(key);
                if ( json_calc.has(StringDecoder.decode(new byte[]{}, ""))) {
                    ad.maxCount = json_calc.getInt(StringDecoder.decode(new byte[]{}, ""));
                }
                if ( json_calc.has(StringDecoder.decode(new byte[]{}, ""))) {
                    ad.startCount = json_calc.getInt(StringDecoder.decode(new byte[]{}, ""));
                }
                if (json_calc.has(StringDecoder.decode(new byte[]{}, ""))) {
                    // The input is multiplied by 1000 in int arithmetic, e.g. 30 becomes 30000;
                    // inputs above 2147483 overflow.
                    ad.intervalMillis = json_calc.getInt(StringDecoder.decode(new byte[]{}, "")) * 1000;
                }
                AdFrequency.rules.put(key, ad);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
