package app.ui.gallery;

import c.f.b.a.a.w.b_2;
import c.f.b.a.a.w.c_2;

import com.syvinix.apps.screen.recorder.with.trimmer.MyApp;

public final class AdInitializer implements c_2 {
   /**
    * Stateless, so one shared instance serves every caller; the private constructor prevents
    * others.
    */
   public static final AdInitializer INSTANCE = new AdInitializer();

   private AdInitializer() {
   }

   @Override
   public final void a(b_2 it) {
      MyApp.setRequestConfiguration(it);
   }
}
