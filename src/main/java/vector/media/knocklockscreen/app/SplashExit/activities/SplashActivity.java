/*
 * Runs the start screen: it lays out a horizontal app list, wires the password, wallpaper and
 * theme buttons to the lock settings screens, and on first runs posts the app token.
 * refreshContent fills the list either from the app-link service through AppListLoader, which
 * answers in onAppsLoaded, or from the reply cached under splash_json. A connectivity receiver is
 * registered only between onResume and onPause. Back opens the exit screen for a result instead of
 * closing.
 */
package vector.media.knocklockscreen.app.SplashExit.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.common.AppConfig;
import app.list.SplashAdapter;
import app.loader.AppListLoader;
import app.model.AppInfo;
import app.token.TokenSender;
import utils.AppSettings;
import vector.media.knocklockscreen.app.R;
import vector.media.knocklockscreen.app.SplashExit.Receiver.NetworkChangeReceiver;
import vector.media.knocklockscreen.app.activities.ChangeThemeActivity;
import vector.media.knocklockscreen.app.activities.ChangeWallpaperActivity;
import vector.media.knocklockscreen.app.activities.CheckOldPasswordActivity;
import vector.media.knocklockscreen.app.activities.NewPasswordActivity;

/**
 * The start screen: the splash app list and the way into the lock settings. Back asks the exit
 * screen, and closes when that one finishes with RESULT_OK.
 */
public class SplashActivity extends AppCompatActivity implements View.OnClickListener, AppListLoader.AppsListener {

    /**
     * Request code for the exit screen; onActivityResult acts only on a result that comes back
     * with this code.
     */
    private static final int REQUEST_EXIT = 1;

    private RecyclerView appList;
    private NetworkChangeReceiver networkReceiver;
    private AppListLoader appListLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        appListLoader = new AppListLoader();
        appList = (RecyclerView) findViewById(R.id.rvSplash);
        appList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        findViewById(R.id.btn_password).setOnClickListener(this);
        findViewById(R.id.btn_wallpaper).setOnClickListener(this);
        findViewById(R.id.btn_theme).setOnClickListener(this);

        // The token is sent until the service has once answered with status true.
        if (!AppConfig.readBoolean(this, "token")) {
            new TokenSender(this).execute(getPackageName());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is made on each resume and kept in the field, so onPause unregisters the
        // same instance that was registered here.
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
    }

    /**
     * Online the list is fetched again; offline the last saved reply is shown.
     */
    public void refreshContent() {
        if (AppConfig.isNetworkAvailable(this)) {
            // The false flag tells onAppsLoaded that the reply belongs to the splash list, not the
            // exit list.
            appListLoader.fetchApps(this, "/app_link/demo_studio_app_2019_splash/", false);
        } else {
            try {
                // With nothing cached, readPref gives "", which JSONObject rejects, so the catch
                // below runs and the list stays empty. A cached reply without status or data fails
                // the same way.
                JSONObject json = new JSONObject(AppConfig.readPref(this, "splash_json"));
                // A cached reply whose status is false shows nothing and leaves any adapter
                // already set.
                if (json.getBoolean("status")) {
                    onAppsLoaded(appListLoader.parseApps(json.getJSONArray("data")), false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAppsLoaded(ArrayList<AppInfo> apps, boolean isExit) {
        // Exit-list replies and null lists, which the loader gives for failed fetches or
        // incomplete items, leave the current adapter in place.
        if (!isExit && apps != null) {
            appList.setAdapter(new SplashAdapter(this, apps));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_password:
                // With a password on, the old one is checked first; otherwise a new one is set.
                startActivity(new Intent(this, AppSettings.isPasswordEnabled(this)
                        ? CheckOldPasswordActivity.class : NewPasswordActivity.class));
                break;
            case R.id.btn_wallpaper:
                startActivity(new Intent(this, ChangeWallpaperActivity.class));
                break;
            case R.id.btn_theme:
                startActivity(new Intent(this, ChangeThemeActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back alone never closes this screen; only the exit screen's
        // RESULT_OK does.
        startActivityForResult(new Intent(this, ExitActivity.class), REQUEST_EXIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EXIT && resultCode == RESULT_OK) {
            finish();
        }
    }
}
