/*
 * Holds configuration values parsed from a JSON object, read from a local request cache or fetched
 * over the network. Locally stored boolean overrides are laid on top. init() looks up the cached
 * response under a key built from baseUrl. A parsable cache entry is applied and listeners are
 * notified. A fresh entry ends there, while a stale, missing or unparsable one queues a
 * ConfigFetchRequest through ApiParams.whenReady. The initializing and initialized flags and the
 * listener set are shared with ConfigResponseCallback, which finishes the flow. Typed getters look
 * keys up in the merged values and fall back to each key's default.
 */
package com.ironsource.apeapi.api;

import android.content.Context;

import com.ironsource.apeapi.api.keys.BooleanKey;
import com.ironsource.apeapi.api.keys.IntegerKey;
import com.ironsource.apeapi.api.keys.LongKey;
import com.ironsource.apeapi.api.keys.StringKey;
import com.ironsource.apeapi.api.keys.base.ConfigKey;
import com.ironsource.apeapi.internal.log.APELogManager;
import com.ironsource.apeapi.internal.log.APELogManager.ELogScope;
import com.ironsource.apeapi.internal.storage.RequestStorage;
import com.ironsource.apeapi.internal.storage.StoredRequest;
import com.ironsource.apeapi.internal.system.prefs.OverridePreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

public class RemoteConfig
{
  /**
   * Serves both as the server address and as the prefix of the cache key.
   */
  String baseUrl;
  String appKey;
  RequestStorage configCache;
  private ApiParams params;
  /**
   * In milliseconds, compared against the age computed from System.currentTimeMillis.
   */
  long cacheTtl;
  /**
   * Iteration works on a snapshot, so listeners may add or remove themselves during a callback
   * without ConcurrentModificationException.
   */
  CopyOnWriteArraySet<ConfigListener> listeners;
  boolean initializing;
  /**
   * Remote values merged with overrides. For keys that are present in both, the later putAll wins.
   */
  private Map<String, Object> values;
  private OverridePreferences overrideStore;
  private boolean initialized;
  private Context context;

 

  RemoteConfig(Context context, String baseUrl, String appKey, ApiParams params, RequestStorage configCache, long cacheTtl)
  {
    this.baseUrl = baseUrl;
    this.appKey = appKey;
    this.params = params;
    this.configCache = configCache;
    this.context = context;
    this.cacheTtl = cacheTtl;
    this.values = new HashMap<>();
    this.listeners = new CopyOnWriteArraySet<>();
    this.overrideStore = new OverridePreferences(context, "com.ironsource.apeapi.PREF_NAME_REMOTE_CONFIG_OVERRIDE");
    this.initialized = false;
    this.initializing = false;
  }

  /**
   * Synchronized so concurrent callers cannot both pass the flag checks. Once initialized, further
   * calls only notify listeners again.
   */
  public synchronized void init()
  {
    APELogManager.debug("called", ELogScope.LIB_DEVELOPER);

    if (this.initialized) {
      APELogManager.warn("config already init, notifying listeners", ELogScope.LIB_DEVELOPER);
      notifyListeners();
      return;
    }
    if (this.initializing)
    {
      APELogManager.warn("config initialization already in progress", ELogScope.LIB_DEVELOPER);
      return;
    }

    this.initializing = true;
    boolean isForceRequest = false;
    String requestKey = configRequestKey();
    StoredRequest storedRequest = this.configCache.getRequest(requestKey);
    if (storedRequest != null) {
      APELogManager.debug("has cache entry", ELogScope.LIB_DEVELOPER);
      // Returns false only when the stored data is null or is not a parsable JSON object. In that
      // case a fetch is forced.
      if (applyConfig(storedRequest.getData())) {
        // Example: an entry stored 600000 ms ago with cacheTtl 300000 is stale. Its values are
        // still applied and listeners notified, and then a fetch runs with useNewConfig false.
        long age = System.currentTimeMillis() - storedRequest.getTimestamp();
        boolean isCacheUpToDate = age < this.cacheTtl;

       APELogManager.debug("isCacheUpToDate:" + isCacheUpToDate, ELogScope.LIB_DEVELOPER);
        markInitialized();
        if (isCacheUpToDate) {
          this.initializing = false;
          return;
        }
        // Stale cache: refresh in the background without applying the result in this run
      }
      else {
        // A forced request's response is applied and announced when it arrives.
        isForceRequest = true;
      }
    } else {
        isForceRequest = true;
    }
    // initializing stays true here. It is cleared later by ConfigResponseCallback.
    requestConfig(requestKey, isForceRequest);
  }

