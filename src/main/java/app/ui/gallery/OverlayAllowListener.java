/*
 * Handles the allow button of the overlay-permission dialog: it closes the dialog first and then
 * has MainActivity request the overlay permission for the given activity.
 */
package app.ui.gallery;

import android.app.Dialog;
import android.view.View;

import com.syvinix.apps.screen.recorder.with.trimmer.MainActivity;

public class OverlayAllowListener implements View.OnClickListener {
   public final MainActivity activity;
   public final Dialog dialog;

   public OverlayAllowListener(MainActivity activity, Dialog dialog) {
      this.activity = activity;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View v) {
      dialog.dismiss();
      MainActivity.requestOverlayPermission(activity);
   }
}
