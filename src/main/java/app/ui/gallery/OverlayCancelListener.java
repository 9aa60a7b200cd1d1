/*
 * Handles the cancel button of the overlay-permission dialog by only closing the dialog; no
 * permission is requested and the activity is left as it is.
 */
package app.ui.gallery;

import android.app.Dialog;
import android.view.View;

import com.syvinix.apps.screen.recorder.with.trimmer.MainActivity;

public class OverlayCancelListener implements View.OnClickListener {
   public final MainActivity activity;
   public final Dialog dialog;

   public OverlayCancelListener(MainActivity activity, Dialog dialog) {
      this.activity = activity;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View v) {
      dialog.dismiss();
   }
}
