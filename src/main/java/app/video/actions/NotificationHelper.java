/*
 * Shared helper for the recorder's activities and dialogs. It keeps two Gson-serialized lists in
 * one private preferences file, launches the share, trim and player screens for a video path,
 * shows the finished-video dialog and deletes files. In the dialog's delete path, it reloads
 * videoItems; DeleteConfirmListener then removes an entry, saves, broadcasts and deletes the file.
 * The list fields are filled only by the load methods, so a remove or save must follow a load on
 * the same instance. It also offers bar-height lookups, paired show/hide animations and a one-shot
 * recording chronometer start.
 */
package app.video.actions;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import app.videoplayer.VideoPlayerActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.DirectServicesCall;
import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.PermissionHolder;
import com.example.trimmer.trimG;
import com.syvinix.apps.screenrecorder.R;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class NotificationHelper{
    /**
     * Filled by loadVideoItems and written back by saveVideoItems under key perItem; it is null
     * until the first load.
     */
    public ArrayList<VideoItem> videoItems;
    /**
     * Filled by loadGridItems and written back by saveGridItems under key GRID_ACCSSER; it is null
     * until the first load.
     */
    public ArrayList<MediaItem> gridItems;
    /**
     * Milliseconds already recorded; startTimer sets the chronometer base back by this much.
     */
    public long elapsedOffset;
    /**
     * Guards startTimer so repeated calls don't restart the chronometer.
     */
    public boolean timerStarted;
    /**
     * Used for preferences, resources and launching. showDialog and the dialog listeners cast it,
     * so there it must be a PermissionHolder, or at least an Activity.
     */
    public Context context;

    public NotificationHelper(Context pContext)
    {
        this.context=pContext;
    }

    //Load the stored instance of video saved in preference
    public ArrayList<VideoItem> loadVideoItems()
    {
        SharedPreferences refs=context.getSharedPreferences("mySharedPrefs", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json=refs.getString("perItem", null);
        Type type = new TypeToken<ArrayList<VideoItem>>() {}.getType();
        // Gson returns null for the null json of a missing key, and the next line turns that into
        // an empty list, so callers never get null.
        videoItems= gson.fromJson(json, type);
        if(videoItems==null){videoItems = new ArrayList<>();}
        return videoItems;
    }

    //Save an instance of video in the Preference
    public void saveVideoItems()
    {
        SharedPreferences refs=context.getSharedPreferences("mySharedPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = refs.edit();
        Gson gson= new Gson();
        String json=gson.toJson(videoItems);
        editor.putString("perItem",json);
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // a load right after sees the new list.
        editor.apply();
    }

    //Load the stored instance of video saved in preference
    public ArrayList<MediaItem> loadGridItems()
    {   //SharedPreferences as a helper class for storing User Preferences


        SharedPreferences refs=context.getSharedPreferences("mySharedPrefs", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // A separate key in the same file keeps the grid list and the video list from overwriting
        // each other.
        String json=refs.getString("GRID_ACCSSER", null);
        Type type = new TypeToken<ArrayList<MediaItem>>(){}.getType();
        gridItems =gson.fromJson(json, type);
        if(gridItems ==null){gridItems =new ArrayList<>();}

        return gridItems;
    }


    //Save an instance of video in the Preference
    public void saveGridItems()
    {
        SharedPreferences refs=context.getSharedPreferences("mySharedPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = refs.edit();
        Gson gson= new Gson();
        String json=gson.toJson(gridItems);
        editor.putString("GRID_ACCSSER",json);
        editor.apply();
    }
    public void shareVideo(String vid_path)
    {
        File filepath =new File(vid_path);
        //Intent to be fired for Sharing
        Intent share =new Intent(Intent.ACTION_SEND);
        //Allow for every type of Video
        share.setType("video/*");
        //Take file from File Provider
        Uri videoUri = FileProvider.getUriForFile(context,context.getPackageName()+".provider",filepath);
        //Pass the intent an extra
        share.putExtra(Intent.EXTRA_STREAM,videoUri);
        // Lets the chosen app read the content URI; setFlags replaces any flags set before.
        share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        //Start the Intent
        context.startActivity(Intent.createChooser(share,"Share Via"));
    }
    //Start Trimmer activity
    public void trimVideo(String vidPath)
    {
        //Intent to be fired for Trimming
        Intent intent=new Intent(context, trimG.class);

        //Add an extra to be passed to Trimming activity
        intent.putExtra("TrimVideoUri",vidPath);

        try {
            //Make a MediaPlayer to read the video duration
            Uri parsedUri = Uri.parse(vidPath);
            // create returns null when the URI can't be opened. The resulting exception is caught
            // below, and the trimmer still starts, without TrimVideoDuration.
            MediaPlayer mp = MediaPlayer.create(context, parsedUri);
            //Pass the Trim video Duration as an Extra
            int duration = mp.getDuration();
            mp.release();
            // The duration is in milliseconds.
            intent.putExtra("TrimVideoDuration", duration);

        } catch (Exception e)
        {e.printStackTrace();
        }

        context.startActivity(intent);
    }
    /**
     * The finished-video dialog, shown by PermissionHolder after STOP. context must be that
     * PermissionHolder: the cross closes it, and play, share, trim and delete act on path.
     */
    public void showDialog(final String path)
    {
        // Throws ClassCastException unless this helper was built with a PermissionHolder.
        final PermissionHolder holder = (PermissionHolder) context;
        // Stored on the holder so its own click handler, registered on the cross below, reaches
        // this same dialog.
        holder.dialog = new Dialog(holder);
        holder.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        holder.dialog.setContentView(R.layout.resultant_video_show_dialoge);
        // Back presses and outside taps don't close it; only the buttons leave the dialog.
        holder.dialog.setCancelable(false);
        WindowManager.LayoutParams lp = holder.dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        holder.dialog.getWindow().setAttributes(lp);
        holder.dialog.show();
        ImageView thumbnail = holder.dialog.findViewById(R.id.resultant_thumnail);
        TextView textView = holder.dialog.findViewById(R.id.dialoge_tv);
        textView.setText("Video Saved");
        holder.dialog.findViewById(R.id.crosDialoge).setOnClickListener(holder);
        // load the thumbnail
        new Handler().post(new ThumbnailLoader(holder, path, thumbnail));
        holder.dialog.findViewById(R.id.dialoge_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the holder finishes so the dialog window doesn't outlive its
                // activity.
                holder.dialog.dismiss();
                Intent play = new Intent(holder, VideoPlayerActivity.class);
                play.putExtra("Video File", path);
                holder.startActivity(play);
                holder.finish();
            }
        });
        holder.dialog.findViewById(R.id.dialoge_share).setOnClickListener(new ShareClickListener(holder, path));
        holder.dialog.findViewById(R.id.dialoge_trim).setOnClickListener(new TrimClickListener(holder));
        holder.dialog.findViewById(R.id.dialoge_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new video is the newest stored one, at position 0.
                loadVideoItems();
                // Both answers end the holder: Delete through DeleteConfirmListener, and Cancel
                // through CancelDialogClickListener, which also finishes the activity after
                // dismissing.
                new AlertDialog.Builder(holder, R.style.AlertDialogeTheme)
                        .setTitle("Warning Message")
                        .setMessage("Delete this video?")
                        .setPositiveButton("Delete", new DeleteConfirmListener(NotificationHelper.this, 0, path))
                        .setNegativeButton("Cancel", new CancelDialogClickListener(NotificationHelper.this))
                        .show();
            }
        });
    }

    //Copy the path to the clipboard
    public void copyPath(String path)
    {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("Video Path", path));
    }

    public int getStatusBarHeight()
    {

        int result = 0;
        // getIdentifier returns 0 when the platform has no such dimen, so the height falls back to
        // 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;

    }

    public int getNavigationBarHeight()
    {

        int result = 0;
        // The same lookup for the navigation bar; BubbleAnimator uses it to pull the menu up near
        // the bottom edge.
        int res = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (res > 0) {
            result = context.getResources().getDimensionPixelSize(res);
        }
        return result;

    }

    public void showViews(View firstview, View second)
    {
        // Animates both views back to their laid-out position and full opacity in 80 ms, undoing
        // hideViews; a null second is skipped.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(firstview, View.TRANSLATION_Y, 0);
        objectAnimator.setDuration(80);
        objectAnimator.setInterpolator(new LinearInterpolator());

        ObjectAnimator animation = ObjectAnimator.ofFloat(firstview, View.ALPHA, 1.0f);
        animation.setDuration(80);
        animation.setInterpolator(new LinearInterpolator());

        if(second!=null)
        {
            ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(second, View.TRANSLATION_Y, 0);
            objectAnimator2.setDuration(80);
            objectAnimator2.setInterpolator(new LinearInterpolator());

            ObjectAnimator animation2 = ObjectAnimator.ofFloat(second, View.ALPHA, 1.0f);
            animation2.setDuration(80);
            animation2.setInterpolator(new LinearInterpolator());

            AnimatorSet animatorSet2 = new AnimatorSet();
            animatorSet2.playTogether(objectAnimator2,  animation2);
            animatorSet2.start();
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator,  animation);
        animatorSet.start();

    }

    public void hideViews(View firstview, View second)
    {
        // firstview slides up by its own height; for example, a 120 px view moves to -120.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(firstview, View.TRANSLATION_Y, -firstview.getHeight());
        objectAnimator.setDuration(80);
        objectAnimator.setInterpolator(new LinearInterpolator());

        ObjectAnimator animation = ObjectAnimator.ofFloat(firstview, View.ALPHA, 0.1f);
        animation.setDuration(80);
        animation.setInterpolator(new LinearInterpolator());

        if(second!=null)
        {
            // second slides down by twice its height, for example 80 px to +160. Both views fade
            // to 0.1 alpha rather than 0.
            ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(second, View.TRANSLATION_Y, (second.getHeight()+second.getHeight()));
            objectAnimator2.setDuration(80);
            objectAnimator2.setInterpolator(new LinearInterpolator());

            ObjectAnimator animation2 = ObjectAnimator.ofFloat(second, View.ALPHA, 0.1f);
            animation2.setDuration(80);
            animation2.setInterpolator(new LinearInterpolator());

            AnimatorSet animatorSet2 = new AnimatorSet();
            animatorSet2.playTogether(objectAnimator2,  animation2);
            animatorSet2.start();
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator,  animation);
        animatorSet.start();

    }

    public boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans the running services and returns true at the first whose class name equals
        // DirectServicesCall's; returns false if none match.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (DirectServicesCall.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public void deleteFile(String path)
    {
        // A missing path does nothing. rm -r also removes directories, and the process is
        // waited for, so that a list read right after no longer finds the file.
        if (new File(path).exists()) {
            // The array form passes the path as one argument, so spaces in it don't split it.
            String[] cmd = {"rm", "-r", path};
            Runtime run = Runtime.getRuntime();
            try {
                run.exec(cmd).waitFor();

            } catch (IOException e) {
            } catch (InterruptedException e) {
            }
        }
    }



    public void startTimer(Chronometer recTimer)
    {
        if (!timerStarted) {
            context.getResources().getColor(R.color.Off_wihte);
            // Backdates the base so the display resumes from elapsedOffset; for example, 5000 ms
            // shows 00:05 at once.
            recTimer.setBase(SystemClock.elapsedRealtime() - elapsedOffset);
            recTimer.start();
            timerStarted = true;
        }
    }



}
