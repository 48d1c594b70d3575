/*
 * Snapshot of the app, device and user identity that analytics reports describe. The public
 * constructor fills every generated field once from the Context, system properties and /proc
 * files. External properties and custom dimensions are not generated; they are carried over from a
 * cached user through copyNonGeneratedValuesFromCachedUser. equals and hashCode compare only the
 * generated fields plus the UTC offset, so two users that differ only in external properties or
 * custom dimensions are equal.
 */
package com.ironsource.appcloud.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

class User extends BaseReportedElement {

    /**
     * Value getTotalExternalStorage returns when the storage size cannot be read.
     */
    public final static long NO_AVAILABLE_VALUE = -1L;

    private String mLocale;
    private String mCPU;
    private String mDeviceModel;
    private String mDeviceResolution;
    private String mDeviceUid;
    private String mManufacturer;
    private String mOS;
    private String mOSVersion;
    private String mReferrer;
    private String mRAM;
    private String mUserUid;
    private String mProduct;
    private String mProductVersionName;
    private int mProductVersionCode;
    private int mOSAPILevel;
    private long mStorage;
    /**
     * Latest value per external property key. putExternalProperties merges into it, overwriting
     * values but never removing keys.
     */
    private Map<String,String> mExternalProperties = new HashMap<>();

    private User(){

    }

    User(Context ctx){
        initUserProperties(ctx);
    }

    private void initUserProperties(Context ctx) {
        // User and device ids are taken from the AppCloudAnalytics instance for this context
        // rather than generated here.
        mUserUid = AppCloudAnalytics.getInstance(ctx).getUserUid();
        mDeviceUid = AppCloudAnalytics.getInstance(ctx).getDeviceUid();
        mReferrer = ACAPreferencesUtils.getString(ctx, "com.ironsource.appcloud.analytics.INSTALL_REFERRER");
        mProduct = ctx.getPackageName();
        PackageInfo pInfo = getPackageInfo(ctx);
        mProductVersionName = pInfo.versionName;
        mProductVersionCode = pInfo.versionCode;
        mLocale = ctx.getResources().getConfiguration().locale.toString();
        mOS = "android";
        mOSVersion = Build.VERSION.RELEASE;
        mOSAPILevel = Build.VERSION.SDK_INT;

        //Build resolution and save it
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        // Resolution always puts the shorter side first. A screen 1080 wide by 1920 high gives
        // 1080x1920, and the same screen in landscape, 1920 by 1080, also gives 1080x1920, so
        // rotation does not change the value.
        boolean isPortrait = (metrics.heightPixels > metrics.widthPixels);
        mDeviceResolution = isPortrait ? (metrics.widthPixels + "x" + metrics.heightPixels)
                : (metrics.heightPixels + "x" + metrics.widthPixels);

        mManufacturer = Build.MANUFACTURER;
        mDeviceModel = Build.MODEL;
        // On I/O failure these helpers log and return a fallback instead of throwing, so
        // construction continues.
        mCPU = getCPUModel();
        mRAM = getTotalRAM();
        mStorage = getTotalExternalStorage();
    }

    private PackageInfo getPackageInfo(Context ctx) {
        PackageInfo pInfo;
        try {
            pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            pInfo = null;
            e.printStackTrace();
        }

        return pInfo;
    }

    /**
     * Carries over the values a fresh User cannot compute itself, custom dimensions and external
     * properties, merging them into this user's maps.
     */
    void copyNonGeneratedValuesFromCachedUser(User cachedUser) {
        putCustomDimensions(cachedUser.getCustomDimensions());
        putExternalProperties(cachedUser.getExternalProperties());
    }

    /**
     * Syncs in both directions. External property keys present in the report update this user,
     * then all of the user's stored properties are written back into the report. If the user holds
     * customer_brand A and the report brings user_test_id T, the user ends with both and the
     * report gains customer_brand A.
     */
    void biDirectionalUpdateOfExternalProperties(Map<String,String> reportMap) {
        Map<String, String> externalPropertiesFromCurrentReport =
                HitBuilders.extractUserExternalPropertiesFromReport(reportMap);
        putExternalProperties(externalPropertiesFromCurrentReport);

        // Runs after the update, so the report carries the value it just brought rather than an
        // older stored one.
        reportMap.putAll(getExternalProperties());
    }

    String getUserUid() {
        return mUserUid;
    }

    String getDeviceUid() {
        return mDeviceUid;
    }

    String getReferrer() {
        return mReferrer;
    }

    String getProduct() {
        return mProduct;
    }

    String getProductVersionName() {
        return mProductVersionName;
    }

    int getProductVersionCode() {
        return mProductVersionCode;
    }

    String getLocale() {
        return mLocale;
    }

    String getOS() {
        return mOS;
    }

    String getOSVersion() {
        return mOSVersion;
    }

    int getOSAPILevel() {
        return mOSAPILevel;
    }

    String getDeviceResolution() {
        return mDeviceResolution;
    }

