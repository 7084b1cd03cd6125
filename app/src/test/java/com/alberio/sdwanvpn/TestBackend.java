package com.alberio.sdwanvpn;

import android.os.Looper;

import com.alberio.sdwanvpn.stub.backend.BackendStub;
import com.alberio.sdwanvpn.utils.EnvironmentConfig;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The backend stand-in (stubs/backend) for the app's tests: one server for the test JVM (per Robolectric sandbox),
 * started on a free port the first time, never stopped, and named to the app through the system properties
 * sdwan.baseUrl / sdwan.ssoUrl that EnvironmentConfig reads once. Registered as a Robolectric plugin
 * (META-INF/services), so it is started before every test's Application is created, whatever test runs first.
 */
public final class TestBackend implements TestEnvironmentLifecyclePlugin {

    private static BackendStub.Handle handle;

    @Override
    public void onSetupApplicationState() {
        start();
    }

    public static synchronized BackendStub.Handle start() {
        if (handle == null) {
            try {
                // this JVM's own data folder (uploads), so test runs side by side don't see each other's uploads
                if (System.getProperty("sdwan.stub.dataDir") == null) {
                    System.setProperty("sdwan.stub.dataDir", Files.createTempDirectory("sdwan-backend-stub").toString());
                }
                handle = BackendStub.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("sdwan.baseUrl", handle.baseUrl());
            System.setProperty("sdwan.ssoUrl", handle.ssoUrl());
            if (!handle.baseUrl().equals(EnvironmentConfig.RELEASE.baseUrl)) {
                throw new IllegalStateException("EnvironmentConfig was loaded before TestBackend.start() (it names "
                        + EnvironmentConfig.RELEASE.baseUrl + ")");
            }
        }
        return handle;
    }

    /** The stand-in's upload folder of the given kind ("logs" or "feedback"). */
    public static Path uploads(String kind) {
        start();
        return Paths.get(System.getProperty("sdwan.stub.dataDir"), "uploads", kind);
    }

    /** Runs the main looper (posts of the app's background threads) until the condition holds; fails after timeoutMillis. */
    public static void runUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached within " + timeoutMillis + " ms");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }
}
