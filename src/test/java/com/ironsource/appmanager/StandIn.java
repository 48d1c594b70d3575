package com.ironsource.appmanager;

import android.os.Looper;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.IOException;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import apiserver.StandInApiServer;

/** Starts the stand-in API server where the app looks for it, and runs the main looper until a condition holds. */
public final class StandIn {
    public static final int PORT = 8765;

    /** Waits (up to a minute) for the port while another run holds it. */
    public static StandInApiServer startServer(String configFile, String feedFile) throws Exception {
        for (int attempt = 0; ; attempt++) {
            try {
                return StandInApiServer.start(PORT, read(configFile), read(feedFile));
            } catch (BindException e) {
                if (attempt == 600) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    public static StandInApiServer startServer() throws Exception {
        return startServer("stubs/apiserver/config.json", "stubs/apiserver/feed.json");
    }

    static String read(String file) throws IOException {
        return new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
    }

    /** Idles the main looper (where network answers arrive) until the condition holds, at most 20 s. */
    public static boolean idleUntil(Callable<Boolean> condition) throws Exception {
        return idleUntil(condition, 20000);
    }

    public static boolean idleUntil(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    private StandIn() {
    }

    /** The alarm that retries the preparation (PrepareAppService), or null; a cancelled PendingIntent's alarm is gone, as on a device. */
    public static ShadowAlarmManager.ScheduledAlarm retryAlarm(ShadowAlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (!Shadows.shadowOf(alarm.operation).isCanceled()
                    && Shadows.shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()
                    .equals("com.ironsource.appmanager.services.PrepareAppService")) {
                return alarm;
            }
        }
        return null;
    }
}
