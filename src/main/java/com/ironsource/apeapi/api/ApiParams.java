/*
 * Gathers device and app descriptors into a JSON object and holds back parameter writes and other
 * work until a RequestParams object exists. The constructor starts an asynchronous
 * advertising-info lookup and passes it a DeviceInfoCallback that holds this instance and the
 * application context. While requestParams is null, whenReady and putAll queue ReadyCallbacks in
 * pendingCallbacks. Once it is set, callbacks run at once and put/putAll write straight into it.
 * buildDeviceInfo turns an AdvertisingInfo plus system, build, telephony and network details into
 * a JSONObject of short keys.
 */
package com.ironsource.apeapi.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ironsource.apeapi.internal.advertising.AdvertisingIdProvider;
import com.ironsource.apeapi.internal.advertising.AdvertisingInfo;
import com.ironsource.apeapi.internal.callback.ReadyCallback;
import com.ironsource.apeapi.internal.log.APELogManager;
import com.ironsource.apeapi.internal.log.APELogManager.ELogScope;
import com.ironsource.apeapi.internal.system.AppVersionUtils;
import com.ironsource.apeapi.internal.system.NetworkUtils;
import com.ironsource.apeapi.internal.system.SystemInfo;
import com.ironsource.apeapi.telephony.TelephonyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Until requestParams is set, work waits in pendingCallbacks. Once it is set, whenReady runs callbacks
 * inline on the calling thread.
 */
final class ApiParams
{
  /**
   * Its null state is the only switch between queueing and direct use in whenReady and putAll. It
   * is package-private, so it can be assigned from elsewhere in the package.
   */
  RequestParams requestParams;
  /**
   * Callbacks are appended in arrival order, so whoever drains the list can run them in that
   * order.
   */
  ArrayList<ReadyCallback<RequestParams>> pendingCallbacks = new ArrayList<>();
  private String appBuild;
  private String appPlatform;

  /**
   * appBuild and appPlatform are stored before initDeviceInfo starts the lookup, so they are
   * already set if the callback builds device info.
   */
  ApiParams(Context context, String appBuild, String appPlatform)
  {
    this.appBuild = appBuild;
    this.appPlatform = appPlatform;
    this.pendingCallbacks = new ArrayList<>();

    initDeviceInfo(context);
  }

  private void initDeviceInfo(Context context) {
    // The application context is handed on rather than the caller's, so the pending lookup keeps
    // no activity or service context alive.
    Context appContext = context.getApplicationContext();
    AdvertisingIdProvider.getInstance().requestAdvertisingInfo(appContext, new DeviceInfoCallback(this, appContext));
  }

  /**
   * Runs the callback on the calling thread when params exist, and otherwise defers it. No lock
   * guards the check and the add.
   */
  void whenReady(ReadyCallback<RequestParams> callback)
  {
    if (this.requestParams != null)
    {
    
      callback.onReady(this.requestParams);
    }
    else
    {
      this.pendingCallbacks.add(callback);
    }
  }

  /**
   * Wraps one entry in a fresh map so it takes the same path as putAll. Only this call holds that
   * map, so the deferred iterator cannot be disturbed.
   */
  void put(String key, Object value)
  {
    Map<String, Object> map = new HashMap<>();
    map.put(key, value);
    putAll(map);
  }

  /**
   * Before requestParams exists, entries are handed over as a live iterator. Changing the caller's map
   * before the callback runs makes a HashMap iterator throw ConcurrentModificationException.
   */
  void putAll(Map<String, Object> values)
  {
    // The iterator is taken before the branch, so the same object serves the direct write and the
    // deferred callback.
    Iterator<Map.Entry<String, Object>> iterator = values.entrySet().iterator();
    if (this.requestParams != null)
    {
      while (iterator.hasNext()) {
        Map.Entry<String, Object> entry = iterator.next();
        this.requestParams.put(entry.getKey(), entry.getValue());
      }
    }
    else
    {
      whenReady(new PendingParamsCallback(iterator));
    }
  }

