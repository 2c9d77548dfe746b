/* Stand-in for the Facebook Audience Network SDK, which is not rebuilt here: only the members this app calls, and a load always reports "no ad". */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** The ad-choices view: a plain, empty frame. */
public class AdChoicesView extends FrameLayout {
    /**
     * Empty here; the SDK's view shows the ad-choices icon.
     */
    public AdChoicesView(Context context, NativeAd ad, boolean expandable) {
        super(context);
    }
}
