/* Stand-in for the Facebook Audience Network SDK, which is not rebuilt here: only the members this app calls, and a load always reports "no ad". */
package com.facebook.ads;

/** Callbacks under the names the app overrides: a is "loaded", the others are not used here. */
public interface NativeAdListener {
    void onError(Ad ad, AdError adError);

    void a(Ad ad);

    void b(Ad ad);

    void c(Ad ad);

    void d(Ad ad);
}
