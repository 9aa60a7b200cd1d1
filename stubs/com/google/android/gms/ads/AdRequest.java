// Stand-in for the Google Mobile Ads SDK, which is not served to this build: called members only.
package com.google.android.gms.ads;

/**
 * A request for an ad, made with its Builder. The stand-in carries nothing.
 */
public class AdRequest {

    protected AdRequest(Builder builder) {
    }

    /**
     * Builds an AdRequest.
     */
    public static class Builder {

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
