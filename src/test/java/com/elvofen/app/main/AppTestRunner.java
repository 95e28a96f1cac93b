package com.elvofen.app.main;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import server.TestServer;

/**
 * Robolectric with the app's real App class, talking to the shared in-process stub server. The
 * server and Gson stay outside the sandboxes, so tests read the server's store directly. After
 * each test the app's WebSocket presence channel is closed and its heartbeat thread let end, so it
 * does not run on into the next test with this test's session.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        TestServer.get();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("server.").doNotAcquirePackage("com.google.gson.").build();
    }

    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            Class<?> manager = bootstrappedMethod.getDeclaringClass().getClassLoader().loadClass("app.websocket.WebSocketManager");
            Object instance = manager.getMethod("getInstance").invoke(null);
            manager.getMethod("disconnect").invoke(instance);
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                // a disconnect during the heartbeat's pause lets it open one more connection, which its
                // last close then waits on: close again until the thread has ended
                for (int i = 0; i < 20 && t.isAlive() && t.getClass().getName().equals(manager.getName() + "$HeartbeatThread"); i++) {
                    t.join(500);
                    manager.getMethod("disconnect").invoke(instance);
                }
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        super.afterTest(method, bootstrappedMethod);
    }
}
