/*
 * Asks for the current password, entered as a sequence of A to D button taps, before opening
 * NewPasswordActivity. bindViews reads the saved password from AppSettings and zeroes the miss
 * counter. Each tap goes through onClick to handleInput, which appends a letter to the text in
 * passText and compares it with the saved value. A full-length mismatch clears the entry,
 * vibrates, shakes the layout and counts one miss. The tap after the fifth miss closes the screen.
 */
package vector.media.knocklockscreen.app.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import utils.AppSettings;
import vector.media.knocklockscreen.app.R;

public class CheckOldPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView buttonA, buttonB, buttonC, buttonD, resetButton, backButton;

    private String password;
    private TextView passText;
    private Animation clickAnim, wrongAnim;
    /**
     * Misses so far. It is checked at the start of handleInput, so after the fifth miss the screen
     * stays open until one more button is tapped.
     */
    private int wrongCount;
    private LinearLayout layout;
    ImageView doneButton;

    /**
     * The entered text lives only in passText and is read back on each tap. Example with saved
     * password "ABC": after taps A, B, D the text is "ABD", which has full length but does not
     * match, so it is cleared and wrongCount becomes 1. After taps A, B, C it matches and the
     * new-password screen opens.
     */
    private void handleInput(String value, ImageView img) {
        String currentPass;

        if (wrongCount >= 5) {
            Toast.makeText(CheckOldPasswordActivity.this, R.string.too_many_wrong,
                    Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        currentPass = passText.getText().toString();
        // Text already longer than the saved password is treated as a miss and cleared without
        // appending the tapped letter.
        if (currentPass.length() > password.length()) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(400);
            layout.startAnimation(wrongAnim);

            // WRONG PASSWORD
            Toast.makeText(CheckOldPasswordActivity.this, R.string.incorrect_password, Toast.LENGTH_SHORT).show();
            passText.setText("");
            wrongCount++;
        }
        else {
            img.startAnimation(clickAnim);
            passText.setText(currentPass + value);
            currentPass += value;
        }

        // Compares after the append, so the letter just tapped counts toward the match.
        if (currentPass.equals(password)){
            goToNewPassword();
        } else {
            if (currentPass.length() == password.length() && !currentPass.equals(password)){
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(400);
                layout.startAnimation(wrongAnim);

                // WRONG PASSWORD
                Toast.makeText(CheckOldPasswordActivity.this, R.string.incorrect_password, Toast.LENGTH_SHORT).show();
                passText.setText("");
                wrongCount++;

            }
        }
    }

    private void bindViews(){
        buttonA = (ImageView) findViewById(R.id.btn_a);
        buttonB = (ImageView) findViewById(R.id.btn_b);
        buttonC= (ImageView) findViewById(R.id.btn_c);
        buttonD = (ImageView) findViewById(R.id.btn_d);
        resetButton = (ImageView) findViewById(R.id.btn_reset);
        passText = (TextView) findViewById(R.id.tv_pass);
        backButton = (ImageView) findViewById(R.id.btn_back);
        layout = (LinearLayout) findViewById(R.id.layout_old_lock);
        buttonA.setOnClickListener(this);
        buttonB.setOnClickListener(this);
        buttonC.setOnClickListener(this);
        buttonD.setOnClickListener(this);
        backButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        // Read once here. Later changes to the stored password are not seen until the activity is
        // created again.
        password = AppSettings.getPassword(this);
        wrongCount = 0;
        doneButton = (ImageView) findViewById(R.id.done);
        doneButton.setOnClickListener(this);
        clickAnim = AnimationUtils.loadAnimation(this, R.anim.anim_click);
        wrongAnim = AnimationUtils.loadAnimation(this, R.anim.anim_wrong_password);
    }

    private void goToNewPassword(){
        startActivity(new Intent(this, NewPasswordActivity.class));
        // Finishing removes this screen, so going back from the new-password screen does not
        // return here.
        finish();
    }

    /**
     * Clears only the text. The miss count is kept.
     */
    private void clearInput(){
        passText.setText("");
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
            case R.id.btn_reset:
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
        setContentView(R.layout.activity_check_old_password);

        bindViews();
    }
}
