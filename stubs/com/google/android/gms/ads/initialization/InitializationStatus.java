// Stand-in for the Google Mobile Ads SDK, which is not served to this build: called members only.
package com.google.android.gms.ads.initialization;

/**
 * The status MobileAds.initialize reports when it completes.
 */
public interface InitializationStatus {
}
