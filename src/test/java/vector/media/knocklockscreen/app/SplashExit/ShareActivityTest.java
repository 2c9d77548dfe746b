/*
 * Tests the share screen: it shows AppConfig.sharePath and sends the file at
 * AppConfig.imageFilePath through each share button, the chooser, and the home button.
 */
package vector.media.knocklockscreen.app.SplashExit;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.common.AppConfig;
import vector.media.knocklockscreen.app.AppTest;
import vector.media.knocklockscreen.app.R;
import vector.media.knocklockscreen.app.SplashExit.activities.ShareActivity;
import vector.media.knocklockscreen.app.SplashExit.activities.SplashActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest extends AppTest {

    /** Each button sends the image to its app, "more" asks the chooser, and a missing app gets a toast. */
    @Test
    public void shareButtonsSendTheImage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File image = new File(app.getFilesDir(), "lock.png");
        // The file is made first so the share buttons have a real file to send. createNewFile
        // returns false if the file already exists, which fails the test.
        assertTrue(image.createNewFile());
        AppConfig.imageFilePath = image.getPath();
        // Both statics are set before buildActivity, because the screen shows the path as it
        // starts.
        AppConfig.sharePath = "Saved in " + image.getParent();
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(AppConfig.sharePath, ((TextView) activity.findViewById(R.id.path)).getText().toString());

        activity.findViewById(R.id.wa).performClick();
        Intent sent = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI from the file provider with this authority, not a plain file
        // path.
        assertEquals("demo.studio.knocklockscreen.app.provider", stream.getAuthority());

        activity.findViewById(R.id.more).performClick();
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // More wraps the same ACTION_SEND in a chooser, so the user picks the app.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // From here on, startActivity throws when no activity can take the intent, which sends the
        // insta button down its not-installed toast.
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.insta).performClick();
        assertEquals("Instagram doesn't installed", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.ivHome).performClick();
        // Home starts the splash screen and finishes this one.
        assertEquals(SplashActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
