/*
 * Reads SIM state and operator details from the platform TelephonyManager for a given Context. The
 * four operator getters share one rule: an empty or null answer from the manager is returned as
 * null, so callers need to test only for null.
 */
package com.ironsource.apeapi.telephony;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class TelephonyUtils {

    public static boolean isSimReady(final Context context) {
        
        TelephonyManager manager = getTelephonyManager(context);
        // A missing telephony service counts as not ready rather than as an error; only
        // SIM_STATE_READY gives true.
        boolean isSimReady = manager != null && manager.getSimState() == TelephonyManager.SIM_STATE_READY;

        return isSimReady;
    }

    public static String getSimOperator(final Context context) {
        
        TelephonyManager telephonyManager = getTelephonyManager(context);
        String operator = telephonyManager.getSimOperator();

        // TextUtils.isEmpty is true for both null and the empty string, so either one becomes
        // null.
        if (TextUtils.isEmpty(operator)) {
            return null;
        } else {
            return operator;
        }
    }

    public static String getSimOperatorName(final Context context) {
        
        TelephonyManager telephonyManager = getTelephonyManager(context);
        String operatorName = telephonyManager.getSimOperatorName();

        if (TextUtils.isEmpty(operatorName)) {
            return null;
        } else {
            return operatorName;
        }
    }

    public static String getNetworkOperator(final Context context) {
        
        TelephonyManager telephonyManager = getTelephonyManager(context);
        String operator = telephonyManager.getNetworkOperator();

        if (TextUtils.isEmpty(operator)) {
            return null;
        } else {
            return operator;
        }
    }

    public static String getNetworkOperatorName(final Context context) {
        
        TelephonyManager telephonyManager = getTelephonyManager(context);
        String operatorName = telephonyManager.getNetworkOperatorName();

        if (TextUtils.isEmpty(operatorName)) {
            return null;
        } else {
            return operatorName;
        }
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        
        // Context.getSystemService returns Object, hence the cast. The result may be null on
        // devices without the service.
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

}
