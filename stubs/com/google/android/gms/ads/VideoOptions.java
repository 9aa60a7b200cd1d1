// Stand-in for the Google Mobile Ads SDK, which is not served to this build: called members only.
package com.google.android.gms.ads;

/**
 * How video assets of an ad play, made with its Builder.
 */
public final class VideoOptions {
    private final boolean startMuted;

    private VideoOptions(Builder builder) {
        this.startMuted = builder.startMuted;
    }

    /**
     * Builds VideoOptions; videos start muted unless told otherwise.
     */
    public static final class Builder {
        private boolean startMuted = true;

        public Builder setStartMuted(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions(this);
        }
    }
}
