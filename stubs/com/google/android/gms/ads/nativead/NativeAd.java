// Stand-in for the Google Mobile Ads SDK, which is not served to this build: called members only.
package com.google.android.gms.ads.nativead;

/**
 * A loaded native ad. The stand-in never loads one.
 */
public abstract class NativeAd {

    public abstract void destroy();

    /**
     * Hears when a native ad has loaded.
     */
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
