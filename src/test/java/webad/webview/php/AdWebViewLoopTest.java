/*
 * Checks that AdWebViewLoop hides itself when offline, checks its reload loop, whose interval
 * comes from an HTTP endpoint, and checks its resize rules. The loop test points GlobalVariables
 * at a local HttpServer. idle moves the main looper's clock, while waitFor gives the request time
 * to deliver the new interval.
 */
package webad.webview.php;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.app.atumeru.ikusei.AppTest;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The ad web view loop. */
public class AdWebViewLoopTest extends AppTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private AdWebViewLoop newView() {
        return new AdWebViewLoop(app, Robolectric.buildAttributeSet().build());
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void offlineViewIsGone() {
        // With no active network, the view is expected to hide itself as soon as it is built.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, newView().getVisibility());
    }

    @Test
    public void loopReloadsAndTakesItsIntervalFromTheServer() throws Exception {
        String[] answer = {"3000\n"};
        List<String> requests = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Records the method and two headers of each refresh request, and answers with whatever
        // answer[0] holds at that moment.
        server.createContext("/refresh", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Ad")
                    + " " + exchange.getRequestHeaders().getFirst("User-Agent"));
            byte[] body = answer[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        GlobalVariables g = GlobalVariables.getInstance();
        g.AD_REFRESH_TIME_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/refresh";
        g.DEFAULT_HEADER_NAME = "X-Ad";
        g.DEFAULT_HEADER_VALUE = "1";
        g.USER_AGENT = "ikusei-test";
        try {
            AdWebViewLoop view = newView();
            assertEquals(View.VISIBLE, view.getVisibility());
            assertTrue(view.getSettings().getJavaScriptEnabled());

            // One reload runs at once. The server's 3000 then becomes the interval, requested by
            // POST with the configured header and user agent.
            view.launchLoop();
            idle(0);
            assertEquals(1, shadowOf(view).getReloadInvocations());
            waitFor(() -> view.AD_REFRESH == 3000);
            assertEquals("POST 1 ikusei-test", requests.get(0));

            // An answer that is not a number is expected to give an interval of 5000. At 5000 ms
            // in, only the reload due at 3000 has run; the next one falls at 3000 + 5000 = 8000,
            // which the further 3000 reaches.
            answer[0] = "soon";
            idle(5000);
            assertEquals(2, shadowOf(view).getReloadInvocations());
            waitFor(() -> view.AD_REFRESH == 5000);
            idle(3000);
            assertEquals(3, shadowOf(view).getReloadInvocations());

            // After stopLoop no reload runs, even across 20 seconds.
            view.stopLoop();
            idle(20000);
            assertEquals(3, shadowOf(view).getReloadInvocations());
        } finally {
            // Cleared in finally, so later tests do not reach this server.
            g.AD_REFRESH_TIME_URL = "";
            g.DEFAULT_HEADER_NAME = "";
            g.DEFAULT_HEADER_VALUE = "";
            g.USER_AGENT = "";
            server.stop(0);
        }
    }

    @Test
    public void resizeKeepsTheAdsAspect() {
        AdWebViewLoop view = newView();
        // A width of 640 with a 320x50 ad gives a height of 640 x 50 / 320 = 100, which is also
        // stored in GlobalVariables.
        view.setLayoutParams(new ViewGroup.LayoutParams(640, 10));
        view.setRight(640);
        view.setBottom(10);
        view.resizeAndInitialScale(320, 50);
        assertEquals(100, view.getLayoutParams().height);
        assertEquals(100, GlobalVariables.getInstance().AD_BOTTOM_RESIZED_HEIGHT);

        // A height of 100 with a 300x250 ad gives a width of 100 x 300 / 250 = 120.
        view.setRight(10);
        view.setBottom(100);
        view.resizeAndInitialScaleByHeight(300, 250);
        assertEquals(120, view.getLayoutParams().width);
    }
}
