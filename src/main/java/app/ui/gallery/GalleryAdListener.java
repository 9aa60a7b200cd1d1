/*
 * Receives the lifecycle callbacks of an ad's video for the gallery; reaching the end of the video
 * triggers no action.
 */
package app.ui.gallery;

import com.google.android.gms.ads.VideoController;

import com.syvinix.apps.screen.recorder.with.trimmer.MyGallery;

public class GalleryAdListener extends VideoController.VideoLifecycleCallbacks {
   public final MyGallery gallery;

   public GalleryAdListener(MyGallery gallery) {
      this.gallery = gallery;
   }

   @Override
   public void onVideoEnd() {
   }
}
