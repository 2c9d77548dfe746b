/*
 * A broadcast receiver that forwards every broadcast it gets to the refreshContent method of the
 * SplashActivity or ExitActivity that created it, letting those screens reload their app lists
 * when connectivity changes.
 */
package vector.media.knocklockscreen.app.SplashExit.Receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import vector.media.knocklockscreen.app.SplashExit.activities.ExitActivity;
import vector.media.knocklockscreen.app.SplashExit.activities.SplashActivity;

public class NetworkChangeReceiver extends WakefulBroadcastReceiver {
    Context activity;

    /**
     * With this constructor activity stays null, so onReceive matches neither activity type and
     * does nothing.
     */
    public NetworkChangeReceiver() {
    }

    public NetworkChangeReceiver(Context context) {
        activity = context;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity instanceof SplashActivity) {
            ((SplashActivity) activity).refreshContent();
        } else if (activity instanceof ExitActivity) {
            ((ExitActivity) activity).refreshContent();
        }
    }
}
