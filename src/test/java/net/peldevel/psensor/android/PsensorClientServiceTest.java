/*
 * Tests the polling service against a local server on port 3131 that serves the reply field, so
 * changing that field mid-test changes what the next poll receives.
 */
package net.peldevel.psensor.android;

import static net.peldevel.psensor.android.PsensorClientService.*;
import static org.junit.Assert.*;

import android.content.Intent;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class PsensorClientServiceTest {
    /**
     * The gpu value 52 reads back as 52.0 because values are stored as doubles.
     */
    private String reply = "[{\"name\":\"cpu\",\"value\":40.5},{\"name\":\"gpu\",\"value\":52}]";
    private HttpServer server;
    private PsensorClientService service;

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 3131), 0);
        server.createContext("/api/1.1/sensors", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(reply.getBytes());
            exchange.close();
        });
        server.start();
        var intent = new Intent().putExtra("hostname", "127.0.0.1");
        service = Robolectric.buildService(PsensorClientService.class, intent).create().startCommand(0, 1).get();
        // Gives the service time for its first poll before any test checks.
        Thread.sleep(1800);
    }

    @After
    public void stop() {
        service.onDestroy();
        server.stop(0);
    }

    private Intent last() {
        // Every test expects the first reply's readings, so a later failed poll, or polling that
        // has stopped, must leave the stored data unchanged.
        assertEquals("{cpu=40.5, gpu=52.0}",
                ((PsensorClientService.LocalBinder) service.onBind(null)).getService().getData().getValues().toString());
        var sent = Shadows.shadowOf(service.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void polls() {
        assertEquals(BROADCAST_ACTION_UPDATED, last().getAction());
    }

    @Test
    public void reportsFailedPoll() throws Exception {
        // An object instead of an array makes parsing fail, so the next poll should broadcast a
        // message.
        reply = "{}";
        Thread.sleep(2000);
        assertNotNull(last().getStringExtra("message"));
    }

    @Test
    public void startWithoutHostnameStops() throws Exception {
        // A start with a null intent is expected to stop polling, so the empty reply set below
        // must never be fetched.
        service.onStartCommand(null, 0, 2);
        reply = "[]";
        Thread.sleep(2000);
        assertEquals(BROADCAST_ACTION_UPDATED, last().getAction());
        service.onDestroy();
        Thread.sleep(100);
        // Default Timer threads are named Timer-N, so finding none shows the service's timer has
        // ended.
        assertFalse(Thread.getAllStackTraces().toString().contains("Timer-"));
    }
}
