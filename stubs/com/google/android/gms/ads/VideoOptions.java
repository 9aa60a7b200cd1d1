// Stand-in for the Google Mobile Ads SDK, which is not served to this build: called members only.
package com.google.android.gms.ads;

/**
 * How video assets of an ad play, made with its Builder. The stand-in carries nothing.
 */
public final class VideoOptions {

    private VideoOptions(Builder builder) {
    }

    /**
     * Builds VideoOptions.
     */
    public static final class Builder {

        public VideoOptions build() {
            return new VideoOptions(this);
        }
    }
}
