/*
 * A started service whose only job is to call AppManager's prepare from places that can start a
 * service; start is its entry point.
 */
package com.ironsource.appmanager.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.ironsource.appmanager.app.AppManager;
import com.ironsource.appmanager.logging.Logger;

/**
 * Runs the app's preparation again: started by the retry alarm, on boot and when a network comes
 * back.
 */
public class PrepareAppService extends Service {

    public static void start(Context context) {
        context.startService(new Intent(context, PrepareAppService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logCalled();
        // The preparation goes on asynchronously in the app process, so the service is not needed
        // beyond the start.
        AppManager.getInstance().prepare();
        // stopSelf with this startId stops the service only if no later start has arrived in the
        // meantime. START_NOT_STICKY keeps the system from recreating it after it is killed, since
        // every trigger starts it anew.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
