/*
 * Tests the start screen against AppTest's local server. It covers the launch through the
 * manifest's launcher intent, the served and cached splash lists, the lock-setting buttons, back
 * with the exit result, and the one-time token post. Lists load after a connectivity broadcast is
 * sent to the screen.
 */
package vector.media.knocklockscreen.app.SplashExit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.common.AppConfig;
import app.token.TokenSender;
import utils.AppSettings;
import vector.media.knocklockscreen.app.AppTest;
import vector.media.knocklockscreen.app.R;
import vector.media.knocklockscreen.app.SplashExit.activities.ExitActivity;
import vector.media.knocklockscreen.app.SplashExit.activities.SplashActivity;
import vector.media.knocklockscreen.app.activities.ChangeThemeActivity;
import vector.media.knocklockscreen.app.activities.ChangeWallpaperActivity;
import vector.media.knocklockscreen.app.activities.CheckOldPasswordActivity;
import vector.media.knocklockscreen.app.activities.NewPasswordActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Sends CONNECTIVITY_ACTION and waits until the list has an adapter and at least one laid-out
     * card. A list that stays empty fails after waitFor's ten seconds.
     */
    private static RecyclerView loadedList(Activity activity) throws Exception {
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        final RecyclerView list = activity.findViewById(R.id.rvSplash);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    /** The app's start: the manifest's launcher shows the served splash list, and a card opens its app's link. */
    @Test
    public void launcherStartShowsTheSplashList() throws Exception {
        // The launcher activity is looked up through the package manager rather than named, so the
        // test follows whatever the manifest declares.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        RecyclerView list = loadedList(activity);
        // The served splash list has two apps, and the second card opens its market link with
        // ACTION_VIEW.
        assertEquals(2, list.getAdapter().getItemCount());
        list.getChildAt(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.example.clock", opened.getDataString());
    }

    @Test
    public void offlineShowsTheCachedSplashList() throws Exception {
        // A cached reply with one item is saved before the screen starts.
        AppConfig.saveString(context, "splash_json", "{\"status\":true,\"data\":[{\"application_name\":\"Cached\","
                + "\"application_link\":\"market://details?id=cached\",\"icon_link\":\"\"}]}");
        // No active network sends refreshContent down the cached branch.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();

        RecyclerView list = loadedList(activity);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void buttonsOpenTheLockSettings() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.btn_password).performClick();
        assertEquals(NewPasswordActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // With the password flag on, the same button leads to the old-password check instead.
        AppSettings.setPasswordEnabled(true, activity);
        activity.findViewById(R.id.btn_password).performClick();
        assertEquals(CheckOldPasswordActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btn_wallpaper).performClick();
        assertEquals(ChangeWallpaperActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btn_theme).performClick();
        assertEquals(ChangeThemeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksTheExitScreenAndClosesOnlyOnOk() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        activity.onBackPressed();
        // Back starts the exit screen for a result instead of finishing.
        ShadowActivity.IntentForResult exit = shadow.getNextStartedActivityForResult();
        assertEquals(ExitActivity.class.getName(), exit.intent.getComponent().getClassName());
        // RESULT_CANCELED keeps the screen open; only RESULT_OK finishes it.
        shadow.receiveResult(exit.intent, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        shadow.receiveResult(exit.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    /** On start the token is posted once; the service's status true is remembered. */
    @Test
    public void startSendsTheTokenUntilItIsAccepted() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The flag is set once the token post gets status true from the server.
        waitFor(() -> AppConfig.readBoolean(context, "token"));
        assertEquals(1, server.tokens.size());
        // The server records each post as the app id followed by the app name.
        assertEquals(AppConfig.appId, server.tokens.get(0)[0]);
        assertEquals(context.getString(R.string.app_name), server.tokens.get(0)[1]);

        Robolectric.buildActivity(SplashActivity.class).setup();
        // A second start sees the flag and posts nothing. The pause gives any stray post time to
        // reach the server before the count is checked.
        Thread.sleep(300);
        assertEquals(1, server.tokens.size());
    }

    @Test
    public void refusedOrUnreachableTokenLeavesTheFlagUnset() throws Exception {
        // AppConfig.appId is static and AppTest does not reset it, so the finally block restores
        // it even when a wait fails.
        String appId = AppConfig.appId;
        try {
            // An empty app id gets a reply without status true; later the stopped server gives a
            // failed connection. Neither case sets the flag.
            AppConfig.appId = "";
            runTokenSender();
            AppConfig.appId = appId;
            server.stop();
            runTokenSender();
        } finally {
            AppConfig.appId = appId;
        }
        assertFalse(AppConfig.readBoolean(context, "token"));
    }

    private void runTokenSender() throws Exception {
        // Runs one sender on AsyncTask's background pool and runs the main looper until the task
        // reports FINISHED.
        final TokenSender sender = new TokenSender(context);
        sender.execute(context.getPackageName());
        waitFor(() -> sender.getStatus() == AsyncTask.Status.FINISHED);
    }
}
