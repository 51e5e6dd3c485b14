/*
 * Tests of the exit screen that back on the launcher opens, run against a MoreAppsServer on the
 * loopback address. startServer and stopServer bracket every test. The app finds the server only
 * through the static AppConstants.apiBaseUrl, so that field must be set before any activity
 * starts. openExitScreen walks from the launcher through the back press to the exit screen and
 * waits for the grid's adapter. shownNames then reads the names that adapter would draw, hoursAgo
 * builds the cache timestamps the cache test writes into PrefsHelper, and the last test calls
 * ApiClient directly, without any screen.
 */
package zenvenex.boysphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import moreapps.MoreAppsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ApiClient;
import unnamed.AppConstants;
import unnamed.PrefsHelper;

public class ExitScreenTest extends AppTest {

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the port actually bound is read back from
        // getAddress on the next line.
        server = MoreAppsServer.start(0);
        // Rebuilt for each test because the port changes; anEmptyAnswerIsFetchedOnce replaces it
        // with its /empty/ path after this has run.
        AppConstants.apiBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/store/api/";
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the server at once, without waiting for open exchanges to finish.
        server.stop(0);
    }

    /** Back on the launcher opens the exit screen; waits until its grid has apps. */
    static BackActivity openExitScreen() throws InterruptedException {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        splash.onBackPressed();
        BackActivity exit = show(BackActivity.class, started(splash));
        GridView grid = exit.findViewById(R.id.grid_More_Apps);
        // The adapter stays null until the app list has been loaded, from the cache or from the
        // server, and shownNames reads it without waiting.
        waitUntil(() -> grid.getAdapter() != null);
        return exit;
    }

    static List<String> shownNames(BackActivity exit) {
        GridView grid = exit.findViewById(R.id.grid_More_Apps);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // With null as the recycled view, the adapter builds a new row for each position, so
            // this reads the text the grid would show without the grid being laid out.
            names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.appName)).getText().toString());
        }
        return names;
    }

    static String hoursAgo(double hours) {
        // Example: 5.9 hours gives 5.9 × 3,600,000 = 21,240,000 ms before now, formatted
        // day-month-year with a 24-hour clock in the default time zone; multiplying before the
        // long cast keeps the fraction.
        return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - (long) (hours * 3600000)));
    }

    @Test
    public void withoutCacheTheServersAppsAreShownAndATapOpensTheirLink() throws Exception {
        BackActivity exit = openExitScreen();
        assertEquals(Arrays.asList("Collage Maker", "Selfie Camera", "Photo Frames"), shownNames(exit));
        GridView grid = exit.findViewById(R.id.grid_More_Apps);
        // Position 1 is the second app, Selfie Camera, whose link the VIEW intent below must
        // carry.
        grid.performItemClick(null, 1, 1);
        Intent view = started(exit);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("market://details?id=example.selfie.camera"), view.getData());
        // With this set, Robolectric throws ActivityNotFoundException for intents that no
        // installed activity handles, so the same tap now takes the app's toast path instead of
        // starting the store.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        grid.performItemClick(null, 1, 1);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cacheServesForSixHoursThenTheServerIsAsked() throws Exception {
        PrefsHelper prefs = PrefsHelper.getInstance(RuntimeEnvironment.getApplication());
        // Same shape as the server's answer, so the screen can only show Cached App if it read
        // this cache.
        prefs.putString("exit_json", "{\"data\":[{\"application_name\":\"Cached App\",\"application_link\":\"market://details?id=cached\",\"icon\":\"c.png\"}]}");
        // 5.9 hours is just inside the six-hour limit, so the cached list must be used.
        String fresh = hoursAgo(5.9);
        prefs.putString("time_of_get_app_EXIT", fresh);
        assertEquals(Arrays.asList("Cached App"), shownNames(openExitScreen()));
        // Gives a background fetch time to run; an unchanged timestamp afterwards shows that no
        // fetch refreshed the cache.
        Thread.sleep(300);
        assertEquals(fresh, prefs.getString("time_of_get_app_EXIT"));

        // Exactly six hours, which is a few milliseconds more by the time the screen checks it, so
        // the cache counts as stale.
        prefs.putString("time_of_get_app_EXIT", hoursAgo(6));
        BackActivity exit = openExitScreen();
        // The single cached app may show first until the server's three apps replace it.
        waitUntil(() -> shownNames(exit).size() != 1);
        assertEquals(3, shownNames(exit).size());
    }

    @Test
    public void anEmptyAnswerIsFetchedOnce() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // HttpServer picks the longest matching context, so requests under /empty/ come here
        // rather than to the MoreAppsServer handler at /.
        server.createContext("/empty/", exchange -> {
            requests.incrementAndGet();
            // A length of -1 sends status 200 with no body at all.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        AppConstants.apiBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/empty/";
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        splash.onBackPressed();
        show(BackActivity.class, started(splash));
        waitUntil(() -> requests.get() > 0);
        // After the first request, this pause leaves time for any repeat fetch; the count must
        // still be one.
        Thread.sleep(500);
        assertEquals(1, requests.get());
    }

    @Test
    public void backAsksNoOrYes() throws Exception {
        BackActivity exit = openExitScreen();
        exit.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        assertTrue(exit.isFinishing());

        exit = openExitScreen();
        exit.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // checkExit turns System.exit into a SecurityException carrying its status, and the empty
        // checkPermission lets everything else go ahead, including removing this manager in
        // finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog.findViewById(R.id.btn_yes).performClick();
            fail("the app did not exit");
        } catch (SecurityException exited) {
            assertEquals("exit 0", exited.getMessage());
        } finally {
            // Restored in finally, so a failed assertion leaves no manager that would block exits
            // in later tests.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void apiClientReportsEachAnswer() throws Exception {
        final List<String> answers = new ArrayList<>();
        ApiClient.Callback callback = new ApiClient.Callback() {
            @Override
            public void onResponse(int statuscode, String response) {
                answers.add(statuscode + " " + response);
            }

            @Override
            public void onFailure(int statuscode, String response) {
                answers.add("failure " + statuscode);
            }
        };
        // exit_1/unknown matches the server's /exit_1/ rule but no category, giving 200 with an
        // empty list; nothing lacks /exit_1/ and gets 404; after stop the connection fails and the
        // callback sees status 0.
        ApiClient.request("", "exit_1/unknown", false, callback);
        ApiClient.request("token", "nothing", true, callback);
        server.stop(0);
        ApiClient.request("", "exit_1/photo", false, callback);
        // The answers are checked right after the calls, so each callback must have run, in call
        // order, by the time request returns.
        assertEquals(Arrays.asList("200 {\"data\":[]}", "failure 404", "failure 0"), answers);
    }
}
