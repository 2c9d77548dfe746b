/*
 * Keeps a full-screen lock overlay over other apps through WindowManager and removes it when a
 * sequence of taps on four keys, A to D, matches the stored password. onStartCommand registers a
 * receiver: screen-off and call-off broadcasts call setupLockScreen, which reloads settings,
 * clears the input, wires the touch listeners and adds the overlay, while call-on removes the
 * overlay if a call is active. onKeyPressed adds each tap to the shared input and compares it with
 * the password. The handler and the input are only set inside setupLockScreen, so key presses and
 * swipes depend on it having run first. onTaskRemoved schedules the service to start again.
 */
package vector.media.knocklockscreen.app.service;

import com.bumptech.glide.Glide;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import utils.AppSettings;

import vector.media.knocklockscreen.app.R;

public class LockScreenService extends Service {

    private RelativeLayout checkPassLayout;
    private RelativeLayout showCheckPassLayout;
    private LinearLayout lockLayout;
    private RelativeLayout parentLayout;
    private LayoutInflater inflater;
    private WindowManager.LayoutParams layoutParams;
    private Animation upArrowAnimation;
    private Animation upTextAnimation;
    private Animation showLockAnimation;
    private Animation wrongPasswordAnimation;
    private Animation clickAnimation;
    private Animation hideLockAnimation;
    private Animation hideButtonAnimation;
    private ImageView buttonA;
    private ImageView buttonB;
    private ImageView buttonC;
    private ImageView buttonD;
    private ImageView upArrowImage;
    private ImageView downArrowImage;
    private ImageView backgroundImage;
    private TextView upToShowLockText;
    private TextView notificationText;
    private TextClock clock;
    /**
     * Read again from AppSettings on every setupLockScreen call, so a changed password applies at
     * the next lock.
     */
    private String password;
    private String buttonAUrl;
    private String buttonBUrl;
    private String buttonCUrl;
    private String buttonDUrl;
    /**
     * Chooses between the stored button images with a down arrow and plain transparent buttons.
     */
    private boolean useCustomImages;
    /**
     * Built anew on every start command; onDestroy unregisters whichever one is current.
     */
    private BroadcastReceiver callReceiver;
    private boolean is24HourFormat;

    private Context context;
    private WindowManager windowManager;
    private View lockView;
    /**
     * Taps entered since the last reset, one letter per tap, never longer than passwordLength.
     */
    private String input;
    /**
     * Runs the delayed UI steps after a wrong password or a hiding swipe.
     */
    private Handler handler;


    @SuppressWarnings("deprecation")
    @Override
    public void onCreate() {
        super.onCreate();
        context = getBaseContext();
        windowManager = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        inflater = LayoutInflater.from(context);
        // Inflated once with no parent; the same view is added and removed on every lock cycle.
        lockView = inflater.inflate(R.layout.activity_lock_screen, null);
        windowManager = (WindowManager) this.getSystemService(Service.WINDOW_SERVICE);


        // From Android O onward overlays must use TYPE_APPLICATION_OVERLAY; FLAG_NOT_FOCUSABLE
        // leaves key focus to other windows while the overlay still receives touches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        } else {
            // Older versions use a system window type with flags that let the overlay appear over,
            // and dismiss, the keyguard.
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
            layoutParams.height = WindowManager.LayoutParams.FILL_PARENT;
            layoutParams.gravity = Gravity.CENTER | Gravity.BOTTOM;
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_FULLSCREEN |
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        }


