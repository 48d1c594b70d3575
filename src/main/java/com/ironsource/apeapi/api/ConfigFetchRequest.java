/*
 * A ReadyCallback that RemoteConfig queues through ApiParams.whenReady. Once request params are
 * ready, it calls getConfig on the Retrofit service using a CachingClient keyed by cacheKey with
 * the config's TTL. The response goes to ConfigResponseCallback, and notifyListeners decides
 * whether it is applied.
 */
package com.ironsource.apeapi.api;

import com.ironsource.apeapi.internal.callback.ReadyCallback;
import com.ironsource.apeapi.internal.network.CachingClient;

class ConfigFetchRequest
  implements ReadyCallback<RequestParams>
{
  final String cacheKey;
  final boolean notifyListeners;
  final RemoteConfig remoteConfig;

  ConfigFetchRequest(RemoteConfig remoteConfig, String cacheKey, boolean notifyListeners)
  {
    this.remoteConfig = remoteConfig;
    this.cacheKey = cacheKey;
    this.notifyListeners = notifyListeners;
  }

  @Override
  public void onReady(RequestParams params)
  {
    // A new client and adapter are built on every call. baseUrl, cache and TTL are read from
    // remoteConfig at that moment, not when this request was created.
    CachingClient client = new CachingClient(ApiClientFactory.getHttpClient(), this.remoteConfig.configCache, this.remoteConfig.cacheTtl, this.cacheKey);
    ApiClientFactory.newRestAdapterBuilder(this.remoteConfig.baseUrl, client).build().create(APEAPIService.class).getConfig(params.getParams(), this.remoteConfig.appKey, new ConfigResponseCallback(this));
  }
}
