package server;

/**
 * The stub server every test shares: started once per JVM on a free loopback port, with the
 * app's homeUrl setting (system property app.homeUrl) pointed at it. AppTestRunner keeps package
 * server out of Robolectric's sandboxes, so every test class sees this one instance and its store.
 */
public final class TestServer {
    private static StubServer server;

    public static synchronized StubServer get() {
        if (server == null) {
            try {
                server = new StubServer(0, null);
                server.start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("app.homeUrl", "http://127.0.0.1:" + server.getPort());
        }
        return server;
    }

    public static Store store() {
        return get().getStore();
    }
}
