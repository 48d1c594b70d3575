package com.ironsource.appcloud.analytics;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HitBuilders {

    static final int MAX_VALUE_LENGTH = 250;


    static Map<String, String> extractCustomDimensionsFromReport(Map<String, String> reportMap) {
        Set<Map.Entry<String, String>> entries = reportMap.entrySet();
        Map<String, String> filteredMap = new HashMap<>();
        for (Map.Entry<String, String> entry : entries) {
            // Accepts "cd" followed by 0–20: [1]?[0-9] covers 0–19, plus a literal 20. cd7, cd19
            // and cd20 match; cd21 and cd07 do not.
            if(entry.getKey().matches("^(cd)([1]?[0-9]|20)$")){
                filteredMap.put(entry.getKey(),entry.getValue());
            }
        }

        return filteredMap;
    }

    /**
     * Copies only the listed external property keys that are present, leaving all other report
     * entries behind.
     */
    static Map<String, String> extractUserExternalPropertiesFromReport(Map<String, String> reportMap) {
        Map<String, String> filteredMap = new HashMap<>();
        for (String property : HitBuilders$UserBuilder.EXTERNAL_PROPERTIES) {
            if (reportMap.containsKey(property)) {
                filteredMap.put(property, reportMap.get(property));
            }
        }

        return filteredMap;
    }

    static String getTrimmedValue(String rawValue) {
        if(rawValue != null && rawValue.length() > MAX_VALUE_LENGTH) {
            // Keeps the last 250 characters and drops the start. A 300-character value keeps
            // characters 50–299. null passes through unchanged.
            return rawValue.substring(rawValue.length() - MAX_VALUE_LENGTH);
        } else {
            return rawValue;
        }
    }
}
