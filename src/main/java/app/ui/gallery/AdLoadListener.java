/*
 * Logs each native ad load failure at debug level, without retrying the load.
 */
package app.ui.gallery;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import com.syvinix.apps.screen.recorder.with.trimmer.MyGallery;

public class AdLoadListener extends AdListener {
   public final MyGallery gallery;

   public AdLoadListener(MyGallery gallery) {
      this.gallery = gallery;
   }

   @Override
   public void onAdFailedToLoad(LoadAdError error) {
      // The error's domain, integer code and message are joined into one line, e.g. "domain: D,
      // code: 3, message: M".
      Log.d("Spalsh Native", "Failed to load native ad with error " + String.format("domain: %s, code: %d, message: %s",
              error.getDomain(), error.getCode(), error.getMessage()));
   }
}
