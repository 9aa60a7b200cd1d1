/*
 * Forwards the ads SDK's initialization status to MyApp.onAdsInitialized through one shared
 * listener object.
 */
package app.ui.gallery;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.syvinix.apps.screen.recorder.with.trimmer.MyApp;

public final class AdInitializer implements OnInitializationCompleteListener {
   public static final AdInitializer INSTANCE = new AdInitializer();

   /**
    * Private, so INSTANCE stays the only instance.
    */
   private AdInitializer() {
   }

   @Override
   public final void onInitializationComplete(InitializationStatus it) {
      MyApp.onAdsInitialized(it);
   }
}
