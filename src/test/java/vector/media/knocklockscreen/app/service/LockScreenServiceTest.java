/*
 * Robolectric tests drive LockScreenService through broadcasts and touches and count the views the
 * window manager holds. Before each test a password is stored and the service is created and
 * started. A screen-off broadcast must put one lock view on screen and the right password must
 * remove it. Touch events on the lock's key buttons stand in for typing, and vertical touch moves
 * toggle the keypad. Call broadcasts take the lock away only while the phone reports an active
 * call.
 */
package vector.media.knocklockscreen.app.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import utils.AppSettings;
import vector.media.knocklockscreen.app.AppTest;
import vector.media.knocklockscreen.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockScreenServiceTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startLocking() {
        // The password is stored before the service starts so there is something to check against;
        // startCommand(0, 1) runs onStartCommand with flags 0 and start id 1.
        AppSettings.savePassword("BD", app);
        Robolectric.buildService(LockScreenService.class).create().startCommand(0, 1);
    }

    private List<View> overlays() {
        // Views added through the window manager: one while locked, none once unlocked.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews();
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        // Idling runs the receivers before the caller's assertions.
        ShadowLooper.idleMainLooper();
    }

    private static void touch(View view, int action, float y) {
        // A single event at x 10 and the given y, with down time and event time both now and meta
        // state 0; it goes through dispatchTouchEvent, so views react through their touch
        // handling, not a click.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0));
    }

    private void type(String keys) {
        View lock = overlays().get(0);
        for (char key : keys.toCharArray()) {
            // Keys answer ACTION_DOWN alone; the letter minus 'A' picks the button on the first
            // overlay, and a letter past D throws.
            touch(lock.findViewById(new int[]{R.id.btn_a, R.id.btn_b, R.id.btn_c, R.id.btn_d}[key - 'A']), MotionEvent.ACTION_DOWN, 1);
        }
    }

    /** Screen off puts the lock over the phone with the saved images; the right password takes it away. */
    @Test
    public void screenOffLocksAndTheRightPasswordUnlocks() {
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertEquals(1, overlays().size());
        type("BD");
        assertEquals(0, overlays().size());
    }

    @Test
    public void wrongPasswordVibratesAndShowsTheWarningForASecond() {
        broadcast(Intent.ACTION_SCREEN_OFF);
        // The reversed password "DB" leaves the lock up, starts the vibrator and shows
        // wrong_password.
        type("DB");
        assertEquals(1, overlays().size());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        TextView notification = overlays().get(0).findViewById(R.id.tv_notification);
        assertEquals(app.getString(R.string.wrong_password), notification.getText().toString());
        // Advancing the clock one second runs the delayed task that empties the warning.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("", notification.getText().toString());
        type("BD");
        assertEquals(0, overlays().size());
    }

    /** Swiping up shows the keypad, swiping down hides it again. */
    @Test
    public void swipesShowAndHideTheKeypad() {
        broadcast(Intent.ACTION_SCREEN_OFF);
        View lock = overlays().get(0);
        View keypad = lock.findViewById(R.id.layout_check_pass);
        // A press at y 100 released at y 600 moves 500 pixels toward the bottom of the screen;
        // after 500 ms the keypad is gone and the layout for showing it again is visible.
        touch(lock, MotionEvent.ACTION_DOWN, 100);
        touch(lock, MotionEvent.ACTION_UP, 600);
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, keypad.getVisibility());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.layout_show_check_pass).getVisibility());
        touch(lock, MotionEvent.ACTION_DOWN, 600);
        // The opposite move, from 600 to 100, brings the keypad back, checked without advancing
        // time.
        touch(lock, MotionEvent.ACTION_UP, 100);
        assertEquals(View.VISIBLE, keypad.getVisibility());
    }

    /** A call takes the lock away while it rings, and its end brings the lock back. */
    @Test
    public void callsLiftTheLockOnlyWhileActive() {
        broadcast(Intent.ACTION_SCREEN_OFF);
        // With the phone still in its default call state, ACTION_CALL_ON leaves the lock in place.
        broadcast("ACTION_CALL_ON");
        assertEquals(1, overlays().size());

        // Once the shadow reports ringing, the same broadcast removes the lock, and
        // ACTION_CALL_OFF restores it.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        broadcast("ACTION_CALL_ON");
        assertEquals(0, overlays().size());
        broadcast("ACTION_CALL_OFF");
        assertEquals(1, overlays().size());
    }
}
