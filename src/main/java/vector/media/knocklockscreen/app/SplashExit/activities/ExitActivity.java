/*
 * Exit screen that asks the user to confirm leaving, shows a grid of listed apps, opens a privacy
 * page, prompts once for a store rating and, on confirming, shows a thanks dialog carrying a
 * native ad. The grid is driven by a NetworkChangeReceiver registered in onResume and removed in
 * onPause, which calls refreshContent: online it fetches the exit list through AppListLoader and
 * receives it in onAppsLoaded, offline it rebuilds the list from a cached JSON preference. The
 * list lives in the shared AppConfig.appList, which both the grid adapter and the item click
 * handler read, so their positions line up.
 */
package vector.media.knocklockscreen.app.SplashExit.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.common.AppConfig;
import app.loader.AppListLoader;
import app.list.ExitAdapter;
import app.model.AppInfo;
import vector.media.knocklockscreen.app.R;
import vector.media.knocklockscreen.app.SplashExit.Receiver.NetworkChangeReceiver;
import vector.media.knocklockscreen.app.SplashExit.horizontalgridview.TwoWayAdapterView;
import vector.media.knocklockscreen.app.SplashExit.horizontalgridview.TwoWayGridView;

/**
 * Acts as click listener for the yes, no and privacy views, and as the AppListLoader listener that
 * receives fetched app lists.
 */
public class ExitActivity extends AppCompatActivity implements View.OnClickListener, AppListLoader.AppsListener {

    private TwoWayGridView appGrid;
    private TextView yesText, noText;
    private LinearLayout privacyLayout;
    /**
     * A new instance is made on every resume; keeping it in this field lets onPause unregister
     * exactly the instance that onResume registered.
     */
    private NetworkChangeReceiver networkReceiver;
    /**
     * Kept as a field so the rate button's listener can cancel the very dialog it sits in.
     */
    private Dialog rateDialog;
    private LinearLayout nativeAdContainer;
    /**
     * Assigned in showRateDialog before the rate button listener uses it to store the isRated
     * flag.
     */
    private SharedPreferences prefs;
    private ExitAdapter appAdapter;
    private AppListLoader appListLoader;

    // Back is disabled on the exit screen
    @Override
    public void onBackPressed() {
    }

    /**
     * The rate dialog is posted one second after setup, so it shows over the already-laid-out exit
     * screen, unless the screen has been closed by then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView or the framework throws, so the
        // title bar is dropped and the fullscreen flag set before the layout is attached.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exit);

        // The loader is created here, before onResume registers the receiver, because a
        // connectivity broadcast leads to refreshContent, which uses it.
        appListLoader = new AppListLoader();

        initViews();

        // new Handler() binds to the main thread's looper here, so the delayed check and the
        // dialog run on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && !isDestroyed()) {
                    showRateDialog();
                }
            }
        }, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so no refresh is triggered while the screen is
        // paused.
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The connectivity broadcast is sticky, so registering also delivers the current state at
        // once; that delivery calls refreshContent and fills the grid each time the screen
        // resumes.
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Both branches go through AppListLoader with this activity as listener and pass isExit along,
     * so the result comes back in onAppsLoaded tagged with the same flag; this class only calls it
     * with true.
     */
    private void loadAppLink(boolean isExit) {
        if (isExit) {
            appListLoader.fetchApps(this, "/app_link/demo_studio_app_2019_exit/", isExit);
        } else {
            appListLoader.fetchApps(this, "/app_link/demo_studio_app_2019_splash/", isExit);
        }
    }

