// Stands in for Google Mobile Ads' AdListener: the callback the app overrides for a loaded ad.
package com.google.android.gms.ads;

public class AdListener {

    /**
     * Called when an ad has loaded. No ad loads here, so it is never called.
     */
    public void onAdLoaded() {
    }
}
