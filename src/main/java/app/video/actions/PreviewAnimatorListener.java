/*
 * Shows a saved screenshot as an animated preview, then either offers a result dialog or closes
 * the screen. When the animation starts, it makes the status bar and root layout transparent and
 * shows the image at the given path. When it ends, it waits 480 ms on the holder's main handler,
 * restores the window and rereads the preview setting. Depending on that setting, it either builds
 * a dialog whose thumbnail, share, trim and delete controls use listeners from this package, or it
 * finishes the holder. Cancel and repeat events do nothing.
 */
package app.video.actions;

import android.animation.Animator;
import android.app.Dialog;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.PermissionHolder;
import com.syvinix.apps.screenrecorder.R;

public class PreviewAnimatorListener implements Animator.AnimatorListener {
    public final PermissionHolder holder;
    public final String path;

    public PreviewAnimatorListener(PermissionHolder holder, String path) {
        this.holder = holder;
        this.path = path;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        holder.getWindow().setStatusBarColor(holder.getResources().getColor(R.color.twentytransperant));// make the status bar mostly transparent for the preview.
        holder.rootLayout.setBackgroundColor(holder.getResources().getColor(R.color.Fulltransparent)); //& make the background transparent for the preview
        holder.imageView.setImageURI(Uri.parse(path)); //now we are providing the image to the imageview.
        holder.imageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The 480 ms delay keeps the preview on screen briefly after the animation ends, before
        // the window is restored.
        holder.mainHandler.postDelayed(new Runnable() {
                public void run() {
                    // Passing 0 sets a fully transparent color, which clears the preview tint
                    // rather than restoring an earlier status bar color.
                    holder.getWindow().setStatusBarColor(0); //now we are changing back status bar color.
                    holder.rootLayout.setBackgroundColor(0); //now we are clearing the background.
                    holder.imageView.setVisibility(View.GONE); //now removing preview imageview
                    // The setting is read fresh at this point and defaults to false when nothing
                    // is stored; false leads to the dialog, and true closes the holder.
                    holder.enabledFlag = holder.prefs.getBoolean(holder.getString(R.string.shotPreview_key), false); //read the shot preview setting again.
                    if (!holder.enabledFlag) { //now we are opening some options on ui.
                        // The new dialog replaces whatever the holder's dialog field held, and
                        // OpenImageClickListener later dismisses it through that field.
                        holder.dialog = new Dialog(holder); // prepare dialoge
                        holder.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        holder.dialog.setContentView(R.layout.resultant_video_show_dialoge);
                        // The dialog cannot be cancelled, so only its own controls close it.
                        holder.dialog.setCancelable(false);
                        WindowManager.LayoutParams lp = holder.dialog.getWindow().getAttributes();
                        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        holder.dialog.getWindow().setAttributes(lp);
                        holder.dialog.show();  // now show dialoge
                        // show thumbnail
                        ImageView thumbnail = holder.dialog.findViewById(R.id.resultant_thumnail);
                        ImageView cros = holder.dialog.findViewById(R.id.crosDialoge);
                        TextView textView = holder.dialog.findViewById(R.id.dialoge_tv);
                        textView.setText("Image Saved");
                        cros.setOnClickListener(holder);


                        ImageButton imageButton = holder.dialog.findViewById(R.id.dialoge_play);
                        // The play button is hidden here, and the trim control is made invisible
                        // below, because this dialog shows an image.
                        imageButton.setVisibility(View.GONE);

                        // load the thumbnail
                        Handler handler = new Handler();
                        // The thumbnail load is posted to a handler, so it runs after this
                        // runnable returns instead of during dialog setup.
                        handler.post(new ThumbnailLoader(holder, path, thumbnail));

                        ImageView share = holder.dialog.findViewById(R.id.dialoge_share);
                        ImageView trim = holder.dialog.findViewById(R.id.dialoge_trim);
                        ImageView delete = holder.dialog.findViewById(R.id.dialoge_delete);

                        trim.setVisibility(View.INVISIBLE);


                        thumbnail.setOnClickListener(new OpenImageClickListener(holder));
                        share.setOnClickListener(new ShareClickListener(holder,path));
                        trim.setOnClickListener(new TrimClickListener(holder));

                        // The delete control gets the same path, so its confirmation is built for
                        // the file just previewed.
                        DeleteWarningClickListener onClickListener = new DeleteWarningClickListener(holder,path);
                        delete.setOnClickListener(onClickListener);
                    }else {
                        holder.finish();
                    }
                }
            }, 480);
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