    String getManufacturer() {
        return mManufacturer;
    }

    String getDeviceModel() {
        return mDeviceModel;
    }

    String getCPU() {
        return mCPU;
    }

    String getRAM() {
        return mRAM;
    }

    long getStorage() {
        return mStorage;
    }

    /**
     * Returns the live map, so changes made through it affect this user.
     */
    Map<String, String> getExternalProperties() {
        return mExternalProperties;
    }

    void putExternalProperties(Map<String, String> map) {
        mExternalProperties.putAll(map);
    }

    @Override
    public int hashCode() {
        // Sums the hashes of exactly the fields equals compares, so equal users always hash alike.
        // The sum wraps on int overflow.
        int hash = Utils.safeHashcode(mDeviceUid) +
                Utils.safeHashcode(mDeviceResolution) +
                Utils.safeHashcode(mManufacturer) +
                Utils.safeHashcode(mDeviceModel) +
                Utils.safeHashcode(mCPU) +
                Utils.safeHashcode(mRAM) +
                ((Long)mStorage).hashCode() +
                Utils.safeHashcode(mUserUid) +
                Utils.safeHashcode(mReferrer) +
                Utils.safeHashcode(mProduct) +
                Utils.safeHashcode(mProductVersionName) +
                mProductVersionCode +
                Utils.safeHashcode(mLocale) +
                Utils.safeHashcode(mOS) +
                Utils.safeHashcode(mOSVersion) +
                mOSAPILevel +
                getUtcOffset();

        return hash * 31;

    }

    @Override
    public boolean equals(Object o) {
        // Any non-User, including null, is unequal, and external properties and custom dimensions
        // take no part in the comparison.
        if (o instanceof User) {
            User other = (User) o;

            return Utils.safeEquals(mDeviceUid, other.mDeviceUid)
                    && Utils.safeEquals(mDeviceResolution, other.mDeviceResolution)
                    && Utils.safeEquals(mManufacturer, other.mManufacturer)
                    && Utils.safeEquals(mDeviceModel, other.mDeviceModel)
                    && Utils.safeEquals(mCPU, other.mCPU)
                    && Utils.safeEquals(mRAM, other.mRAM)
                    && mStorage == other.mStorage
                    && Utils.safeEquals(mUserUid, other.mUserUid)
                    && Utils.safeEquals(mReferrer, other.mReferrer)
                    && Utils.safeEquals(mProduct, other.mProduct)
                    && Utils.safeEquals(mProductVersionName, other.mProductVersionName)
                    && mProductVersionCode == other.mProductVersionCode
                    && Utils.safeEquals(mLocale, other.mLocale)
                    && Utils.safeEquals(mOS, other.mOS)
                    && Utils.safeEquals(mOSVersion, other.mOSVersion)
                    && mOSAPILevel == other.mOSAPILevel
                    && getUtcOffset() == other.getUtcOffset();
        }

        return false;
    }

    @SuppressLint("NewApi")
    private static long getTotalExternalStorage() throws IllegalArgumentException {
        long totalStorage = NO_AVAILABLE_VALUE;

        try {
            // StatFs is created inside the try, so a failure to construct it also yields
            // NO_AVAILABLE_VALUE.
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());

            // Long accessors are used on API 18 and later. The older int results are widened by
            // the multiplication, so 4096 times 1,000,000 blocks gives 4,096,000,000.
            if (Utils.isAtLeastAPIVersion(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
                final long block = statFs.getBlockCountLong();
                totalStorage = statFs.getBlockSizeLong() * block;
            } else {
                final long block = statFs.getBlockCount();
                totalStorage = statFs.getBlockSize() * block;
            }

        } catch (Exception ex) {
            ACALog.e("Failed to get device's total external storage", ACALog.Scope.USER);
        }

        return totalStorage;
    }

    private static String getTotalRAM() {

        // Returned when reading fails. If the file is empty, readLine gives null and null is
        // returned instead.
        String totalMemStr = "Unknown free RAM";

        try {
            RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
            // Only the first line of /proc/meminfo is kept, label and unit included.
            totalMemStr = reader.readLine();
            reader.close();
        } catch (IOException ex) {
            ACALog.e("Failed to get device's total RAM", ACALog.Scope.USER);
        }

        return totalMemStr;
    }

    private static String getCPUModel() {
        // Returned when the file is absent, unreadable or has no Hardware line.
        String cpuModelStr = "Unknown CPU";

        File file = new File("/proc/cpuinfo");
        if (file.exists()) {
            try {
                BufferedReader bufferedReader = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    if (line.startsWith("Hardware")) {
                        // A later Hardware line replaces an earlier one, and the whole line, label
                        // included, is kept.
                        cpuModelStr = line;
                    }
                }

                bufferedReader.close();
            } catch (IOException ex) {
                ACALog.e("Failed to get device's CPU model", ACALog.Scope.USER);
            }
        }

        return cpuModelStr;
    }
}
