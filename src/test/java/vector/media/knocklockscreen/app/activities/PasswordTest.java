/*
 * Robolectric tests drive the app's password screens by clicking their four letter keys, then
 * check the text field, the toasts, what AppSettings holds and which screen or service starts
 * next. A new password typed on one screen travels in an intent extra to the confirm screen. The
 * confirm screen saves it, starts LockScreenService and offers a test run of LockScreenActivity. A
 * separate screen must accept the stored password before the new-password screen opens, and it
 * closes itself after repeated failures. Each activity is built with setup(), so it is created,
 * started and resumed before any key is typed.
 */
package vector.media.knocklockscreen.app.activities;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import utils.AppSettings;
import vector.media.knocklockscreen.app.AppTest;
import vector.media.knocklockscreen.app.R;
import vector.media.knocklockscreen.app.service.LockScreenService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends AppTest {

    /**
     * Application context that AppSettings reads and writes; its shadow records the services
     * started from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static void type(Activity activity, String keys) {
        for (char key : keys.toCharArray()) {
            // The letter minus 'A' indexes the button table, so "CAB" clicks btn_c, btn_a, btn_b;
            // any character outside A to D gives an index outside 0..3 and throws
            // ArrayIndexOutOfBoundsException.
            activity.findViewById(new int[]{R.id.btn_a, R.id.btn_b, R.id.btn_c, R.id.btn_d}[key - 'A']).performClick();
        }
    }

    private static String shown(Activity activity) {
        // The password field shows the keys typed so far, so an empty string means the entry was
        // cleared.
        return ((TextView) activity.findViewById(R.id.tv_pass)).getText().toString();
    }

    /** A new password typed twice is saved, locking starts, and the test run is offered. */
    @Test
    public void newPasswordIsConfirmedSavedAndTried() {
        NewPasswordActivity first = Robolectric.buildActivity(NewPasswordActivity.class).setup().get();
        type(first, "CAB");
        first.findViewById(R.id.btn_done).performClick();
        // The done click must have started the confirm screen, and its intent carries the typed
        // keys under the extra "passwork_new"; the same intent builds the confirm screen below, so
        // that screen compares against exactly this value.
        Intent confirm = shadowOf(first).getNextStartedActivity();
        assertEquals("CAB", confirm.getStringExtra("passwork_new"));
        assertTrue(first.isFinishing());

        ConfirmPasswordActivity second = Robolectric.buildActivity(ConfirmPasswordActivity.class, confirm).setup().get();
        type(second, "CAB");
        // No done button is clicked here, so the matching retype is saved as soon as its last key
        // is typed.
        assertEquals("CAB", AppSettings.getPassword(app));
        assertTrue(AppSettings.isPasswordEnabled(app));
        // The lock service is recorded as started on the application, not on the activity.
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Run any work the positive button queued on the main looper before reading which activity
        // was started.
        shadowOf(second.getMainLooper()).idle();
        assertEquals(LockScreenActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newPasswordClearsAndWantsAtLeastOneKey() {
        NewPasswordActivity activity = Robolectric.buildActivity(NewPasswordActivity.class).setup().get();
        type(activity, "AD");
        // After "AD", the clear key empties the field; done with nothing typed then starts
        // nothing, toasts please_make_new_pass and leaves the screen open.
        activity.findViewById(R.id.btn_clear).performClick();
        assertEquals("", shown(activity));
        activity.findViewById(R.id.btn_done).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.please_make_new_pass), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    /** A tap after a wrong full retype counts as wrong and clears; the right one is saved. */
    @Test
    public void confirmCountsATapAfterAWrongFullRetypeAsWrong() {
        Intent intent = new Intent(app, ConfirmPasswordActivity.class).putExtra("passwork_new", "AB");
        ConfirmPasswordActivity activity = Robolectric.buildActivity(ConfirmPasswordActivity.class, intent).setup().get();
        type(activity, "BA");
        // Expected "AB": the wrong retype "BA" reaches full length yet stays on screen, with no
        // toast yet.
        assertEquals("BA", shown(activity));
        type(activity, "A");
        // The third tap is what counts the entry as wrong: the field clears, incorrect_password is
        // toasted, and nothing has been saved.
        assertEquals("", shown(activity));
        assertEquals(activity.getString(R.string.incorrect_password), ShadowToast.getTextOfLatestToast());
        assertNull(AppSettings.getPassword(app));
        // Starting again from the cleared field, the right keys are saved.
        type(activity, "AB");
        assertEquals("AB", AppSettings.getPassword(app));
    }

    @Test
    public void rightOldPasswordOpensNewPassword() {
        // Gives the old-password screen a stored value to compare with.
        AppSettings.savePassword("DB", app);
        CheckOldPasswordActivity activity = Robolectric.buildActivity(CheckOldPasswordActivity.class).setup().get();
        type(activity, "DB");
        assertEquals(NewPasswordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** Wrong full entries are cleared; from the fifth the next key closes the screen. */
    @Test
    public void fiveWrongOldPasswordsCloseTheScreen() {
        AppSettings.savePassword("DB", app);
        CheckOldPasswordActivity activity = Robolectric.buildActivity(CheckOldPasswordActivity.class).setup().get();
        type(activity, "DA");
        // Unlike the confirm screen, this screen clears a wrong entry the moment it reaches full
        // length.
        assertEquals("", shown(activity));
        assertEquals(activity.getString(R.string.incorrect_password), ShadowToast.getTextOfLatestToast());
        // Eight keys make four more wrong pairs, the second to fifth failures, and the screen
        // still stays open.
        type(activity, "AAAAAAAA");
        assertFalse(activity.isFinishing());
        // After the fifth failure a single further key closes the screen with too_many_wrong, and
        // no new-password screen is started.
        type(activity, "A");
        assertEquals(activity.getString(R.string.too_many_wrong), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The test run: a wrong full entry is cleared with a toast, the saved password closes it. */
    @Test
    public void testRunOpensOnlyWithTheSavedPassword() {
        AppSettings.savePassword("CD", app);
        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        // "CC" is wrong at full length, so wrong_password is toasted and the screen stays; "CD"
        // then finishes it.
        type(activity, "CC");
        assertEquals(activity.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        type(activity, "CD");
        assertTrue(activity.isFinishing());
    }
}
