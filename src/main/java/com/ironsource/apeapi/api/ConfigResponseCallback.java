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
  final ConfigFetchRequest owner;

  ConfigResponseCallback(ConfigFetchRequest owner)
  {
    this.owner = owner;
  }

  @Override
  public void success(JsonElement element, Response response)
  {
    onConfigResponse(element, response);
  }

  /**
   * When notifyListeners is false the response is ignored here. The applyConfig result is not
   * checked, so a body that fails to parse still marks the config initialized.
   */
  public void onConfigResponse(JsonElement element, Response response)
  {
    if (this.owner.notifyListeners) {
      this.owner.owner.applyConfig(element.toString());
      this.owner.owner.initializing = false;
      this.owner.owner.markInitialized();
    }
  }

  /**
   * Clears initializing so a later init can retry. Only forced requests report onConfigFailed.
   */
  @Override
  public void failure(RetrofitError error)
  {
    APELogManager.warn("config init failed", ELogScope.LIB_DEVELOPER);

  	this.owner.owner.initializing = false;
    if (this.owner.notifyListeners)
      for (ConfigListener listener : this.owner.owner.listeners)
        listener.onConfigFailed(error.getMessage());
  }
}
