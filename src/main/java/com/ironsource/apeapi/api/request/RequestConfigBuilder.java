/*
 * Collects request settings in mutable fields and hands itself to RequestConfig's constructor,
 * which reads them all when build() runs. url and type are required constructor arguments, and
 * every setter returns this so calls can be chained. build() can be called again to produce
 * further configs from the current values.
 */
package com.ironsource.apeapi.api.request;

import com.ironsource.apeapi.api.DefaultFeedsValidator;
import com.ironsource.apeapi.api.FeedsValidator;

import java.util.HashMap;
import java.util.Map;

/**
 * Builder for RequestConfig. Defaults are an empty params map, a DefaultFeedsValidator, zero
 * timeout and filter mode, no handler and an effectively unbounded limit.
 */
public class RequestConfigBuilder {

    Map<String, String> params;
    String url;
    int type;
    long timeout = 0L;
    int filterMode = 0;
    int limit = Integer.MAX_VALUE;
    Integer cacheLimit;
    FeedsValidator feedsValidator;
    RequestHandler handler;

    public RequestConfigBuilder(String url, int type) {

        this.url = url;
        this.type = type;
        this.params = new HashMap<>();
        this.feedsValidator = new DefaultFeedsValidator();
    }

    public RequestConfigBuilder setParams(Map<String, String> params) {

        // Replaces the default empty map outright rather than merging into it. The map is kept by
        // reference, so a null argument reaches the config as null.
        this.params = params;
        return this;
    }

    public RequestConfigBuilder setTimeout(long timeout) {

        this.timeout = timeout;
        return this;
    }

    public RequestConfigBuilder setFilterMode(int filterMode) {

        this.filterMode = filterMode;
        return this;
    }

    public RequestConfigBuilder setLimit(int limit) {

        this.limit = limit;
        return this;
    }

    public RequestConfigBuilder setHandler(RequestHandler handler) {

        this.handler = handler;
        return this;
    }

    public RequestConfig build() {

        return new RequestConfig(this);
    }
}
