/*
 * Lets the user choose the lock background from a horizontal strip of bundled drawables or from
 * the device gallery, previewing it in an ImageView and saving it through AppSettings as a URI
 * string. setupViews shows the saved background and wires the strip, add and back buttons, and
 * onActivityResult handles the gallery pick. onCreate also shows a progress dialog and starts an
 * interstitial ad load. The dialog closes when the ad loads, 2 s after an ad error, or after 5 s,
 * whichever comes first. pd and interstitialAd are created in onCreate and used again in
 * onDestroy.
 */
package vector.media.knocklockscreen.app.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;

import app.adapters.EffectAdapter;
import com.bumptech.glide.Glide;
import utils.AppSettings;
import vector.media.knocklockscreen.app.R;

public class ChangeWallpaperActivity extends AppCompatActivity {

    private RecyclerView wallpaperList;
    private ImageView addButton;
    private ImageView backButton;
    private EffectAdapter effectAdapter;
    /**
     * Passed to startActivityForResult in openGallery so the gallery result comes back to
     * onActivityResult.
     */
    private static int REQUEST_CODE_SELECT = 1;
    private ImageView imgBackground;

    private ProgressDialog pd;
    private InterstitialAd interstitialAd;

    private void setupViews(){
        imgBackground = (ImageView) findViewById(R.id.imageView);
        addButton = (ImageView) findViewById(R.id.btn_add_img);
        backButton = (ImageView) findViewById(R.id.btn_back);

        // Shows the currently saved background before the user picks anything.
        Glide.with(this).load(AppSettings.getBackground(this)).into(imgBackground);

        wallpaperList = (RecyclerView) findViewById(R.id.recycler_view);

        effectAdapter = new EffectAdapter(
                buildWallpaperList(), this,
                new EffectAdapter.SelectionListener() {
            // Runs when a strip item is chosen and receives its drawable id. The saved value is an
            // android.resource URI made from the package name and that id. It is the same string
            // form as a gallery pick, so readers of the setting see a URI string either way.
            @Override
            public void onSelected(int resId) {
                // set background
                Glide.with(ChangeWallpaperActivity.this)
                        .load(resId)
                        .into(imgBackground);
                // save background
                AppSettings.setBackground("android.resource://vector.media.knocklockscreen.app/" + resId,
                        ChangeWallpaperActivity.this);
                // set selected item
                effectAdapter.setSelectedPosition(resId);
                // Rebinds every row so the old highlight is cleared and the new one drawn.
                effectAdapter.notifyDataSetChanged();
            }
        });
        wallpaperList.setAdapter(effectAdapter);
        wallpaperList.setHasFixedSize(true);
        // Horizontal and not reversed, so bg_1 appears at the left end.
        wallpaperList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Asks any app that handles ACTION_PICK on external images for a photo. If the intent cannot
     * be started, the exception is only logged and the screen stays as it was.
     */
    private void openGallery(){
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, REQUEST_CODE_SELECT);
        }catch (Exception e){
            Log.i("Error", e.toString());
        }
    }

    private void loadAd(){
        interstitialAd = new InterstitialAd(this , getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // On a failed load the dialog is kept for 2 more seconds and then closed, so the
                // user is not left waiting for the 5-second fallback.
                Log.i("hr", "onError:n " + adError.getErrorCode() + " " +adError.getErrorMessage());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pd.dismiss();
                    }
                },2000);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The loaded state is checked again before showing, and the dialog is dismissed
                // first so it does not remain open behind the ad.
                if (interstitialAd != null && interstitialAd.isAdLoaded()){
                    pd.dismiss();
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        // The load is asynchronous, so the listener above fires later on the main thread, after
        // onCreate has returned.
        interstitialAd.loadAd();
    }

    /**
     * Fourteen drawable ids, bg_1 through bg_14, in display order for the strip.
     */
    final ArrayList<Integer> buildWallpaperList(){
        ArrayList<Integer> wallpaperList = new ArrayList<>();
        wallpaperList.add(R.drawable.bg_1);
        wallpaperList.add(R.drawable.bg_2);
        wallpaperList.add(R.drawable.bg_3);
        wallpaperList.add(R.drawable.bg_4);
        wallpaperList.add(R.drawable.bg_5);
        wallpaperList.add(R.drawable.bg_6);
        wallpaperList.add(R.drawable.bg_7);
        wallpaperList.add(R.drawable.bg_8);
        wallpaperList.add(R.drawable.bg_9);
        wallpaperList.add(R.drawable.bg_10);
        wallpaperList.add(R.drawable.bg_11);
        wallpaperList.add(R.drawable.bg_12);
        wallpaperList.add(R.drawable.bg_13);
        wallpaperList.add(R.drawable.bg_14);
        return wallpaperList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on. The picked URI is saved as a string and then shown. Any
        // exception, for example from a null data intent, is printed and the previous background
        // stays. Any other result, including a cancel, shows a toast.
        if (resultCode == RESULT_OK){
            try {
                Uri image = data.getData();
                AppSettings.setBackground(image.toString(), this);
                Glide.with(this)
                        .load( image )
                        .into(imgBackground);
            } catch (Exception e){
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, R.string.not_select_photo, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_wallpaper);

        setupViews();

        // The dialog must exist before loadAd runs, since the ad callbacks call pd.dismiss.
        pd = new ProgressDialog(this, R.style.FbAdDialogStyle);
        pd.setMessage("Loading Ads..");
        pd.show();

        // Fallback that closes the dialog after 5000 ms even if no ad callback arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pd.dismiss();
            }
        },5000);

        loadAd();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog so the window it belongs to is not left showing it, and releases
        // the ad, before the superclass tears the activity down.
        pd.dismiss();
        interstitialAd.destroy();
        super.onDestroy();
    }

}
