// Stand-in for the Google Mobile Ads SDK, which is not served to this build: called members only.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The banner view that layouts hold. With no network no banner ever loads, so it stays empty.
 */
public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The load fails, and with no listener to tell the banner just stays empty. */
    public void loadAd(AdRequest request) {
    }
}
