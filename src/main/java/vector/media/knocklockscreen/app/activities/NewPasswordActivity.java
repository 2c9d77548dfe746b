/*
 * Runs the first password screen. The four letter buttons append A, B, C or D to the shown text,
 * clear empties it, and back leaves. Done checks that something was typed, then starts the confirm
 * screen with the text and closes. The typed password lives only in the text view; nothing is
 * saved here.
 */
package vector.media.knocklockscreen.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import vector.media.knocklockscreen.app.R;

/**
 * First step of setting a password: the letters A to D are typed, and done hands them to
 * ConfirmPasswordActivity to be typed again.
 */
public class NewPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView buttonA, buttonB, buttonC, buttonD, backButton, clearButton, doneButton;
    private TextView passText;
    private Animation clickAnim;

    /**
     * Plays the click animation on the pressed button and appends its letter. There is no length
     * limit, so pressing A, B, A gives ABA.
     */
    private void handleInput(String value, ImageView img) {
        img.startAnimation(clickAnim);
        passText.setText(passText.getText().toString() + value);
    }

    private void bindViews() {
        buttonA = (ImageView) findViewById(R.id.btn_a);
        buttonB = (ImageView) findViewById(R.id.btn_b);
        buttonC = (ImageView) findViewById(R.id.btn_c);
        buttonD = (ImageView) findViewById(R.id.btn_d);
        backButton = (ImageView) findViewById(R.id.btn_back);
        clearButton = (ImageView) findViewById(R.id.btn_clear);
        doneButton = (ImageView) findViewById(R.id.btn_done);
        passText = (TextView) findViewById(R.id.tv_pass);
        buttonA.setOnClickListener(this);
        buttonB.setOnClickListener(this);
        buttonC.setOnClickListener(this);
        buttonD.setOnClickListener(this);
        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        // Loaded in bindViews, which onCreate calls before any click can arrive, so handleInput
        // never sees it null.
        clickAnim = AnimationUtils.loadAnimation(this, R.anim.anim_click);
    }

    /**
     * The extra key is the one ConfirmPasswordActivity reads.
     */
    private void goToConfirm() {
        String password = passText.getText().toString();
        // An empty password is refused with a toast, and the screen stays open.
        if (password.isEmpty()) {
            Toast.makeText(this, R.string.please_make_new_pass, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, ConfirmPasswordActivity.class);
        intent.putExtra("passwork_new", password);
        startActivity(intent);
        // Finishing here means back from the confirm screen does not return to this screen with
        // the old text.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
            case R.id.btn_clear:
                // Clear drops all letters at once; there is no single-letter delete.
                passText.setText("");
                break;
            case R.id.btn_done:
                goToConfirm();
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
        setContentView(R.layout.activity_new_password);

        bindViews();
    }
}