    private void initViews() {
        yesText = (TextView) findViewById(R.id.txtYes);
        yesText.setOnClickListener(this);
        noText = (TextView) findViewById(R.id.txtNo);
        noText.setOnClickListener(this);
        privacyLayout = (LinearLayout) findViewById(R.id.llprivacypolicy);
        privacyLayout.setOnClickListener(this);

        appGrid = (TwoWayGridView) findViewById(R.id.rvAppList);
        // The click position indexes AppConfig.appList, the same list handed to the adapter in
        // showAppList, so the list and the adapter must stay in step.
        appGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                try {
                    // Each app link opens through a generic VIEW intent; if nothing installed can
                    // handle the URI, startActivity throws ActivityNotFoundException and a toast
                    // is shown instead.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(AppConfig.appList.get(position).getLink()));
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });


    }

    /**
     * Requests one native ad for the given container. On success the inflated and filled ad view
     * replaces whatever the container held; on failure nothing changes, so the container keeps its
     * layout contents. It runs each time the thanks dialog is built, so each showing requests its
     * own ad.
     */
    private void loadNativeAd(final LinearLayout linearLayout) {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native_advance))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                                .inflate(R.layout.ad_unit_admob_exit, null);
                        populateAdView(unifiedNativeAd, adView);
                        // Clearing first leaves this ad view as the container's only child.
                        linearLayout.removeAllViews();
                        linearLayout.addView(adView);
                    }
                });

        // Set options for video playback through a VideoOptions Builder.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .build();

        // Set VideoOptions on the NativeAdOptions.
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        // Apply the NativeAdOptions to the AdLoader.
        builder.withNativeAdOptions(adOptions);

        // Add an AdListener to the AdLoader.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Handle the failure as needed.
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }
        });

        // Create the AdLoader.
        AdLoader adLoader = builder.build();

        // Load ads using the AdLoader.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Registers the layout's asset views with adView, fills them from the loaded ad, and hides the
     * optional assets the ad does not supply.
     */
    private void populateAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {
        // Get the video controller for the ad.
        VideoController vc = unifiedNativeAd.getVideoController();

        // Apply a lifecycle callback to handle future changes in video playback.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);

        // Apply the image and media view to the ad view.
        if (vc.hasVideoContent()) {
            // With video, the MediaView plays it and the static image view is dropped from the
            // layout with GONE.
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            // Without video, the first entry of the ad's image list is shown in the ImageView and
            // the MediaView is dropped from the layout.
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);

            List<NativeAd.Image> images = unifiedNativeAd.getImages();

            mainImageView.setImageDrawable(images.get(0).getDrawable());
        }

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (unifiedNativeAd.getIcon() == null) {
            // A missing icon uses GONE and frees its space, while the optional assets below use
            // INVISIBLE, so they keep their space and the layout does not shift.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    unifiedNativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(unifiedNativeAd.getPrice());
        }

        if (unifiedNativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(unifiedNativeAd.getStore());
        }

        if (unifiedNativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(unifiedNativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(unifiedNativeAd);
    }

    @Override
    public void onClick(View view) {
        // Yes opens the thanks dialog, which finishes the activity with RESULT_OK; No finishes at
        // once without setting a result, so a caller sees the default RESULT_CANCELED; the privacy
        // row opens WebActivity on top of this screen.
        if (view.getId() == R.id.txtYes) {
            showThanksDialog();

        } else if (view.getId() == R.id.txtNo) {
            finish();
        } else if (view.getId() == R.id.llprivacypolicy) {
            Intent i = new Intent(ExitActivity.this,WebActivity.class);
            startActivity(i);
        }
    }


    @Override
    public void onAppsLoaded(ArrayList<AppInfo> apps, boolean isExit) {
        // Results for the splash list are ignored here. A null list becomes an empty one, so
        // refreshContent's size check and the adapter get a list rather than null.
        if (isExit) {
            AppConfig.appList = apps != null ? apps : new ArrayList<AppInfo>();
            showAppList(AppConfig.appList);
        }
    }

    public void refreshContent() {
        // Online, a list already held in AppConfig.appList is shown at once and a fresh fetch
        // replaces it later through onAppsLoaded; an empty list skips the early display. Offline,
        // the list is rebuilt from the JSON saved under the exit_json preference.
        if (AppConfig.isNetworkAvailable(this)) {
            if (AppConfig.appList.size() > 0) {
                showAppList(AppConfig.appList);
            }
            loadAppLink(true);
        } else {
            parseExitJson();
        }
    }

    /**
     * Rebuilds the exit list from the cached JSON string. Nothing happens if the preference is
     * empty, if status is false, or if parsing fails; a missing status or data field throws
     * JSONException, which is only logged, leaving the grid as it was.
     */
    private void parseExitJson() {
        String exit_json = AppConfig.readPref(this, "exit_json");
        if (!TextUtils.isEmpty(exit_json)) {
            try {
                JSONObject jsonObject = new JSONObject(exit_json);
                boolean status = jsonObject.getBoolean("status");
                if (status) {

                    // An empty or absent ac_link leaves AppConfig.acLink as it was; privacy_link
                    // below follows the same rule.
                    if (jsonObject.optString("ac_link") != null && !TextUtils.isEmpty(jsonObject.optString("ac_link"))) {
                        AppConfig.acLink = jsonObject.optString("ac_link");
                    }

                    if (jsonObject.optString("privacy_link") != null && !TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {
                        AppConfig.privacyLink = jsonObject.optString("privacy_link");
                    }

                    JSONArray dataJsonArray = jsonObject.getJSONArray("data");
                    // An empty data array still installs and shows an empty list, so a list left
                    // from an earlier load is cleared.
                    if (dataJsonArray.length() != 0) {
                        AppConfig.appList = appListLoader.parseApps(dataJsonArray);
                        showAppList(AppConfig.appList);
                    } else {
                        AppConfig.appList = new ArrayList<>();
                        showAppList(AppConfig.appList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A new ExitAdapter is built on every call, so the grid shows exactly the list passed in; the
     * grid is also made visible here, as nothing else in this class does so.
     */
    private void showAppList(ArrayList<AppInfo> appList) {
        appGrid.setVisibility(View.VISIBLE);
        appAdapter = new ExitAdapter(this, appList, false, true);
        appGrid.setAdapter(appAdapter);
    }

    /**
     * Builds a full-screen translucent dialog that thanks the user, highlights part of its
     * message, loads a native ad into it and finishes the activity when its button is tapped.
     */
    private void showThanksDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // Cancelable stays true, but outside touches are ignored and the key listener below
        // swallows back, so the done button is the way out.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog fills the full display size in pixels.
        dialog.getWindow().setLayout(displaymetrics.widthPixels, displaymetrics.heightPixels);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.layout_thanks);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String text = "Please press done to close.";

        SpannableString message = new SpannableString(text);
        // Span ends are exclusive: "Please press " is 13 characters long and "done" adds four, so
        // 13 to 17 colours exactly the word done. Changing the text means changing these indices.
        message.setSpan(new ForegroundColorSpan(Color.RED), 13, 17, 0);
        ssb.append(message);

        TextView tvMessage = (TextView) dialog.findViewById(R.id.thanks_msg);
        tvMessage.setText(ssb);
        nativeAdContainer = (LinearLayout) dialog.findViewById(R.id.native_ad_container);
        loadNativeAd(nativeAdContainer);
        TextView btnOk = (TextView) dialog.findViewById(R.id.thankyou_btn);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The result is set before finish so a caller that started this screen for a
                // result can tell the user confirmed leaving.
                ExitActivity.this.setResult(Activity.RESULT_OK);
                ExitActivity.this.finish();
            }
        });

        // Consume the back key while the dialog is shown
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                 KeyEvent event) {

                // Returning true marks back as handled, so it never cancels the dialog; other keys
                // fall through to normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        dialog.show();
    }

    /**
     * Shows the rate prompt unless the isRated preference is already true. Only the rate button
     * sets that flag; closing the dialog another way, such as with back, leaves it false, so the
     * prompt appears again on the next exit screen.
     */
    private void showRateDialog() {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isRated = prefs.getBoolean("isRated", false);
        if (!isRated) {
            rateDialog = new Dialog(this, android.R.style.Theme_Translucent);
            rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            rateDialog.setContentView(R.layout.rate_dialog);

            Button rateUsButton = (Button) rateDialog.findViewById(R.id.btn_rate_us);

            rateUsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("isRated", true);
                    // apply writes to disk asynchronously, but the in-memory preferences see true
                    // at once, so a later showRateDialog in this process already skips the prompt.
                    editor.apply();

                    // The market URI points at this app's own store page, built from the package
                    // name at run time.
                    openStoreLink("market://details?id=" + getPackageName());
                    rateDialog.cancel();
                }
            });

            rateDialog.show();
        }
    }

    /**
     * Opens any store or market URI; when no app handles it, a toast replaces the launch.
     */
    public void openStoreLink(String link) {
        Uri uri = Uri.parse(link);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }
}
