package app.ui.gallery;

import com.google.android.gms.ads.nativead.NativeAd;

import com.syvinix.apps.screen.recorder.with.trimmer.MyGallery;

/**
 * Keeps the loaded native ad on the gallery, which destroys it when it closes.
 */
public class NativeAdListener implements NativeAd.OnNativeAdLoadedListener {
   public final MyGallery gallery;

   public NativeAdListener(MyGallery gallery) {
      this.gallery = gallery;
   }

   @Override
   public void onNativeAdLoaded(NativeAd nativeAd) {
      gallery.nativeAd = nativeAd;
   }
}
