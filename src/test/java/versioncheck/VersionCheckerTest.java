/*
 * Serves a small JSON version document from a local HTTP server and points VersionChecker at it
 * through the version.uri system property. The newer-version test changes the published value
 * between calls, then stops the server to check the unreachable case.
 */
package versioncheck;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class VersionCheckerTest {
    /**
     * Read by the handler on each request, so setting it before a call changes what that call
     * sees.
     */
    private static String published;
    private static HttpServer server;

    /** Runs before any VersionChecker exists, as the address is read when the class loads. */
    @BeforeAll
    static void startVersionServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/version.json", exchange -> {
            byte[] body = ("{\"version\":\"" + published + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("version.uri", "http://127.0.0.1:" + server.getAddress().getPort() + "/version.json");
    }

    @Test
    void newerVersionOnlyWhenTheServerPublishesAGreaterOne() {
        VersionChecker checker = new VersionChecker();
        try {
            published = "1.5";
            assertTrue(checker.isNewerVersion());
            published = "1.0";
            assertFalse(checker.isNewerVersion());
        } finally {
            server.stop(0);
        }
        // With the server stopped, the check returns false instead of throwing.
        assertFalse(checker.isNewerVersion());
    }

    @Test
    void versionsCompareAsDecimals() {
        VersionChecker checker = new VersionChecker();
        // Read as decimals, 1.10 is 1.1, which is less than 1.9.
        assertTrue(checker.isVersionGreater("1.9", "1.10"));
        assertFalse(checker.isVersionGreater("1.0", "1.0"));
        // "1.2.3" is not a decimal number, so parsing it throws.
        assertThrows(NumberFormatException.class, () -> checker.isVersionGreater("1.2.3", "1.0"));
    }
}
