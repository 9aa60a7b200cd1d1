package app.ui.gallery;

import c.f.b.a.a.a0.b_2;

import com.syvinix.apps.screen.recorder.with.trimmer.MyGallery;

/**
 * Declares no methods of its own; it only keeps a reference to the gallery.
 */
public class NativeAdListener implements b_2.c_2 {
   public final MyGallery gallery;

   public NativeAdListener(MyGallery gallery) {
      this.gallery = gallery;
   }
}
