/*
 * Second step of setting a password: the user re-enters, with A to D taps, the value passed in the
 * "passwork_new" extra. On a match, handleInput shows a dialog, saves the password, marks it
 * enabled and starts LockScreenService. The dialog then either closes the screen or opens
 * LockScreenActivity to try the new password. A show button toggles the entry between masked and
 * plain text, and a clear button empties it without affecting the miss count.
 */
package vector.media.knocklockscreen.app.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import utils.AppSettings;
import vector.media.knocklockscreen.app.R;
import vector.media.knocklockscreen.app.service.LockScreenService;

public class ConfirmPasswordActivity extends AppCompatActivity implements View.OnClickListener{

    private ImageView buttonA, buttonB, buttonC, buttonD, backButton, showButton, clearButton;

    private String newPassword;
    /**
     * Counts cleared entries. The check at the top of handleInput closes the screen on the tap
     * after the fifth one.
     */
    private int wrongCount;
    private boolean passVisible;
    private TextView passText;
    /**
     * Copied from the extra's length in bindViews and used as the cap on entered letters.
     */
    private int passLength;
    private LinearLayout layout;
    private Animation clickAnim, wrongAnim;

    /**
     * Example with newPassword "ABD" (passLength 3): taps A, B, D give "ABD", which matches. Taps
     * A, B, C give "ABC", which does not match and stays. A fourth tap then finds length 3 at or
     * above 3, so the entry is cleared and wrongCount becomes 1.
     */
    @SuppressLint("WrongConstant")
    private void handleInput(String value, ImageView img) {
        String currentPass;

        if (wrongCount >= 5) {
            Toast.makeText(ConfirmPasswordActivity.this, R.string.too_many_wrong,
                    Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        currentPass = passText.getText().toString();
        // Input already at the expected length is cleared and counted as wrong.
        if (currentPass.length() >= passLength) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(400);
            layout.startAnimation(wrongAnim);

            // WRONG PASSWORD
            Toast.makeText(ConfirmPasswordActivity.this, R.string.incorrect_password, Toast.LENGTH_SHORT).show();
            passText.setText("");
            wrongCount++;
        }
        else {
            img.startAnimation(clickAnim);
            passText.setText(currentPass + value);
            currentPass += value;
        }

        // There is no full-length mismatch branch here. A wrong full entry counts on the next tap.
        if (currentPass.equals(newPassword)){
            // dialog.show returns at once, so saving, enabling and starting the service below
            // happen before the user answers. They take effect whichever button is then chosen.
            showConfirmDialog();
            AppSettings.savePassword(currentPass, this);
            AppSettings.setPasswordEnabled(true, this);
            startService(new Intent(this, LockScreenService.class));
        }

    }

    private void bindViews(){
        buttonA = (ImageView) findViewById(R.id.btn_a);
        buttonB = (ImageView) findViewById(R.id.btn_b);
        buttonC= (ImageView) findViewById(R.id.btn_c);
        buttonD = (ImageView) findViewById(R.id.btn_d);
        showButton = (ImageView) findViewById(R.id.btn_show);
        backButton = (ImageView) findViewById(R.id.btn_back);
        passText = (TextView) findViewById(R.id.tv_pass);
        clearButton = (ImageView) findViewById(R.id.btn_clear);
        layout = (LinearLayout) findViewById(R.id.layout_pass);
        buttonA.setOnClickListener(this);
        buttonB.setOnClickListener(this);
        buttonC.setOnClickListener(this);
        buttonD.setOnClickListener(this);
        showButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        clickAnim = AnimationUtils.loadAnimation(this, R.anim.anim_click);
        wrongAnim = AnimationUtils.loadAnimation(this, R.anim.anim_wrong_password);
        // The extra must be present. getStringExtra returns null when it is missing, and the
        // length call on the next line would then throw.
        newPassword = getIntent().getStringExtra("passwork_new");
        passLength = newPassword.length();
        wrongCount = 0;
    }

    private void clearInput(){
        passText.setText("");
    }

    /**
     * passVisible starts false, so the first tap shows the text in plain form and switches the
     * icon to the hide drawable. The next tap masks the text again.
     */
    private void togglePasswordVisibility(){
        if (passVisible){
            passVisible = false;
            Glide.with(this).load(R.drawable.hide_off).into(showButton);
            passText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            passVisible = true;
            Glide.with(this).load(R.drawable.hide).into(showButton);
            passText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }

    /**
     * Not cancelable, so back and outside touches do not dismiss it. The user must pick "no",
     * which closes this screen, or "ok", which opens the lock screen.
     */
    private void showConfirmDialog(){
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.try_new_pass)
                .setMessage(R.string.want_to_try)
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finish();
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        openLockScreen();
                    }
                })
                .setCancelable(false)
                .create();
        dialog.show();

    }

    private void openLockScreen(){
        Intent intent = new Intent();
        intent.setClass(this, LockScreenActivity.class);
        startActivity(intent);
        // Finishing keeps the confirm screen off the back stack once the lock screen is open.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_a:
                handleInput("A", buttonA);
                break;
            case R.id.btn_b:
                handleInput("B", buttonB);
                break;
            case R.id.btn_c:
                handleInput("C", buttonC);
                break;
            case R.id.btn_d:
                handleInput("D", buttonD);
                break;
            case R.id.btn_show:
                togglePasswordVisibility();
                break;
            case R.id.btn_clear:
                clearInput();
                break;
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_password);

        bindViews();
    }


}
