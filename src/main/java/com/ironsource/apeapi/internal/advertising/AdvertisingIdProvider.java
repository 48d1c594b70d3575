package com.ironsource.apeapi.internal.advertising;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.ironsource.apeapi.internal.callbacks.ResultCallback;

/**
 * Reads the advertising info from Play services on a background thread and delivers it on the main
 * thread; delivers null where Play services can't give it.
 */
public class AdvertisingIdProvider {
    private static final AdvertisingIdProvider instance = new AdvertisingIdProvider();

    public static AdvertisingIdProvider getInstance() {
        return instance;
    }

    public void requestAdvertisingInfo(final Context context, final ResultCallback<AdvertisingInfo> callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdvertisingInfo info = null;
                try {
                    AdvertisingIdClient.Info result = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    if (result != null) {
                        info = new AdvertisingInfo(result.getId(), result.isLimitAdTrackingEnabled());
                    }
                } catch (Throwable e) {
                    info = null;
                }
                final AdvertisingInfo delivered = info;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(delivered);
                    }
                });
            }
        }, "advertising-id").start();
    }
}
