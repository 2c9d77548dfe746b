/*
 * Disables the system keyguard whenever this receiver gets a broadcast, using a keyguard lock
 * obtained from KeyguardManager, so the app's own lock overlay can stand alone.
 */
package vector.media.knocklockscreen.app.receiver;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LockScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock keyLock = keyguardManager.newKeyguardLock("keyguard");
        keyLock.disableKeyguard();


    }
}
