/*
 * Robolectric tests check the theme and wallpaper pickers: tapping a list item writes image URIs
 * into AppSettings and moves the selection mark to that item. The wallpaper picker also launches a
 * gallery pick, and its result either replaces the background or only warns. A progress dialog
 * shown at startup is checked to close once the ad request fails. Built-in pictures are stored as
 * RESOURCES followed by the drawable's resource id.
 */
package vector.media.knocklockscreen.app.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import utils.AppSettings;
import vector.media.knocklockscreen.app.AppTest;
import vector.media.knocklockscreen.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemeAndWallpaperTest extends AppTest {

    /**
     * A drawable id appended to this prefix, as in RESOURCES + R.drawable.bg_3, gives the string
     * AppSettings stores for a built-in picture.
     */
    private static final String RESOURCES = "android.resource://vector.media.knocklockscreen.app/";

    private static View item(RecyclerView list, int position) {
        // RecyclerView binds view holders only during layout; measuring with 0, an UNSPECIFIED
        // spec, and laying out on a 1080x1920 frame gets the item rows bound first.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // itemView would then throw NullPointerException; calling this again after a click reads
        // the rebound row's current state.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void themeTapAppliesItsImagesAndMovesTheMark() {
        ChangeThemeActivity activity = Robolectric.buildActivity(ChangeThemeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view_theme);
        // Eighteen themes are listed, and custom button images start switched off.
        assertEquals(18, list.getAdapter().getItemCount());
        assertFalse(AppSettings.isCustomImagesEnabled(activity));

        // The fourth theme, at position 3, stores bgc41 for button A and bgc44 for button D and
        // switches custom images on.
        item(list, 3).performClick();
        assertEquals(RESOURCES + R.drawable.bgc41, AppSettings.getButtonAImage(activity));
        assertEquals(RESOURCES + R.drawable.bgc44, AppSettings.getButtonDImage(activity));
        assertTrue(AppSettings.isCustomImagesEnabled(activity));
        // The selection mark shows only on the tapped row; row 0 is checked as one that lost it.
        assertEquals(View.VISIBLE, item(list, 3).findViewById(R.id.img_select).getVisibility());
        assertEquals(View.GONE, item(list, 0).findViewById(R.id.img_select).getVisibility());
    }

    /** A built-in wallpaper is saved and marked, a gallery pick is saved, a cancelled one only warns. */
    @Test
    public void wallpaperTapOrPickIsSaved() {
        ChangeWallpaperActivity activity = Robolectric.buildActivity(ChangeWallpaperActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(14, list.getAdapter().getItemCount());
        // Before any tap, fourteen wallpapers are listed and the stored background is bg_7.
        assertEquals(RESOURCES + R.drawable.bg_7, AppSettings.getBackground(activity));

        // Position 2 maps to bg_3, which is stored and marked while row 0 loses its overlay.
        item(list, 2).performClick();
        assertEquals(RESOURCES + R.drawable.bg_3, AppSettings.getBackground(activity));
        assertEquals(View.VISIBLE, item(list, 2).findViewById(R.id.effect_thumb_overlay).getVisibility());
        assertEquals(View.GONE, item(list, 0).findViewById(R.id.effect_thumb_overlay).getVisibility());

        activity.findViewById(R.id.btn_add_img).performClick();
        // The add button starts an ACTION_PICK for a result on the external images content URI.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        Uri photo = Uri.parse("content://media/external/images/media/42");
        // Deliver a gallery result as if a photo were chosen; its URI string becomes the
        // background.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo.toString(), AppSettings.getBackground(activity));

        // A cancelled pick with null data only toasts not_select_photo and leaves the background
        // as it was.
        shadow.receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.not_select_photo), ShadowToast.getTextOfLatestToast());
        assertEquals(photo.toString(), AppSettings.getBackground(activity));
    }

    /** The ad network answers "no ad": the progress dialog goes away two seconds later. */
    @Test
    public void adProgressDialogGoesAwayWhenNoAdComes() {
        ChangeWallpaperActivity activity = Robolectric.buildActivity(ChangeWallpaperActivity.class).setup().get();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Advancing the main looper's clock two seconds runs the delayed tasks due in that time,
        // which must include closing the dialog.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(progress.isShowing());
    }
}