        // Animations are loaded once here and reused on every lock cycle.
        upArrowAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_alpha_strans);
        upTextAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_trans);
        showLockAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_show_lock);
        wrongPasswordAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_wrong_password);
        clickAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_click);
        hideLockAnimation = AnimationUtils.loadAnimation(context, R.anim.amin_hide_lock);
        hideButtonAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_btn_hide_lock);
        // Needs lockView inflated above, since every view is looked up inside it.
        initViews();
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onStartCommand.
        context.unregisterReceiver(callReceiver);
        // The overlay may already be gone after an unlock or an incoming call, so it is removed
        // only while attached.
        if (lockView.isAttachedToWindow()) {
            windowManager.removeView(lockView);
        }
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Schedule a restart of this service shortly after the task is removed
        Intent restartServiceIntent = new Intent(getApplicationContext(), this.getClass());
        restartServiceIntent.setPackage(getPackageName());

        // FLAG_ONE_SHOT makes this pending intent usable once; ELAPSED_REALTIME fires about 100 ms
        // after removal without waking the device.
        PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 100, restartServicePendingIntent);

    }

    int passwordLength;

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        final IntentFilter filter = new IntentFilter();

        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction("ACTION_CALL_ON");
        filter.addAction("ACTION_CALL_OFF");

        // Dropping the previous receiver stops repeated start commands from stacking receivers
        // that would each add the overlay.
        if (callReceiver != null) {
            unregisterReceiver(callReceiver);
        }
        callReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // Failures here, such as removing a view that is not attached, end in the
                    // empty catch, so the receiver keeps working.
                    switch (intent.getAction()) {
                        case Intent.ACTION_SCREEN_OFF:
                        // A call ending locks the screen again, the same as the screen turning
                        // off.
                        case "ACTION_CALL_OFF":
                            setupLockScreen();
                            break;
                        case "ACTION_CALL_ON": {
                            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                            // The live call state is checked again, so the overlay comes off only
                            // while a call is ringing or active.
                            if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                                windowManager.removeView(lockView);
                            }
                            break;
                        }
                    }
                } catch (Exception e) {

                }
            }
        };

        registerReceiver(callReceiver, filter);


        // The system will not recreate the service after a kill; the alarm in onTaskRemoved starts
        // it again instead.
        return START_NOT_STICKY;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Set by every key press and cleared at each setupLockScreen.
     */
    private boolean resetPending;

    private void initViews() {
        showCheckPassLayout = (RelativeLayout) lockView.findViewById(R.id.layout_show_check_pass);
        checkPassLayout = (RelativeLayout) lockView.findViewById(R.id.layout_check_pass);
        lockLayout = (LinearLayout) lockView.findViewById(R.id.layout_lock);
        parentLayout = (RelativeLayout) lockView.findViewById(R.id.layout_parent);
        backgroundImage = (ImageView) lockView.findViewById(R.id.image_background);
        buttonA = (ImageView) lockView.findViewById(R.id.btn_a);
        buttonB = (ImageView) lockView.findViewById(R.id.btn_b);
        buttonC = (ImageView) lockView.findViewById(R.id.btn_c);
        buttonD = (ImageView) lockView.findViewById(R.id.btn_d);
        upArrowImage = (ImageView) lockView.findViewById(R.id.img_up_to_show_lock);
        downArrowImage = (ImageView) lockView.findViewById(R.id.img_down_to_hide_lock);
        upToShowLockText = (TextView) lockView.findViewById(R.id.tv_up_to_show_lock);
        clock = (TextClock) lockView.findViewById(R.id.tv_time);
        notificationText = (TextView) lockView.findViewById(R.id.tv_notification);
        // Hides the status and navigation bars so the overlay fills the whole screen.
        lockView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        new Thread() {
            public void run() {
                if (resetPending) {
                    resetPending = false;
                    input = "";
                }
            }
        }.start();
    }

    /**
     * Example with password "ABCA": taps A, B and C build "ABC" and nothing else happens; a fourth
     * tap A makes "ABCA", which matches and removes the overlay, while a fourth tap D makes
     * "ABCD", which reaches the length without matching and starts the wrong-password sequence.
     */
    private void onKeyPressed(String key, ImageView imageView) {
        resetPending = true;
        // resetPending was just set, so in practice only the length limit decides whether the tap
        // is added.
        if (input.length() < passwordLength && resetPending) {
            input = input + key;
            imageView.startAnimation(clickAnimation);
        }
        // The match is checked after every tap, so the overlay goes the moment the last key lands;
        // with an empty password, passwordLength is 0, nothing is appended and the first tap
        // matches.
        if (password.equals(input)) {
            windowManager.removeView(lockView);
        } else if (input.length() >= passwordLength) {
            // With custom images off, the stored images are loaded here and then cleared again one
            // second later by resetButtonImages.
            if (!useCustomImages) loadCustomImages();

            input = "";
            Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // A 600 ms vibration signals the wrong entry.
            vib.vibrate(600);

            downArrowImage.clearAnimation();
            downArrowImage.setVisibility(View.GONE);

            notificationText.setText(getResources().getString(R.string.wrong_password));
            lockLayout.startAnimation(wrongPasswordAnimation);
            // After 1000 ms the message is cleared and the buttons return to their normal look:
            // the down arrow comes back for custom images, transparent buttons otherwise.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notificationText.setText("");
                    if (useCustomImages) {
                        downArrowImage.setVisibility(View.VISIBLE);
                        downArrowImage.startAnimation(hideButtonAnimation);
                    } else {
                        resetButtonImages();
                    }
                }
            }, 1000);
        }


    }

    @SuppressLint({"NewApi", "ClickableViewAccessibility"})
    private void setupLockScreen() {
        // If the password can't be read, the overlay is taken off.
        try {
            password = AppSettings.getPassword(this);
            passwordLength = password.length();
        } catch (Exception e) {
            windowManager.removeView(lockView);
        }

        // Each lock cycle starts with empty input.
        input = "";
        resetPending = false;

        useCustomImages = AppSettings.isCustomImagesEnabled(context);
        is24HourFormat = AppSettings.is24HourFormat(context);
        // The 24-hour setting gives "HH:mm", such as 21:05, and otherwise "h:mm", such as 9:05;
        // the unused format is set to null.
        if (is24HourFormat) {
            clock.setFormat24Hour("HH:mm");
            clock.setFormat12Hour(null);
        } else {
            clock.setFormat24Hour(null);
            clock.setFormat12Hour("h:mm");
        }
        if (useCustomImages) {
            loadCustomImages();
        } else {
            resetButtonImages();
        }

        // The keypad shows first and the swipe-up hint is hidden.
        checkPassLayout.setVisibility(View.VISIBLE);
        showCheckPassLayout.setVisibility(View.GONE);
        upArrowImage.startAnimation(upArrowAnimation);
        upToShowLockText.startAnimation(upTextAnimation);
        // Swipe direction comes from comparing the Y of the press with the Y of the release; a new
        // listener replaces the old one each cycle.
        parentLayout.setOnTouchListener(new View.OnTouchListener() {
            float downY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downY = event.getY();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Swipe up shows the keypad, swipe down hides it again
                    if (downY > event.getY()) {
                        if (useCustomImages) {
                            downArrowImage.setVisibility(View.VISIBLE);
                            downArrowImage.startAnimation(hideButtonAnimation);
                        }
                        checkPassLayout.setVisibility(View.VISIBLE);
                        showCheckPassLayout.setVisibility(View.GONE);
                        checkPassLayout.startAnimation(showLockAnimation);
                    }
                    // Hiding waits 500 ms so the hide animation can play before the keypad is
                    // swapped for the hint.
                    if (downY < event.getY() && checkPassLayout.getVisibility() == View.VISIBLE) {
                        lockLayout.startAnimation(hideLockAnimation);
                        downArrowImage.setVisibility(View.GONE);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkPassLayout.setVisibility(View.GONE);
                                showCheckPassLayout.setVisibility(View.VISIBLE);
                                upArrowImage.startAnimation(upArrowAnimation);
                                upToShowLockText.startAnimation(upTextAnimation);
                            }
                        }, 500);
                    }
                }
                // The touch is consumed so this view keeps receiving the gesture through
                // ACTION_UP.
                return true;
            }
        });
        Glide.with(this).load(AppSettings.getBackground(this)).into(backgroundImage);

        try {
            // If the overlay is still attached from an earlier lock, adding it again fails and the
            // empty catch keeps the existing overlay.
            windowManager.addView(lockView, layoutParams);
        } catch (Exception e) {

        }
        // Keys react on ACTION_DOWN so a tap counts the moment the finger lands.
        buttonA.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    onKeyPressed("A", buttonA);
                }
                return false;
            }
        });
        buttonB.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    onKeyPressed("B", buttonB);
                }
                return false;
            }
        });
        buttonC.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    onKeyPressed("C", buttonC);
                }
                return false;
            }
        });
        buttonD.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    onKeyPressed("D", buttonD);
                }
                return false;
            }
        });
        // Created on the thread running setupLockScreen, which is the receiver's thread;
        // onKeyPressed and the swipe listener post to it.
        handler = new Handler();
    }


    /**
     * Hides the down arrow and shows all four keys as transparent images.
     */
    private void resetButtonImages() {
        downArrowImage.setVisibility(View.GONE);
        Glide.with(context).load(R.drawable.bg_transparent).into(buttonA);
        Glide.with(context).load(R.drawable.bg_transparent).into(buttonB);
        Glide.with(context).load(R.drawable.bg_transparent).into(buttonC);
        Glide.with(context).load(R.drawable.bg_transparent).into(buttonD);

    }

    /**
     * Reads the four image URIs from AppSettings and loads each one into its button with Glide.
     */
    private void loadCustomImages() {


        buttonAUrl = AppSettings.getButtonAImage(context);
        buttonBUrl = AppSettings.getButtonBImage(context);
        buttonCUrl = AppSettings.getButtonCImage(context);
        buttonDUrl = AppSettings.getButtonDImage(context);

        Glide.with(context).load(Uri.parse(buttonAUrl)).into(buttonA);
        Glide.with(context).load(Uri.parse(buttonBUrl)).into(buttonB);
        Glide.with(context).load(Uri.parse(buttonCUrl)).into(buttonC);
        Glide.with(context).load(Uri.parse(buttonDUrl)).into(buttonD);
    }

}
