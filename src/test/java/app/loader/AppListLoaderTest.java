/*
 * Tests AppListLoader against AppTest's local app-link server: parsing of items, failures reported
 * to the listener as null lists, and the per-list reply cache.
 */
package app.loader;

import android.content.ContextWrapper;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.common.AppConfig;
import app.model.AppInfo;
import vector.media.knocklockscreen.app.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppListLoaderTest extends AppTest {

    /** The loader answers through its context, as the screens do. */
    private static class Screen extends ContextWrapper implements AppListLoader.AppsListener {
        boolean answered;
        ArrayList<AppInfo> apps;

        Screen() {
            // Wraps the application, so the loader can use one object both as its context and as
            // the listener.
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void onAppsLoaded(ArrayList<AppInfo> apps, boolean isExit) {
            answered = true;
            this.apps = apps;
        }
    }

    /**
     * Starts a fetch and runs the main looper until the listener has answered, whatever it
     * answered.
     */
    private static Screen fetch(String mode, boolean isExit) throws Exception {
        final Screen screen = new Screen();
        new AppListLoader().fetchApps(screen, mode, isExit);
        waitFor(() -> screen.answered);
        return screen;
    }

    @Test
    public void anItemWithoutAllKeysMakesTheListNull() throws Exception {
        JSONArray apps = new JSONArray("[{\"application_name\":\"a\",\"application_link\":\"l\",\"icon_link\":\"i\"},"
                + "{\"application_name\":\"b\",\"application_link\":\"l\"}]");
        // The second item lacks icon_link, so parseApps gives null for the whole array rather than
        // a shorter list.
        assertNull(new AppListLoader().parseApps(apps));
        apps.remove(1);
        // With only the complete item left, the list parses and keeps its icon link.
        assertEquals("i", new AppListLoader().parseApps(apps).get(0).getIconLink());
    }

    @Test
    public void serverErrorsReachTheListenerAsNull() throws Exception {
        // Changing the static base URL makes the request miss; AppTest's setup resets it for the
        // next test.
        AppConfig.baseUrl += "/missing";
        Screen notFound = fetch("/nowhere/", true);
        assertNull(notFound.apps);
        // With the server stopped the fetch cannot connect, and the listener is still called with
        // null.
        server.stop();
        assertNull(fetch("/app_link/demo_studio_app_2019_exit/", true).apps);
    }

    /** Each list's reply is cached under its own key, so one never replaces the other. */
    @Test
    public void exitAndSplashRepliesAreCachedApart() throws Exception {
        Screen exit = fetch("/app_link/demo_studio_app_2019_exit/", true);
        assertEquals(3, exit.apps.size());
        // Fetching the exit list leaves the splash key unset, which readPref shows as "".
        assertEquals("", AppConfig.readPref(exit, "splash_json"));
        assertTrue(AppConfig.readPref(exit, "exit_json").contains("Weather"));

        fetch("/app_link/demo_studio_app_2019_splash/", false);
        assertTrue(AppConfig.readPref(exit, "splash_json").contains("Notes"));
        assertTrue(AppConfig.readPref(exit, "exit_json").contains("Weather"));
    }
}
