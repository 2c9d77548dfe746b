/* Stand-in for the Google Mobile Ads SDK, which is not rebuilt here: only the members this app calls, and a load always reports "no ad". */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
