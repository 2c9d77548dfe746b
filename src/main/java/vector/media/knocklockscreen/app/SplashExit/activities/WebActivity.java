/*
 * Opens a web view on the privacy link that an app-link reply stored in AppConfig. The URL comes
 * from that static field, not from the starting intent, so it stays "" until a reply has been
 * read.
 */
package vector.media.knocklockscreen.app.SplashExit.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import app.common.AppConfig;
import vector.media.knocklockscreen.app.R;

/**
 * Shows the privacy policy that the app-link service named.
 */
public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        WebView webView = (WebView) findViewById(R.id.webView);
        webView.loadUrl(AppConfig.privacyLink);
    }
}
