/*
 * Turns telephony call-state changes into broadcasts limited to this app's package. The first
 * broadcast received registers one shared listener, which then sends ACTION_CALL_ON when a call
 * rings and ACTION_CALL_OFF when the state returns to idle with no number.
 */
package vector.media.knocklockscreen.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class PhoneStateBroadcastReceiver extends BroadcastReceiver {
    String phoneNumber;
    Context context;
    /**
     * Static so only one listener is registered per process; as an inner-class object it stays
     * tied to the receiver instance that created it and uses that instance's context and
     * phoneNumber.
     */
    private static CallStateListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Registration happens once; later broadcasts only overwrite their own instance's context
        // field.
        if (listener == null) {
            listener = new CallStateListener();
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    public class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Cleared on each callback so a number from an earlier state can't carry over; an
            // empty string counts as no number.
            phoneNumber = null;
            if (incomingNumber != null && incomingNumber.length() > 0)
                phoneNumber = incomingNumber;

            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    context.sendBroadcast(new Intent("ACTION_CALL_ON").setPackage(context.getPackageName()));
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    // The off broadcast goes out only when idle arrives with no number, e.g. an
                    // empty incomingNumber sends it and a non-empty one does not; the off-hook
                    // state sends nothing.
                    if (phoneNumber == null) {
                        context.sendBroadcast(new Intent("ACTION_CALL_OFF").setPackage(context.getPackageName()));
                    }
                    break;
            }
        }
    }
}
