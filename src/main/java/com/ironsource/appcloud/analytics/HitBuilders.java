/*
 * Builds the key-value maps that describe analytics hits. Each HitBuilder subclass names its
 * destination table, which the base constructor writes into the map first. Subclass constructors
 * and setters then add fields, and build() folds the custom dimensions into the same map and
 * returns it. The static helpers filter a finished map back down to custom dimension keys or user
 * external properties, and trim long values.
 */
package com.ironsource.appcloud.analytics;

import android.util.SparseArray;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HitBuilders {

    /**
     * Longest value getTrimmedValue keeps; longer strings lose characters from the front.
     */
    static final int MAX_VALUE_LENGTH = 250;


    static Map<String, String> extractCustomDimensionsFromReport(Map<String, String> reportMap) {
        Set<Map.Entry<String, String>> entries = reportMap.entrySet();
        Map<String, String> filteredMap = new HashMap<>();
        for (Map.Entry<String, String> entry : entries) {
            // Matches cd followed by 0 to 20. An optional 1 plus a digit gives 0 to 19, and the
            // alternative adds 20. So cd7 and cd20 pass, while cd21 and cd05 do not.
            if(entry.getKey().matches("^(cd)([1]?[0-9]|20)$")){
                filteredMap.put(entry.getKey(),entry.getValue());
            }
        }

        return filteredMap;
    }

    static Map<String, String> extractUserExternalPropertiesFromReport(Map<String, String> reportMap) {
        Map<String, String> filteredMap = new HashMap<>();
        // Only keys listed in UserBuilder.EXTERNAL_PROPERTIES are copied, and a key present with a
        // null value is copied as null.
        for (String property : UserBuilder.EXTERNAL_PROPERTIES) {
            if (reportMap.containsKey(property)) {
                filteredMap.put(property, reportMap.get(property));
            }
        }

        return filteredMap;
    }

    static String getTrimmedValue(String rawValue) {
        if(rawValue != null && rawValue.length() > MAX_VALUE_LENGTH) {
            // Keeps the last 250 characters: a 300-character value becomes substring(50), which
            // drops its first 50. Null and short values come back unchanged.
            return rawValue.substring(rawValue.length() - MAX_VALUE_LENGTH);
        } else {
            return rawValue;
        }
    }

    public abstract static class HitBuilder<T extends HitBuilder> {

        /**
         * Highest index setCustomDimension accepts, matching the top of the cd key pattern above.
         */
        static final int MAX_NUMBER_OF_CUSTOM_DIMENSIONS = 20;

        /**
         * Created on the first setCustomDimension call, so it stays null when a hit has no custom
         * dimensions.
         */
        protected SparseArray<String> mCustomDimensions;
        Map<String, String> reportMap = new HashMap<>();

        HitBuilder() {
            // getTable is abstract and runs here before any subclass constructor body or field
            // initializer, so overrides must return a value that needs no subclass state.
            // reportMap is already set, because base-class field initializers run first.
            setTable(getTable());
        }

        /**
         * Sets a custom dimension value.
         *
         * @param dimension dimension index, at most {@link #MAX_NUMBER_OF_CUSTOM_DIMENSIONS}
         * @param value dimension value
         */
        public T setCustomDimension(int dimension, String value) {
            // Only indices above 20 are rejected. Zero and negative indices are stored and later
            // become keys such as cd0 or cd-1.
            if(dimension > MAX_NUMBER_OF_CUSTOM_DIMENSIONS) {
                throw new IllegalArgumentException("Exceeded custom dimension max index (" + dimension + " > " + MAX_NUMBER_OF_CUSTOM_DIMENSIONS + ")");
            }

            if (mCustomDimensions == null) {
                mCustomDimensions = new SparseArray<String>();
            }

            // Setting the same index again replaces the earlier value.
            mCustomDimensions.put(dimension, value);
            // Unchecked cast that holds as long as each subclass passes itself as T, as every
            // subclass here does.
            return (T) this;
        }

        /**
         * Returns the builder's own map, not a copy, so later calls on the builder change a map
         * already returned.
         */
        public Map<String, String> build() {
            if(mCustomDimensions != null) {
                // Custom dimensions are written last, so they overwrite any cdN key already in the
                // map.
                addCustomDimensionsToReportMap();
            }

            return reportMap;
        }

        T setTable(String table) {
            reportMap.put(DataSchemeConstants.KEY_DESTINATION_TABLE, table);
            return (T) this;
        }

        private void addCustomDimensionsToReportMap() {
            for (int i = 0; i < mCustomDimensions.size(); i++) {
                int key = mCustomDimensions.keyAt(i);
                String cdValue = HitBuilders.getTrimmedValue(mCustomDimensions.get(key));
                // Index 5 with a 300-character value yields key cd5, holding that value's last 250
                // characters.
                reportMap.put(MessageFormat.format("cd{0}", key) , cdValue);
            }
        }

        abstract String getTable();
    }

    /**
     * A hit to the users table: the user snapshot, its external properties and user-level custom
     * dimensions.
     */
    public static class UserBuilder extends HitBuilder<UserBuilder> {
        static final String KEY_CUSTOMER_BRAND = "customer_brand";
        static final String KEY_CUSTOMER_NAME = "customer_name";
        static final String KEY_CUSTOMER_ENVIRONMENT = "customer_environment";
        static final String KEY_USER_TEST_ID = "user_test_id";
        static final String KEY_INSTALL_SOURCE = "install_source";

        /** Properties the app sets on the user; each hit carries the latest value of each. */
        static final String[] EXTERNAL_PROPERTIES = {KEY_CUSTOMER_BRAND, KEY_CUSTOMER_NAME,
                KEY_CUSTOMER_ENVIRONMENT, KEY_USER_TEST_ID, KEY_INSTALL_SOURCE};

        /**
         * Null arguments are stored as null values under their keys.
         */
        public UserBuilder setCustomerInfo(String brand, String name, String environment) {
            reportMap.put(KEY_CUSTOMER_BRAND, brand);
            reportMap.put(KEY_CUSTOMER_NAME, name);
            reportMap.put(KEY_CUSTOMER_ENVIRONMENT, environment);
            return this;
        }

        public UserBuilder setUserTestId(String userTestId) {
            reportMap.put(KEY_USER_TEST_ID, userTestId);
            return this;
        }

        public UserBuilder setInstallSource(String installSource) {
            reportMap.put(KEY_INSTALL_SOURCE, installSource);
            return this;
        }

        /**
         * Copies the user snapshot into the map. External properties and then custom dimensions
         * are added last, so they override any earlier entry with the same key.
         */
        UserBuilder setUser(User user) {
            reportMap.put(DataSchemeConstants.KEY_USER_UID, user.getUserUid());
            reportMap.put(DataSchemeConstants.KEY_DEVICE_UID, user.getDeviceUid());
            reportMap.put("referrer", user.getReferrer());
            reportMap.put("product", user.getProduct());
            reportMap.put("product_version_name", user.getProductVersionName());
            // Numeric fields are stored as decimal strings, since the map holds only strings.
            reportMap.put("product_version_code", String.valueOf(user.getProductVersionCode()));
            reportMap.put("locale", user.getLocale());
            reportMap.put("os", user.getOS());
            reportMap.put("os_version", user.getOSVersion());
            reportMap.put("os_api_level", String.valueOf(user.getOSAPILevel()));
            reportMap.put("device_resolution", user.getDeviceResolution());
            reportMap.put("manufacturer", user.getManufacturer());
            reportMap.put("device_model", user.getDeviceModel());
            reportMap.put("cpu", user.getCPU());
            reportMap.put("ram", user.getRAM());
            reportMap.put("storage", String.valueOf(user.getStorage()));
            reportMap.put("utc_offset", String.valueOf(user.getUtcOffset()));
            reportMap.putAll(user.getExternalProperties());
            reportMap.putAll(user.getCustomDimensions());
            return this;
        }

        @Override
        String getTable() {
            return DataSchemeConstants.TABLE_USERS;
        }
    }

    /** A hit to the screens table: a screen the user was shown. */
    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder(String screenName) {
            reportMap.put(DataSchemeConstants.KEY_NAME, screenName);
        }

        @Override
        String getTable() {
            return DataSchemeConstants.TABLE_SCREENS;
        }
    }

    /** A hit to the events table. */
    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder(String category, String action, String label, String value) {
            reportMap.put(DataSchemeConstants.KEY_CATEGORY, category);
            reportMap.put(DataSchemeConstants.KEY_ACTION, action);
            reportMap.put(DataSchemeConstants.KEY_LABEL, label);
            reportMap.put(DataSchemeConstants.KEY_VALUE, value);
        }

        @Override
        String getTable() {
            return DataSchemeConstants.TABLE_EVENTS;
        }
    }

    /** A hit to the funnel table: a step of a flow the user went through. */
    public static class FunnelStepBuilder extends HitBuilder<FunnelStepBuilder> {
        public FunnelStepBuilder(String name, String label, Long value) {
            reportMap.put(DataSchemeConstants.KEY_NAME, name);
            reportMap.put(DataSchemeConstants.KEY_LABEL, label);
            // A null value stays null instead of becoming the text null, which String.valueOf
            // would give.
            reportMap.put(DataSchemeConstants.KEY_VALUE, value == null ? null : String.valueOf(value));
        }

        @Override
        String getTable() {
            return DataSchemeConstants.TABLE_FUNNEL;
        }
    }

    /** A hit to the errors table. */
    public static class ErrorBuilder extends HitBuilder<ErrorBuilder> {
        public ErrorBuilder(String code, String info, String flow) {
            reportMap.put(DataSchemeConstants.KEY_CODE, code);
            reportMap.put(DataSchemeConstants.KEY_INFO, info);
            reportMap.put(DataSchemeConstants.KEY_FLOW, flow);
        }

        @Override
        String getTable() {
            return DataSchemeConstants.TABLE_ERRORS;
        }
    }
}
