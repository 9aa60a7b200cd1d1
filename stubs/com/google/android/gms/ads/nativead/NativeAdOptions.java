// Stand-in for the Google Mobile Ads SDK, which is not served to this build: called members only.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

/**
 * Options of a native ad request, made with its Builder. The stand-in carries nothing.
 */
public final class NativeAdOptions {

    private NativeAdOptions(Builder builder) {
    }

    /**
     * Builds NativeAdOptions.
     */
    public static final class Builder {

        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}
