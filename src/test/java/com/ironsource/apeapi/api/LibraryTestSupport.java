package com.ironsource.apeapi.api;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

/** Starts the stand-in API server on a free port and the library against it. */
final class LibraryTestSupport {
    static final long HOUR = 3600000L;

    static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    static String read(String file) throws IOException {
        return new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
    }

    static void initLibrary(String baseUrl, long cacheTtl) {
        Context context = RuntimeEnvironment.getApplication();
        APEAPIManager.INSTANCE.init(new ApiRequestBuilder(context, baseUrl, "test-key", "1.0", "android")
                .setCacheTtl(cacheTtl).build());
    }

    /** Idles the main looper, where results arrive, until the condition holds (at most 20 s). */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private LibraryTestSupport() {
    }
}
