package vector.media.knocklockscreen.app.SplashExit;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vector.media.knocklockscreen.app.AppTest;
import vector.media.knocklockscreen.app.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTest {

    /** The app's start: the launcher activity of the manifest, showing the splash list from the server. */
    @Test
    public void launcherStartShowsTheSplashList() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("vector.media.knocklockscreen.app");
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));

        final RecyclerView list = activity.findViewById(R.id.rvSplash);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
