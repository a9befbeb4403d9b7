package com.valrera.android.xsbusi;

import static org.junit.Assert.assertTrue;

import com.valrera.android.xsbusi.service.WithdrawServiceV6;
import com.valrera.android.xsbusi.service.WithdrawServiceV7;

import gameserver.GameServer;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Starts the game-server stand-in and waits for the SDK's answers, for the tests and runners. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Starts the server stand-in with its state fresh from its data file, and forgets the
     * services that an earlier test of this sandbox made.
     */
    public static GameServer startServer() throws IOException {
        // The services map is static, so it outlives a test. Clearing it makes the SDK create
        // services bound to this test's application.
        ReflectionHelpers.<Map<?, ?>>getStaticField(ServiceManager.class, "services").clear();
        // The expired flags are static too. Setting them makes the next config request go to the
        // server.
        WithdrawServiceV6.isExpired = true;
        WithdrawServiceV7.isExpired = true;
        return GameServer.start(GameServer.PORT);
    }

    /** Runs the main looper, its clock too, until condition holds; fails after about 30 s. */
    public static void waitUntil(BooleanSupplier condition) {
        // Runs 3000 rounds of 100 ms of looper clock plus 10 ms of real sleep, about 30 s. The
        // sleep lets network threads post their answers.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set. The waiting goes on.
                Thread.currentThread().interrupt();
            }
        }
        // Checked once more, so a condition met during the last round still passes.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
