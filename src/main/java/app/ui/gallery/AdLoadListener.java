package app.ui.gallery;

import android.util.Log;

import c.f.b.a.a.c_2;
import c.f.b.a.a.k;

import com.syvinix.apps.screen.recorder.with.trimmer.MyGallery;

public class AdLoadListener extends c_2 {
   public final MyGallery gallery;

   public AdLoadListener(MyGallery gallery) {
      this.gallery = gallery;
   }

   @Override
   public void c(k error) {
      // A failed load is only logged; nothing is retried and the gallery is unchanged.
      Log.d("Spalsh Native", "Failed to load native ad with error " + String.format("domain: %s, code: %d, message: %s",
              error.c_4, error.a, error.b));
   }
}
