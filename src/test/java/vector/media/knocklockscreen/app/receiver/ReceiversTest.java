/*
 * Robolectric tests check the receivers declared in the manifest by watching the broadcasts the
 * app addresses to its own package. A phone-state broadcast must lead to call-state changes being
 * relayed as ACTION_CALL_ON and ACTION_CALL_OFF. A boot broadcast must leave the system keyguard
 * disabled.
 */
package vector.media.knocklockscreen.app.receiver;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private List<String> sentToThisApp() {
        // Collects, in send order, the actions of every recorded broadcast whose package is this
        // app; the system broadcasts this test sends carry no package and are skipped, and a new
        // list is built on every call.
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (app.getPackageName().equals(intent.getPackage())) {
                actions.add(intent.getAction());
            }
        }
        return actions;
    }

    /** From the manifest: a phone-state broadcast makes the calls' start and end reach the lock service. */
    @Test
    public void ringingLiftsTheLockAndTheCallsEndBringsItBack() {
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // The later setCallState calls can produce broadcasts only through what the receiver set
        // up while handling these, so these are delivered and the looper idled first.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        ShadowLooper.idleMainLooper();

        // Counting earlier broadcasts lets subList below keep only those caused by the next state
        // change.
        int sent = sentToThisApp().size();
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        // Ringing yields exactly one ACTION_CALL_ON; the return to idle is checked only as the
        // newest action.
        assertEquals(Arrays.asList("ACTION_CALL_ON"), sentToThisApp().subList(sent, sentToThisApp().size()));
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals("ACTION_CALL_OFF", sentToThisApp().get(sentToThisApp().size() - 1));

        // A call that shows its number brings the lock back when it ends too.
        sent = sentToThisApp().size();
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        // Same sequence through the overloads that carry a phone number, ending with an empty one;
        // both actions must follow in order.
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        assertEquals(Arrays.asList("ACTION_CALL_ON", "ACTION_CALL_OFF"), sentToThisApp().subList(sent, sentToThisApp().size()));
    }

    @Test
    public void bootDisablesTheSystemKeyguard() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idle so the boot receiver has run before the keyguard is read.
        ShadowLooper.idleMainLooper();
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        // A lock newly obtained under the tag "keyguard" passes only if the disabling done at boot
        // is visible through it.
        assertFalse(shadowOf(keyguard.newKeyguardLock("keyguard")).isEnabled());
    }
}
