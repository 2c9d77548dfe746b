/* Stand-in for the Facebook Audience Network SDK, which is not rebuilt here: only the members this app calls, and a load always reports "no ad". */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/** A native ad that never loads: i() reports "no fill" to the listener. */
public class NativeAd implements Ad {
    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /** Loads the ad. */
    public void i() {
        if (listener != null) {
            listener.onError(this, AdError.NO_FILL);
        }
    }

    /** @return whether the ad has a call to action */
    public boolean k() {
        return false;
    }

    public String m() {
        return null;
    }

    public String n() {
        return null;
    }

    public String o() {
        return null;
    }

    public String p() {
        return null;
    }

    public String q() {
        return null;
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
    }
}
