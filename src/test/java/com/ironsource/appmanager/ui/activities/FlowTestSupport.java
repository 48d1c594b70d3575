package com.ironsource.appmanager.ui.activities;

import static org.junit.Assert.assertTrue;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import apiserver.StandInApiServer;

/** The stand-in API server with the sample config and feed, and waiting for the app's network work. */
final class FlowTestSupport {

    static StandInApiServer startServer() throws Exception {
        // The app's server URL names port 8765; another run on this machine may still hold it.
        for (int attempt = 0; ; attempt++) {
            try {
                return StandInApiServer.start(8765, read("config.json"), read("feed.json"));
            } catch (java.net.BindException e) {
                if (attempt == 600) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    private static String read(String name) throws IOException {
        return new String(Files.readAllBytes(Paths.get("stubs/apiserver", name)), StandardCharsets.UTF_8);
    }

    /** Runs the main looper until the condition holds (responses arrive from other threads). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
