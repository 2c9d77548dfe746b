/* Stand-in for the Facebook Audience Network SDK, which is not rebuilt here: only the members this app calls, and a load always reports "no ad". */
package com.facebook.ads;

import android.content.Context;

/** An interstitial that never loads: loadAd() reports "no fill" to the listener. */
public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Fails at once, unlike the SDK's network load.
     */
    public void loadAd() {
        if (listener != null) {
            listener.onError(this, AdError.NO_FILL);
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }

    public void destroy() {
        listener = null;
    }
}
