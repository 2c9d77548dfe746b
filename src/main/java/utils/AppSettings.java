/*
 * Reads and writes the lock screen's settings in the private app_settings preferences: the
 * password and whether it is on, the background image and the four button images. The image
 * getters fall back to a bundled drawable's resource URI when nothing is saved. applyTheme swaps
 * all four button images for a theme's at once and turns custom images on. The 24-hour check is
 * read from the system, not stored.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;

import vector.media.knocklockscreen.app.R;

/**
 * The lock settings: password, background and button images, kept in one preferences file.
 * Images are stored as URI strings, as ChangeWallpaperActivity saves them.
 */
public class AppSettings {

    /**
     * Appending a drawable id to this prefix gives a URI naming that resource of this package.
     */
    private static final String RESOURCE_URI = "android.resource://vector.media.knocklockscreen.app/";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    /** @return the saved password, or null when none is saved */
    public static String getPassword(Context context) {
        // An unset password comes back as null, not as "".
        return prefs(context).getString("password", null);
    }

    public static void savePassword(String password, Context context) {
        prefs(context).edit().putString("password", password).apply();
    }

    public static boolean isPasswordEnabled(Context context) {
        return prefs(context).getBoolean("password_enabled", false);
    }

    public static void setPasswordEnabled(boolean enabled, Context context) {
        prefs(context).edit().putBoolean("password_enabled", enabled).apply();
    }

    public static String getBackground(Context context) {
        return prefs(context).getString("background", RESOURCE_URI + R.drawable.bg_7);
    }

    public static void setBackground(String uri, Context context) {
        prefs(context).edit().putString("background", uri).apply();
    }

    public static String getButtonAImage(Context context) {
        // Buttons A to D default to drawables bgc11 to bgc14 until applyTheme saves their keys.
        return prefs(context).getString("button_a", RESOURCE_URI + R.drawable.bgc11);
    }

    public static String getButtonBImage(Context context) {
        return prefs(context).getString("button_b", RESOURCE_URI + R.drawable.bgc12);
    }

    public static String getButtonCImage(Context context) {
        return prefs(context).getString("button_c", RESOURCE_URI + R.drawable.bgc13);
    }

    public static String getButtonDImage(Context context) {
        return prefs(context).getString("button_d", RESOURCE_URI + R.drawable.bgc14);
    }

    public static boolean isCustomImagesEnabled(Context context) {
        return prefs(context).getBoolean("custom_images", false);
    }

    public static boolean is24HourFormat(Context context) {
        return DateFormat.is24HourFormat(context);
    }

    /** Makes the theme's four images the lock buttons' images and shows them. */
    public static void applyTheme(ThemeItem item, Context context) {
        // All five values go through one editor, so they are committed together. apply writes to
        // disk in the background, but readers of these preferences see the new values at once.
        prefs(context).edit()
                .putString("button_a", RESOURCE_URI + item.getImage1())
                .putString("button_b", RESOURCE_URI + item.getImage2())
                .putString("button_c", RESOURCE_URI + item.getImage3())
                .putString("button_d", RESOURCE_URI + item.getImage4())
                .putBoolean("custom_images", true)
                .apply();
    }
}
