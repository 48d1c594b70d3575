/*
 * The Retrofit callback for a config fetch. Its behavior depends on whether the originating
 * request was flagged to notify listeners.
 */
package com.ironsource.apeapi.api;

import com.google.gson.JsonElement;
import com.ironsource.apeapi.internal.log.APELogManager;
import com.ironsource.apeapi.internal.log.APELogManager.ELogScope;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class ConfigResponseCallback
  implements Callback<JsonElement>
{
  final ConfigFetchRequest request;

  ConfigResponseCallback(ConfigFetchRequest request)
  {
    this.request = request;
  }

  @Override
  public void success(JsonElement element, Response response)
  {
    onConfigResponse(element, response);
  }

  public void onConfigResponse(JsonElement element, Response response)
  {
    // When the flag is false, as for a stale-cache refresh, nothing here changes RemoteConfig's
    // state or notifies anyone.
    if (this.request.notifyListeners) {
      // The Gson tree is serialized back to JSON text, because applyConfig parses with org.json.
      this.request.remoteConfig.applyConfig(element.toString());
      // initializing is cleared before markInitialized notifies listeners, so a listener that
      // calls init() sees the finished state.
      this.request.remoteConfig.initializing = false;
      this.request.remoteConfig.markInitialized();
    }
  }

  @Override
  public void failure(RetrofitError error)
  {
    APELogManager.warn("config init failed", ELogScope.LIB_DEVELOPER);

  	// Cleared on every failure. A later init() can then start a new fetch, because initialized is
  	// still false when no cache was applied.
  	this.request.remoteConfig.initializing = false;
    if (this.request.notifyListeners)
      for (ConfigListener listener : this.request.remoteConfig.listeners)
        listener.onConfigFailed(error.getMessage());
  }
}
