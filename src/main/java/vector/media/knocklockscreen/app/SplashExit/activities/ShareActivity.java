/*
 * Screen that previews the image at AppConfig.imageFilePath, shows the path text from
 * AppConfig.sharePath, and shares the image through a send intent aimed at one of four fixed app
 * packages or at a system chooser. Every button click builds the same image-plus-text intent in
 * onClick and only the target differs; the home button and back both return to SplashActivity. A
 * native ad from the com.facebook.ads SDK is requested in onCreate and fills the ad container once
 * it loads.
 */
package vector.media.knocklockscreen.app.SplashExit.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.common.AppConfig;
import com.bumptech.glide.Glide;
import vector.media.knocklockscreen.app.R;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView pathView;
    private ImageView imageView, homeView;
    private FloatingActionButton waButton, fbButton, twitterButton, instaButton, moreButton;
    /**
     * Set from AppConfig.imageFilePath in onCreate before initViews, which loads it into the
     * preview.
     */
    private String imagePath = "";
    /**
     * Overwritten on each click; if building the URI fails, it keeps its earlier value, which is
     * null on the first click.
     */
    Uri imageUri;
    private LinearLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share);
        // Replaces the VM policy with one that enables no checks, so StrictMode VM violations,
        // such as a file URI leaving the app, are not detected or penalised in this process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        adContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        // The ad request starts before the views are set up; the container stays as laid out until
        // onAdLoaded makes it visible.
        loadFbNativeAd(adContainer);

        imagePath = AppConfig.imageFilePath;
        initViews();
    }

    private void initViews() {
        homeView = (ImageView) findViewById(R.id.ivHome);
        homeView.setOnClickListener(this);
        imageView = (ImageView) findViewById(R.id.iv_Image);

        // Glide loads the file asynchronously into the preview, so decoding a large image does not
        // block onCreate.
        Glide.with(ShareActivity.this).load(imagePath).into(imageView);

        pathView = (TextView) findViewById(R.id.path);
        pathView.setText(AppConfig.sharePath);
        waButton = (FloatingActionButton) findViewById(R.id.wa);
        waButton.setOnClickListener(this);
        fbButton = (FloatingActionButton) findViewById(R.id.fb);
        fbButton.setOnClickListener(this);
        twitterButton = (FloatingActionButton) findViewById(R.id.twitter);
        twitterButton.setOnClickListener(this);
        instaButton = (FloatingActionButton) findViewById(R.id.insta);
        instaButton.setOnClickListener(this);
        moreButton = (FloatingActionButton) findViewById(R.id.more);
        moreButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP brings an existing SplashActivity forward and removes the activities above it
        // in the task; finish then ends this screen explicitly.
        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // The intent is built before the switch, so even a home click builds it; that branch
        // simply ignores it.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("image/*");
        String appName = getResources().getString(R.string.app_name);
        // The share text is the app's name followed by its store page address, built from the
        // package name at run time.
        String createdBy = "Created By : https://play.google.com/store/apps/details?id=" + getPackageName();

        String shareText = appName + " " + createdBy;

        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        try {
            // From Android M a content URI from FileProvider is used, and the authority string
            // must match a provider declared in the manifest or getUriForFile throws; older
            // versions share a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                imageUri = FileProvider.getUriForFile(ShareActivity.this, "demo.studio.knocklockscreen.app.provider", new File(AppConfig.imageFilePath));
            } else {
                imageUri = Uri.fromFile(new File(AppConfig.imageFilePath));
            }

        } catch (Exception e) {
        }

        // If the URI could not be built, the stream extra carries whatever imageUri held before.
        sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

        switch (v.getId()) {
            case R.id.twitter:
                try {
                    // Setting a package sends the intent straight to that app; if it is not
                    // installed, startActivity throws ActivityNotFoundException and the toast runs
                    // instead. The next three cases follow the same pattern with other packages.
                    sendIntent.setPackage("com.twitter.android");
                    startActivity(sendIntent);
                } catch (Exception e) {
                    Toast.makeText(ShareActivity.this, "Twitter doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.insta:
                try {
                    sendIntent.setPackage("com.instagram.android");
                    startActivity(sendIntent);
                } catch (Exception e) {
                    Toast.makeText(ShareActivity.this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.wa:
                try {
                    sendIntent.setPackage("com.whatsapp");
                    startActivity(sendIntent);
                } catch (Exception e) {
                    Toast.makeText(ShareActivity.this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.fb:
                try {
                    sendIntent.setPackage("com.facebook.katana");
                    startActivity(sendIntent);
                } catch (Exception e) {
                    Toast.makeText(ShareActivity.this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.more:
                // The chooser lets any app that accepts images take the share, so this branch
                // needs no missing-app handling.
                startActivity(Intent.createChooser(sendIntent, "Share Image using"));
                break;
            case R.id.ivHome:
                onBackPressed();
                break;
        }
    }

    /**
     * Requests a native ad with the fb_native unit id; on success the container is shown and its
     * contents replaced by the filled ad layout, and on error only a log line is written.
     */
    public void loadFbNativeAd(final LinearLayout linearLayout) {
        final NativeAd nativeAd = new NativeAd(this, getString(R.string.fb_native));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad failed to load
                Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The container becomes visible only once an ad arrives, so a failed load leaves
                // it in its layout state.
                linearLayout.setVisibility(View.VISIBLE);

                LayoutInflater inflater = LayoutInflater.from(ShareActivity.this);
                // Inflating against the container with attachToRoot false gives the view the
                // container's layout params without adding it; it is added after the old contents
                // are cleared.
                View view = inflater.inflate(R.layout.ad_unit_fb, linearLayout, false);

                if (linearLayout != null) {
                    linearLayout.removeAllViews();
                }
                linearLayout.addView(view);

                // Create native UI using the ad metadata.
                AdIconView nativeAdIcon = (AdIconView) view.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) view.findViewById(R.id.native_ad_title);
                TextView sponsoredLabel = (TextView) view.findViewById(R.id.sponsored_label);
                MediaView nativeAdMedia = (MediaView) view.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) view.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) view.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = (Button) view.findViewById(R.id.native_ad_call_to_action);

                // Setting the Text
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                // Without a call to action the button keeps its space but is hidden.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                // Add the ad choices view
                LinearLayout adChoicesContainer = view.findViewById(R.id.ad_choices_container);
                // The ad-choices control built for this ad goes into its own container in the ad
                // layout.
                AdChoicesView adChoicesView = new AdChoicesView(ShareActivity.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Only the title and call-to-action button are registered as clickable; the whole
                // view, media view and icon view are passed so the SDK renders the ad's media and
                // icon into them.
                nativeAd.registerViewForInteraction(view, nativeAdMedia, nativeAdIcon, clickableViews);
            }
        });

        // Request an ad
        nativeAd.loadAd();
    }
}
