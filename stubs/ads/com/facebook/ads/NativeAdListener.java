/* Stand-in for the Facebook Audience Network SDK, which is not rebuilt here: only the members this app calls, and a load always reports "no ad". */
package com.facebook.ads;

public interface NativeAdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onMediaDownloaded(Ad ad);
}
