/*
 * Names the fields of a report map: the value under KEY_DESTINATION_TABLE is one of the TABLE_
 * constants, and the other KEY_ constants name the columns a hit fills in.
 */
package com.ironsource.appcloud.analytics;

/**
 * Keys and destination tables of the hit maps the hit builders make.
 */
public final class DataSchemeConstants {

    /** The report-map key naming the table a hit goes to. */
    public static final String KEY_DESTINATION_TABLE = "dt";

    /**
     * The tables a hit can be routed to, given as the value under KEY_DESTINATION_TABLE.
     */
    public static final String TABLE_USERS = "users";
    public static final String TABLE_SCREENS = "screens";
    public static final String TABLE_EVENTS = "events";
    public static final String TABLE_ERRORS = "errors";
    public static final String TABLE_FUNNEL = "funnel";

    /**
     * Column keys of the report map.
     */
    public static final String KEY_USER_UID = "uuid";
    public static final String KEY_DEVICE_UID = "duid";
    public static final String KEY_NAME = "name";
    public static final String KEY_CATEGORY = "category";
    public static final String KEY_ACTION = "action";
    public static final String KEY_LABEL = "label";
    public static final String KEY_VALUE = "value";
    public static final String KEY_CODE = "code";
    public static final String KEY_INFO = "info";
    public static final String KEY_FLOW = "flow";

    /**
     * The private constructor keeps this a holder of constants that is never instantiated.
     */
    private DataSchemeConstants() {
    }
}
