/*
 * Hands out the API library's OkHttp client, so other code sends its requests through that same
 * client instance.
 */
package com.ironsource.appmanager.device;

import com.ironsource.apeapi.api.ApiClientFactory;
import com.squareup.okhttp.OkHttpClient;

public class HttpClientProvider {

    /**
     * The HTTP client the API library shares across its requests.
     */
    public static OkHttpClient getSharedClient() {
        return ApiClientFactory.getHttpClient();
    }
}
