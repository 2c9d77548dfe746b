/* Stand-in for the Google Mobile Ads SDK, which is not rebuilt here: only the members this app calls, and a load always reports "no ad". */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClicked() {
    }
}
