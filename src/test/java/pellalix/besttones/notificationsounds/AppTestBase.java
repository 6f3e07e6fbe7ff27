package pellalix.besttones.notificationsounds;

import android.content.Context;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.model.Ringtone;
import app.ringtone.RingtoneManager2;

import static org.junit.Assert.assertTrue;

/**
 * The host's part for the tests: Robolectric plays no Ogg, so every bundled sound is registered
 * with a duration (1500, 2500 or 3500 ms in list order); static state the app keeps per process
 * is cleared; a status server on 127.0.0.1 can be started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final int PLAY_MS = 2000;
    public final Context context = RuntimeEnvironment.getApplication();
    public static final String[] NAMES = {"n:6", "g:19", "ring:62", "sonn:73"};
    public static final String CLOSED_PORT_URL = "http://127.0.0.1:9/sms/val.json";
    public HttpServer server;

    @Before
    public void registerMediaAndReset() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(PLAY_MS, 0));
        RingtoneManager2.instance = null;
        AppMainActivity.appStatus = 0;
        AppMainActivity.appLink = null;
        int k = 0;
        for (String name : NAMES) {
            for (int i = 1; i <= Integer.parseInt(name.substring(name.indexOf(':') + 1)); i++) {
                Ringtone sound = new Ringtone("", "0", name.substring(0, name.indexOf(':')) + i);
                ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(context, sound.getUri(context)),
                        9, String.valueOf(durationMs(k++)));
            }
        }
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
            System.setProperty("besttones.splash.url", CLOSED_PORT_URL);
            System.setProperty("besttones.status.url", CLOSED_PORT_URL);
        }
    }

    public static int durationMs(int index) {
        return 1500 + 1000 * (index % 3);
    }

    /** Runs the main looper, and lets other threads work, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    public static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** The main screen as the splash opens it, its sounds' durations loaded. */
    public AppMainActivity startMain() throws InterruptedException {
        AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        waitFor(() -> main.ringtones.get(159).durationMs != null && !"0".equals(main.ringtones.get(159).durationMs));
        return main;
    }

    /** Serves body at /sms/val.json on 127.0.0.1 and points both status requests at it. */
    public void serveStatus(String body) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sms/val.json", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/sms/val.json";
        System.setProperty("besttones.splash.url", url);
        System.setProperty("besttones.status.url", url);
    }
}