  public void addListener(ConfigListener listener)
  {
    if (!this.listeners.contains(listener)) {
      this.listeners.add(listener);
    }
  }

  public void removeListener(ConfigListener listener)
  {
    this.listeners.remove(listener);
  }

  /**
   * The override is written to memory and to persistent preferences. applyConfig re-applies the
   * preferences after remote values, so the override keeps winning.
   */
  public void putOverride(BooleanKey key, boolean value)
  {
    this.values.put(key.getName(), Boolean.valueOf(value));
    this.overrideStore.putBoolean(key.getName(), value);
  }

  public String getString(StringKey key)
  {
    return resolve(key, String.class);
  }

  public Boolean getBoolean(BooleanKey key)
  {
    return resolve(key, Boolean.class);
  }

  /**
   * Any Number is accepted and truncated, so a stored 3.7 returns 3.
   */
  public Integer getInt(IntegerKey key)
  {
    return Integer.valueOf(resolve(key, Number.class).intValue());
  }

  public Long getLong(LongKey key)
  {
    return Long.valueOf(resolve(key, Number.class).longValue());
  }

  void setBaseUrl(String baseUrl)
  {
    this.baseUrl = baseUrl;
  }

  /**
   * The key depends on baseUrl, so each server URL has its own cache entry.
   */
  private String configRequestKey()
  {
    return this.baseUrl + "_config_request";
  }

  boolean applyConfig(String json)
  {
    Map<String, Object> config = parseConfig(json);

    if (config != null) {
      this.values.putAll(config);
      // Overrides are applied last. Example: remote "x" false with an override of true leaves "x"
      // true.
      this.values.putAll(this.overrideStore.getAll());
      return true;
    }

    return false;
  }

  private void requestConfig(String requestKey, boolean useNewConfig)
  {
    APELogManager.debug("shouldUseNewConfigInCurrentAppRun:" + useNewConfig, ELogScope.LIB_DEVELOPER);
    // useNewConfig becomes the request's notifyListeners flag.
    this.params.whenReady(new ConfigFetchRequest(this, requestKey, useNewConfig));
  }

  final void markInitialized()
  {
    this.initialized = true;
    notifyListeners();
  }

  private void notifyListeners()
  {
    Iterator<ConfigListener> iterator = this.listeners.iterator();
    while (iterator.hasNext()) {
      ConfigListener listener = iterator.next();
      listener.onConfigLoaded();
    }
  }

  /**
   * A missing value or a value of the wrong class gives the key's default. Example: a stored
   * String "5" requested as a Number is logged and replaced by the default.
   */
  private <G> G resolve(ConfigKey<? extends G> key, Class<G> type)
  {
    Object value = this.values.get(key.getName());
    if (value != null) {
      if (!type.isInstance(value)) {
        APELogManager.debug("Remote Config key: " + key.getName() + " is with the wrong type", ELogScope.LIB_DEVELOPER);
        value = key.getDefaultValue();
      }
    }
    else value = key.getDefaultValue();

    return (G) value;
  }

  /**
   * Only top-level keys are copied, so nested objects and arrays stay as org.json values. The
   * result is null for null input or a parse failure, and an empty map for "{}".
   */
  private Map<String, Object> parseConfig(String json)
  {
    Map<String, Object> result = null;

    if (json == null) {
      APELogManager.debug("Json configuration is null so we will not updated any thing from remote", ELogScope.LIB_DEVELOPER);
    } else
      try {
        Map<String, Object> map = new HashMap<>();
        JSONObject jsonObject = new JSONObject(json);
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
          String name = iterator.next();
          // A JSON null comes back as JSONObject.NULL, not Java null. resolve therefore treats it
          // as a wrong type and returns the default.
          Object value = jsonObject.get(name);
          map.put(name, value);
        }

        result = map;
      } catch (Exception e) {
        e.printStackTrace();
      }

    return result;
  }
}
