/*
 * Read-only settings for one request, created only through RequestConfigBuilder.build(). The
 * constructor copies each builder field once, so later builder changes do not reach a config that
 * is already built. The params map is the exception, since both objects share it by reference.
 */
package com.ironsource.apeapi.api.request;

import com.ironsource.apeapi.api.FeedsValidator;

import java.util.Map;

public class RequestConfig {

    private final Map<String, String> params;
    private final String url;
    private final int type;
    private final long timeout;
    private final Integer cacheLimit;
    private final int filterMode;
    private final int limit;
    private final FeedsValidator feedsValidator;
    private final RequestHandler handler;

    /**
     * Package-private, so code outside this package must go through the builder. The builder must
     * be fully set before build(), because its values are read here only once.
     */
    RequestConfig(RequestConfigBuilder builder) {

        params = builder.params;
        timeout = builder.timeout;
        cacheLimit = builder.cacheLimit;
        filterMode = builder.filterMode;
        limit = builder.limit;
        url = builder.url;
        type = builder.type;
        feedsValidator = builder.feedsValidator;
        handler = builder.handler;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public long getTimeout() {
        return timeout;
    }

    public Integer getCacheLimit() {
        return cacheLimit;
    }

    public int getFilterMode() {
        return filterMode;
    }

    public int getLimit() {
        return limit;
    }

    public FeedsValidator getFeedsValidator() {
        return feedsValidator;
    }

    public RequestHandler getHandler() {
        return handler;
    }
}
