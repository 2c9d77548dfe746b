package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

import app.model.AppInfo;

/**
 * Settings of the app-link service and the share screen, with the cached replies kept in one
 * preferences file.
 */
public class AppConfig {

    /** Root of the app-link service; list and token paths are appended to it. */
    public static String baseUrl = "http://service.example/service";
    /**
     * Sent with the token; the token test expects it as the first field the server receives.
     */
    public static String appId = "vector.media.knocklockscreen.app";
    /**
     * Empty until an exit reply sets it from its privacy_link.
     */
    public static String privacyLink = "";
    public static String acLink = "";
    /**
     * Replaced by the last exit list read; a reply with status false leaves it as it was.
     */
    public static ArrayList<AppInfo> appList = new ArrayList<>();
    public static String imageFilePath = "";
    public static String sharePath = "";

    /**
     * All keys ("token", "splash_json", "exit_json" and others) share this one file, so their
     * names must stay distinct.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** @return the saved string, or "" when none is saved */
    public static String readPref(Context context, String key) {
        // With nothing saved, "" is returned; new JSONObject("") then throws JSONException, which
        // the callers catch.
        return prefs(context).getString(key, "");
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean readBoolean(Context context, String key) {
        // False until saved, so an unsent token reads as not accepted.
        return prefs(context).getBoolean(key, false);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // There is no active network info when no network is up, and that counts as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
