/*
 * Full-screen check of the saved password using four buttons whose images and background come from
 * AppSettings. On open it shows the try_to_new_pass toast, binds and styles the views, reads the
 * saved password, then resets the entry state, in that order. Each tap appends one letter in
 * handleInput. A match finishes the activity, and a full-length mismatch clears the entry, shakes
 * the layout and shows a toast. Pressing back shows the has_not_saved toast and then leaves as
 * usual.
 */
package vector.media.knocklockscreen.app.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import utils.AppSettings;
import vector.media.knocklockscreen.app.R;

public class LockScreenActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView buttonA, buttonB, buttonC, buttonD, backgroundImage;
    private RelativeLayout passLayout;
    /**
     * The four button-image values are URI strings, parsed with Uri.parse before Glide loads them.
     */
    private String buttonAImage, buttonBImage, buttonCImage, buttonDImage, savedPassword, enteredPassword;
    private int failCount, passLength;
    private boolean inputActive;
    private Animation clickAnim, wrongAnim;


    @SuppressLint("WrongConstant")
    private void handleInput(String value, ImageView img){

        // Check fail count is exceeded
        inputActive = true;
        if (failCount >= 5) {
            Toast.makeText(LockScreenActivity.this,
                    R.string.please_make_new_pass, Toast.LENGTH_SHORT).show();


            startActivity(new Intent(this, NewPasswordActivity.class));
            finish();
            return;
        }

        // input password
        if (enteredPassword.length() < passLength && inputActive) {
            enteredPassword += value;
            img.startAnimation(clickAnim);
        }

        // check password
        if (savedPassword.equals(enteredPassword)){
            // correct - finish screen
            finish();
        } else {
            // At or above the saved length with no match, the entry is thrown away so the next tap
            // starts a fresh attempt.
            if (enteredPassword.length() >= passLength){
                // wrong password
                passLayout.startAnimation(wrongAnim);
                enteredPassword = "";
                Toast.makeText(LockScreenActivity.this, R.string.wrong_password, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs after loadSavedPassword and starts every attempt from an empty entry. inputActive stays
     * false until the first tap sets it.
     */
    private void resetState(){
        enteredPassword = "";
        failCount = 0;
        inputActive = false;
    }

    @SuppressLint("WrongConstant")
    private void loadSavedPassword(){
        try {
            savedPassword = AppSettings.getPassword(this);
            passLength = savedPassword.length();
        }
        catch (Exception e){
            Toast.makeText(this, R.string.have_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void bindViews(){
        buttonA = (ImageView) findViewById(R.id.btn_a);
        buttonB = (ImageView) findViewById(R.id.btn_b);
        buttonC = (ImageView) findViewById(R.id.btn_c);
        buttonD = (ImageView) findViewById(R.id.btn_d);
        backgroundImage = (ImageView) findViewById(R.id.image_background);
        passLayout = (RelativeLayout) findViewById(R.id.layout_check_pass);
        buttonA.setOnClickListener(this);
        buttonB.setOnClickListener(this);
        buttonC.setOnClickListener(this);
        buttonD.setOnClickListener(this);
        loadBackground();

        clickAnim = AnimationUtils.loadAnimation(this, R.anim.anim_click);
        wrongAnim = AnimationUtils.loadAnimation(this, R.anim.anim_wrong_password);

        buttonAImage = AppSettings.getButtonAImage(this);
        buttonBImage = AppSettings.getButtonBImage(this);
        buttonCImage = AppSettings.getButtonCImage(this);
        buttonDImage = AppSettings.getButtonDImage(this);
        // Each stored string is parsed and loaded into its own button, so A to D can each show a
        // different image.
        Glide.with(this).load(Uri.parse(buttonAImage)).into(buttonA);
        Glide.with(this).load(Uri.parse(buttonBImage)).into(buttonB);
        Glide.with(this).load(Uri.parse(buttonCImage)).into(buttonC);
        Glide.with(this).load(Uri.parse(buttonDImage)).into(buttonD);
    }

    /**
     * If starting the load of the saved background throws, the bundled bg_7 drawable is shown
     * instead.
     */
    private void loadBackground(){
        try {
            Glide.with(this)
                    .load(AppSettings.getBackground(this))
                    .into(backgroundImage);
        }
        catch (Exception e){
            Glide.with(this)
                    .load(R.drawable.bg_7)
                    .into(backgroundImage);
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBackPressed() {
        Toast.makeText(this, R.string.has_not_saved, Toast.LENGTH_SHORT).show();
        super.onBackPressed();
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
            default:
                break;
        }

    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen);

        Toast.makeText(this, R.string.try_to_new_pass, Toast.LENGTH_SHORT).show();

        bindViews();
        // Must come before resetState and before any tap, since handleInput relies on
        // savedPassword and passLength being set.
        loadSavedPassword();
        resetState();
    }

}
