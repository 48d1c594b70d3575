/*
 * Turns configuration strings into maps: an af parameter map, the tracking manager's config-params
 * JSON flattened to string values, and a feed's appUnitsConfig JSON parsed with Gson. A parse
 * failure is logged rather than thrown, and the caller gets an empty or partial map.
 */
package com.ironsource.appmanager.device;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.apeapi.model.ProductFeed;
import com.ironsource.appmanager.config.ConfigKeys;
import com.ironsource.appmanager.logging.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class FeedConfigUtils {

    /**
     * Returns a fresh single-entry HashMap, so callers may add further parameters to it.
     */
    public static Map<String, String> buildAfParams(String af) {
        Map<String, String> params = new HashMap<>();
        params.put("af", af);
        return params;
    }

    public static Map<String, Object> loadConfigMap() {

        Map<String, Object> jsonAsObject = new HashMap<>();
        final String config = APEAPIManager.INSTANCE.getTrackingManager().getString(ConfigKeys.CONFIG_PARAMS_JSON);

        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject jsonObject = new JSONObject(config);
                Iterator<String> keysIterator = jsonObject.keys();
                while (keysIterator.hasNext()) {
                    try {
                        String key = keysIterator.next();
                        // The cast keeps only string values. A number, boolean or nested object
                        // throws here and is logged by the inner catch. That key is skipped, and
                        // the remaining keys are still copied.
                        jsonAsObject.put(key, (String) jsonObject.get(key));
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        return jsonAsObject;
    }

    /**
     * Returns an empty map when the property is absent or is malformed JSON.
     */
    public static Map getAppUnitsConfig(ProductFeed appFeed) {
        String appUnitsConfig = appFeed.getPropertyOrDefault("appUnitsConfig", null);
        Map map = new HashMap();
        if (appUnitsConfig != null) {
            Gson gson = new Gson();
            try {
                map = gson.fromJson(appUnitsConfig, Map.class);
            } catch (JsonSyntaxException e) {
                Logger.logException(e);
            }
        }
        return map;
    }
}