  /**
   * Optional values are added only when present. Any exception ends the filling early, and the
   * object is returned with whatever keys were set up to that point.
   */
  JSONObject buildDeviceInfo(Context context, AdvertisingInfo adInfo) {
    JSONObject json = new JSONObject();
    try {
      Locale locale = Locale.getDefault();
      if (locale != null) {
        json.put("l", locale.toString());
      }

      if (adInfo != null) {
        if (!TextUtils.isEmpty(adInfo.getAdvertisingId())) {
          json.put("gaid", adInfo.getAdvertisingId());
        }
        // Stored as the string "true" or "false", and added even when the advertising id is empty
        // and "gaid" is left out.
        json.put("late", String.valueOf(adInfo.isLimitAdTrackingEnabled()));
      }

      json.put("ap", this.appPlatform);
      json.put("ab", this.appBuild);
      json.put("cv", AppVersionUtils.getVersionName(context));
      // Put as an int, whereas the version code and SDK level below are stored as strings.
      json.put("apiv", 20150330);
      json.put("cid", context.getPackageName());
      json.put("cvc", String.valueOf(AppVersionUtils.getVersionCode(context)));
      json.put("os", "Android");
      json.put("osv", Build.VERSION.RELEASE);
      json.put("osvc", Integer.toString(Build.VERSION.SDK_INT));
      json.put("osfp", Build.FINGERPRINT);
      json.put("d", Build.DEVICE);
      json.put("dmo", Build.MODEL);
      json.put("dma", Build.MANUFACTURER);
      json.put("dp", Build.PRODUCT);
      json.put("db", Build.BRAND);

      String totalRam = SystemInfo.getTotalRam();
      if (!TextUtils.isEmpty(totalRam)) {
        json.put("dr", totalRam);
      }

      // -1 marks an unknown size. If SystemInfo throws IllegalArgumentException, the value stays
      // -1 and "dts" is omitted.
      long totalStorage = -1L;
      try {
        totalStorage = SystemInfo.getTotalStorage();
      }
      catch (IllegalArgumentException ignored) {
      }
      if (totalStorage != -1L) {
        json.put("dts", String.valueOf(totalStorage));
      }

      // Same sentinel rule as total storage: a size that cannot be read leaves "das" out.
      long availableStorage = -1L;
      try {
        availableStorage = SystemInfo.getAvailableStorage();
      }
      catch (IllegalArgumentException ignored) {
      }
      if (availableStorage != -1L) {
        json.put("das", String.valueOf(availableStorage));
      }

      String cpuModel = SystemInfo.getCpuModel();
      if (!TextUtils.isEmpty(cpuModel)) {
        json.put("dc", cpuModel);
      }

      ArrayList<String> abis = new ArrayList<>();
      // API 21 and later report a list of ABIs. Older releases fall back to the two single fields,
      // and empty ones are skipped. "dcsa" is written only if at least one ABI was found.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        for (String abi : Build.SUPPORTED_ABIS) {
          abis.add(abi);
        }
      }
      else {
        String cpuAbi = Build.CPU_ABI;
        if (!TextUtils.isEmpty(cpuAbi)) {
          abis.add(cpuAbi);
        }
        String cpuAbi2 = Build.CPU_ABI2;
        if (!TextUtils.isEmpty(cpuAbi2)) {
          abis.add(cpuAbi2);
        }
      }
      if (!abis.isEmpty()) {
        json.put("dcsa", new JSONArray(abis));
      }
      // The four operator values are read only when the SIM is ready. Each is added when it is
      // non-null, so an empty string is still written.
      if (TelephonyUtils.isSimReady(context))
      {
        String operator = TelephonyUtils.getSimOperator(context);
        if (operator != null) json.put("smm", operator);
        operator = TelephonyUtils.getSimOperatorName(context);
        if (operator != null) json.put("so", operator);
        operator = TelephonyUtils.getNetworkOperator(context);
        if (operator != null) json.put("nmm", operator);
        operator = TelephonyUtils.getNetworkOperatorName(context);
        if (operator != null) json.put("no", operator);
      }
      String networkType = NetworkUtils.getNetworkType(context);
      if (!TextUtils.isEmpty(networkType)) {
        json.put("nt", networkType);
      }
      // Logs each collected key and value. Every key comes from json.keys(), so get finds a value
      // for it.
      if (APEAPIManager.INSTANCE.getConfig().isDebugLogEnabled())
      {
        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
          String key = iterator.next();
          APELogManager.debug("cd - " + key + ": " + json.get(key).toString(), ELogScope.LIB_DEVELOPER);
        }
      }
    }
    catch (Exception e) {
      // Errors are printed rather than thrown, so callers always receive a JSONObject, even a
      // partial or empty one.
      e.printStackTrace();
    }
    return json;
  }
}
