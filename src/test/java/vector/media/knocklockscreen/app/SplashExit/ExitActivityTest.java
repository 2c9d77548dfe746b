/*
 * Tests the exit screen against AppTest's local server. It covers the served grid and its links,
 * the Yes, No and privacy actions, the delayed rate dialog and its isRated flag, and the offline
 * fallback to the reply cached under exit_json. Each screen is made to load by sending it a
 * connectivity broadcast and running the main looper.
 */
package vector.media.knocklockscreen.app.SplashExit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.common.AppConfig;
import vector.media.knocklockscreen.app.AppTest;
import vector.media.knocklockscreen.app.R;
import vector.media.knocklockscreen.app.SplashExit.activities.ExitActivity;
import vector.media.knocklockscreen.app.SplashExit.activities.WebActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The grid's first child is one row view holding the items, so its child count is the number
     * of shown apps.
     */
    private static ViewGroup gridRow(Activity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.rvAppList)).getChildAt(0);
    }

    /**
     * Builds a fresh exit screen, sends CONNECTIVITY_ACTION to make it load, and runs queued
     * main-thread work once. Network loads may still need waitFor afterwards.
     */
    private static ExitActivity refreshed() {
        ExitActivity activity = Robolectric.buildActivity(ExitActivity.class).setup().get();
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(activity.getMainLooper()).idle();
        return activity;
    }

    /** The served exit list fills the grid; an item opens its link; Yes, then Done, closes with OK. */
    @Test
    public void exitListOpensItemsAndYesThenDoneClosesWithOk() throws Exception {
        final ExitActivity activity = refreshed();
        // The served exit list has three apps, and clicking the second one opens its market link
        // with ACTION_VIEW.
        waitFor(() -> gridRow(activity).getChildCount() == 3);
        gridRow(activity).getChildAt(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.example.music", opened.getDataString());

        activity.findViewById(R.id.txtYes).performClick();
        Dialog thanks = ShadowDialog.getLatestDialog();
        TextView message = thanks.findViewById(R.id.thanks_msg);
        assertEquals("Please press done to close.", message.getText().toString());
        Spanned text = (Spanned) message.getText();
        // The thanks message colours only the word done, which is found here through its
        // ForegroundColorSpan.
        ForegroundColorSpan red = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals("done", text.subSequence(text.getSpanStart(red), text.getSpanEnd(red)).toString());
        thanks.findViewById(R.id.thankyou_btn).performClick();
        // Done finishes the screen with RESULT_OK, the result that lets SplashActivity close.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void noClosesAndPrivacyOpensTheServedPolicy() throws Exception {
        final ExitActivity activity = refreshed();
        // The privacy link is set only once the served reply has been read, so the click waits for
        // it.
        waitFor(() -> !AppConfig.privacyLink.isEmpty());

        activity.findViewById(R.id.llprivacypolicy).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), privacy.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, privacy).setup().get();
        WebView webView = web.findViewById(R.id.webView);
        // The web view loads the privacy link taken from the served reply.
        assertEquals("http://127.0.0.1:8080/privacy", shadowOf(webView).getLastLoadedUrl());

        activity.findViewById(R.id.txtNo).performClick();
        assertTrue(activity.isFinishing());
        // No finishes the screen with RESULT_CANCELED, so the splash screen stays open.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Even after the one-second delay, no rate dialog appears once No has closed the screen.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rateDialogShowsAfterASecondUntilRated() {
        ExitActivity activity = Robolectric.buildActivity(ExitActivity.class).setup().get();
        // The rate dialog is posted with a delay: none is shown at start, and one is showing after
        // a second.
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());

        rate.findViewById(R.id.btn_rate_us).performClick();
        // Rating stores isRated in the default shared preferences, not in AppConfig's file. It
        // also opens this package's market page and dismisses the dialog.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isRated", false));
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(rate.isShowing());

        ExitActivity again = Robolectric.buildActivity(ExitActivity.class).setup().get();
        shadowOf(again.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Once the app is rated, a new exit screen shows no new dialog after the second, so the
        // latest dialog is still the first one.
        assertEquals(rate, ShadowDialog.getLatestDialog());
    }

    /** Offline the cached reply is used: its list when status is true, an empty grid for empty data, nothing for false. */
    @Test
    public void offlineUsesTheCachedExitList() {
        // Without an active network, the screen reads the cached reply instead of fetching.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        String item = "{\"application_name\":\"Cached\",\"application_link\":\"market://details?id=cached\",\"icon_link\":\"\"}";

        AppConfig.saveString(context, "exit_json", "{\"status\":true,\"ac_link\":\"ac\",\"privacy_link\":\"p\",\"data\":[" + item + "]}");
        ExitActivity activity = refreshed();
        assertEquals(1, gridRow(activity).getChildCount());
        // A cached reply with status true fills the grid and also sets AppConfig's privacy link
        // from it.
        assertEquals("p", AppConfig.privacyLink);

        AppConfig.saveString(context, "exit_json", "{\"status\":false,\"data\":[]}");
        activity = refreshed();
        assertEquals(0, gridRow(activity).getChildCount());
        // A false status shows an empty grid but leaves AppConfig.appList as the last true reply
        // set it.
        assertEquals(1, AppConfig.appList.size());

        AppConfig.saveString(context, "exit_json", "{\"status\":true,\"data\":[]}");
        activity = refreshed();
        // Status true with empty data clears appList, while the grid stays visible.
        assertEquals(0, AppConfig.appList.size());
        assertTrue(activity.findViewById(R.id.rvAppList).isShown());
    }
}
