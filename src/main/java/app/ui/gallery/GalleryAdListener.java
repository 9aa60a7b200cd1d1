package app.ui.gallery;

import c.f.b.a.a.q;

import com.syvinix.apps.screen.recorder.with.trimmer.MyGallery;

public class GalleryAdListener extends q.a_2 {
   public final MyGallery gallery;

   public GalleryAdListener(MyGallery gallery) {
      this.gallery = gallery;
   }

   /**
    * Empty override: this callback triggers no action in the gallery.
    */
   @Override
   public void a() {
   }
}
