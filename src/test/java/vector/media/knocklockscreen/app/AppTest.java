package vector.media.knocklockscreen.app;

import android.os.AsyncTask;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import app.common.AppConfig;
import app.theme.PermissionChecker;
import server.AppLinkServer;

import static org.robolectric.Shadows.shadowOf;

/** Runs each test against the app-link server stand-in on 127.0.0.1, with the app's statics reset. */
public abstract class AppTest {

    protected AppLinkServer server;

    @Before
    public void startServer() throws Exception {
        // All stub replies come from this data file.
        server = new AppLinkServer("stubs/server/sample-data.json");
        // Port 0 lets the server take a free port, and start returns that port.
        AppConfig.baseUrl = "http://127.0.0.1:" + server.start(0) + "/service";
        // Fresh statics, so a list or link from an earlier test never shows here.
        AppConfig.appList = new ArrayList<>();
        AppConfig.privacyLink = "";
        PermissionChecker.selectedPosition = 0;
    }

    /** Background posts (TokenSender) end here, so none reaches the next test's server. */
    @After
    public void stopServer() throws Exception {
        ThreadPoolExecutor background = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Waits for running tasks and queued ones alike.
        waitFor(() -> background.getActiveCount() == 0 && background.getQueue().isEmpty());
        server.stop();
    }

    /** Lets the main looper run until the condition holds, for at most ten seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Robolectric's main looper runs posted callbacks, onPostExecute among them, only when
            // idled.
            shadowOf(Looper.getMainLooper()).idle();
            // Gives background threads time between checks.
            Thread.sleep(20);
        }
    }
}
