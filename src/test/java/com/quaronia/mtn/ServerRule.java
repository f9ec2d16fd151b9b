package com.quaronia.mtn;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import rbtserver.RbtServer;

/**
 * Runs the replacement RBT server on the port the app's settings name, for one test class:
 * {@code @ClassRule public static final ServerRule SERVER = new ServerRule();} Made a test rule as
 * well ({@code @ClassRule @Rule}), it puts the server's data back before each test; as a test rule
 * alone ({@code @Rule public final ServerRule server}), it runs a server for each test, which the
 * test may stop.
 */
public class ServerRule extends ExternalResource {

    private static final long TIMEOUT_MS = 15000;

    private static final long STEP_MS = 20;

    private RbtServer server;

    @Override
    public Statement apply(Statement base, Description description) {
        Statement resource = super.apply(base, description);
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                if (description.isTest() && server != null) {
                    // A test of a class whose server runs.
                    server.reset();
                    base.evaluate();
                } else {
                    resource.evaluate();
                }
            }
        };
    }

    @Override
    protected void before() throws InterruptedException {
        // The port of the previous test class's server may take a moment to be free again.
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (server == null) {
            try {
                server = RbtServer.start(RbtServer.DEFAULT_PORT, Paths.get(RbtServer.DEFAULT_DATA));
            } catch (IllegalStateException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    @Override
    protected void after() {
        server.stop();
        server = null;
    }

    /**
     * @return the running server
     */
    public RbtServer get() {
        return server;
    }

    /**
     * Runs the main looper until the condition holds, while the app's background work goes on; the
     * main looper's clock moves on with the time waited, so the app's delayed messages run.
     *
     * @throws AssertionError when it doesn't hold within the time-out
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in " + TIMEOUT_MS + " ms");
            }
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }
}
