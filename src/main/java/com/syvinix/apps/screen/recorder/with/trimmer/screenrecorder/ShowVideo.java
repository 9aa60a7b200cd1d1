/*
 * Full-screen player for the recorded videos listed by NotificationHelper, starting at the index
 * passed in the intent. onCreate finds the views and attaches listener objects that hold this
 * activity, then playVideo reads the clip's size to choose an orientation and starts playback. The
 * toolbar, progress bar and buttons hide on their own after five seconds through hideHandler;
 * tapping the touch area toggles them, and showing them restarts that timer. The position field is
 * the index that playVideo updates and that the delete dialog and the next/previous handlers read.
 */
package com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.video.actions.DeleteCancelListener;
import app.video.actions.DeleteConfirmListener;
import app.video.actions.NextClickListener;
import app.video.actions.NotificationHelper;
import app.video.actions.PauseClickListener;
import app.video.actions.PlaybackCompletionListener;
import app.video.actions.PlaybackErrorListener;
import app.video.actions.PlaybackPreparedListener;
import app.video.actions.PrevClickListener;
import app.video.actions.VideoItem;

import com.syvinix.apps.screenrecorder.R;

import java.util.ArrayList;

/**
 * Also serves as the click listener for the toolbar's back, share, trim and delete icons.
 */
public class ShowVideo extends AppCompatActivity implements View.OnClickListener {

    public RelativeLayout parentLayout, toolbar;
    public VideoView videoView;
    public TextView videoNameText, currentTimeText, totalTimeText;
    public LinearLayout progressLayout, buttonsParent;
    public ImageView backArrow, shareButton, trimButton, deleteButton, prevButton, nextButton, pauseButton;
    public ArrayList<VideoItem> videos;
    /**
     * Index into videos of the clip on screen; it changes only when playVideo gets through without
     * an exception.
     */
    public int position = 0;
    public SeekBar seekBar;
    public String videoTitle;
    public String videoPath;
    public double currentPosition;
    public double totalDuration;
    public NotificationHelper videoManager;
    public RelativeLayout.LayoutParams layoutParams;
    public RelativeLayout touchArea;
    /**
     * Whether the system reports an on-screen navigation bar; playVideo reads it to decide whether
     * to pad the layout away from that bar.
     */
    public boolean showNavigationBar;
    public int navBarResId;
    public Handler hideHandler;
    public Handler progressHandler;
    public View decorView;
    /**
     * Set by showControls and hideControls; the tap handler reads it to choose which of the two to
     * call.
     */
    public boolean controlsVisible = true;

    //  Activity lifecycle.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        Context context = getApplicationContext();

        window.setStatusBarColor(ContextCompat.getColor(context, R.color.black));
        setContentView(R.layout.activity_show_video);

        // Falls back to the first video when the caller passes no index.
        position = getIntent().getIntExtra("VIDEO_POSITION", 0);

        videoManager = new NotificationHelper(this);
        videos = videoManager.loadVideoItems();

        // getIdentifier returns 0 when the resource is absent, so the check below avoids calling
        // getBoolean with an id that does not exist.
        navBarResId = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        showNavigationBar = navBarResId > 0
                && getResources().getBoolean(navBarResId);

        parentLayout = findViewById(R.id.shwoVideo_Parent);
        toolbar = findViewById(R.id.play_video_toolbar);
        buttonsParent = findViewById(R.id.btns_Parent);

        // The window is laid out behind the status bar, so the toolbar gets a top margin equal to
        // that bar's height to stay visible.
        layoutParams = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
        layoutParams.setMargins(0, videoManager.getStatusBarHeight(), 0, 0);
        toolbar.setLayoutParams(layoutParams);

        backArrow = findViewById(R.id.back_arrow);
        videoNameText = findViewById(R.id.thisvideoname);

        trimButton = findViewById(R.id.single_trim);
        shareButton = findViewById(R.id.single_share);
        deleteButton = findViewById(R.id.single_delete);
        backArrow.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        trimButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        videoView = findViewById(R.id.videoview);

        prevButton = findViewById(R.id.prev);
        nextButton = findViewById(R.id.next);
        pauseButton = findViewById(R.id.pause);
        seekBar = findViewById(R.id.seekbar);
        currentTimeText = findViewById(R.id.current);
        totalTimeText = findViewById(R.id.total);

        progressLayout = findViewById(R.id.showProgress);

        touchArea = findViewById(R.id.relative);

        // Separate handlers let onDestroy clear the progress work and the hide timer
        // independently.
        progressHandler = new Handler();
        hideHandler = new Handler();

        // The listeners are attached before the first playVideo call so that the first clip's
        // prepared and completion events reach them.
        videoView.setOnCompletionListener(new PlaybackCompletionListener(this));
        videoView.setOnErrorListener(new PlaybackErrorListener(this));
        videoView.setOnPreparedListener(new PlaybackPreparedListener(this));

        playVideo(position);
        prevButton.setOnClickListener(new PrevClickListener(this));

        nextButton.setOnClickListener(new NextClickListener(this));

        pauseButton.setOnClickListener(new PauseClickListener(this));

        // Schedules the first automatic hide five seconds after the screen opens.
        setupAutoHide();

        decorView = this.getWindow().getDecorView();
        // These flags let the content draw under the system bars while leaving the bars shown;
        // hideControls adds the two flags that actually hide them.
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );

        controlsVisible = true;
    }

    // Play selected video compatible with portrait or landscape orientation.
    public void playVideo(int POS) {
        // An index outside the list, an unreadable file or missing size metadata (parseInt of
        // null) all end in the catch below, which leaves position at its old value.
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videos.get(POS).path);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            retriever.release();

            // For example, 1080 wide by 1920 high gives portrait; a square clip is not taller, so
            // it goes to landscape.
            if (Integer.parseInt(height) > Integer.parseInt(width)) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                if (showNavigationBar) {
                    layoutParams = (RelativeLayout.LayoutParams) progressLayout.getLayoutParams();
                    // In portrait the progress bar is lifted by the navigation bar height at the
                    // bottom; in landscape the whole layout gets that height as a right margin
                    // instead.
                    layoutParams.setMargins(0, 0, 0, videoManager.getNavigationBarHeight());
                    progressLayout.setLayoutParams(layoutParams);
                }
            } else {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                if (showNavigationBar) {
                    layoutParams = (RelativeLayout.LayoutParams) parentLayout.getLayoutParams();
                    layoutParams.setMargins(0, 0, videoManager.getNavigationBarHeight(), 0);
                    parentLayout.setLayoutParams(layoutParams);
                }
            }

            videoTitle = videos.get(POS).name;
            videoPath = videos.get(POS).path;

            Toast.makeText(getApplicationContext(), videoPath, Toast.LENGTH_LONG).show();

            videoNameText.setText(videoTitle);

            videoView.setVideoURI(Uri.parse(videoPath));

            videoView.start();
            pauseButton.setImageResource(R.drawable.ic_pause_button);

            // Updated only at the end, so a failed attempt keeps the index of the clip that was
            // already playing.
            position = POS;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Cannot play this video", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posted by setupAutoHide and removed on each tap and in onDestroy.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideControls(ShowVideo.this);
        }
    };

    /**
     * Sets the base flags again without the hide flags, so the system bars come back along with
     * the app's controls.
     */
    public static void showControls(ShowVideo activity) {
        activity.decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );

        activity.videoManager.showViews(activity.toolbar, activity.progressLayout);

        // Fades the buttons in over 300 ms; the visibility is set at once so they respond to taps
        // right away.
        activity.buttonsParent.animate().alpha(1f)
                .setDuration(300).setInterpolator(new LinearInterpolator()).start();
        activity.buttonsParent.setVisibility(View.VISIBLE);

        activity.controlsVisible = true;
    }

    public static void hideControls(ShowVideo activity) {
        activity.decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
        );

        activity.videoManager.hideViews(activity.toolbar, activity.progressLayout);

        activity.buttonsParent.animate().alpha(0f)
                .setDuration(300).setInterpolator(new LinearInterpolator()).start();
        // INVISIBLE rather than GONE, so the buttons keep their space and the layout does not
        // shift.
        activity.buttonsParent.setVisibility(View.INVISIBLE);

        activity.controlsVisible = false;
    }

    /**
     * Each call posts a new hide and replaces the tap listener. A tap first removes any pending
     * hide, so an old timer cannot hide controls that were just shown; only the show branch
     * schedules a fresh five-second hide.
     */
    public void setupAutoHide() {
        hideHandler.postDelayed(hideRunnable, 5000);
        touchArea.setOnClickListener(view -> {
            hideHandler.removeCallbacks(hideRunnable);

            if (controlsVisible) {
                hideControls(ShowVideo.this);
            } else {
                showControls(ShowVideo.this);
                setupAutoHide();
            }

        });
    }

    /**
     * Example: 3725000 ms gives hrs 1, mins 2, secs 5, so "01:02:05"; 65000 ms gives "01:05". The
     * cast to int limits correct results to under about 24.8 days.
     */
    public String formatTime(long milliseconds) {
        int millis = (int) milliseconds;
        int hrs = millis / 3600000;
        int mins = millis / 60000 % 60;
        int secs = millis % 60000 / 1000;
        if (hrs > 0) {
            return String.format("%02d:%02d:%02d", hrs, mins, secs);
        } else {
            return String.format("%02d:%02d", mins, secs);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending posts so no callback runs after the activity's views are gone.
        progressHandler.removeCallbacksAndMessages(null);
        hideHandler.removeCallbacks(hideRunnable);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_arrow:
                onBackPressed();
                break;
            case R.id.single_delete: {
                // The confirm listener gets the index and path as they were when the dialog
                // opened, not when the user presses Delete.
                AlertDialog.Builder builder = new AlertDialog.Builder(videoManager.context, R.style.AlertDialogeTheme);
                builder.setTitle("Want to Delete?");
                builder.setMessage("File will be deleted permanently from device.");
                builder.setCancelable(true);
                builder.setPositiveButton("Delete", new DeleteConfirmListener(videoManager, position, videoPath));
                builder.setNegativeButton("Cancel", new DeleteCancelListener(videoManager));
                builder.create().show();
                break;
            }
            case R.id.single_share:
                videoManager.shareVideo(videoPath);
                break;
            case R.id.single_trim:
                videoManager.trimVideo(videoPath);
                break;
            case R.id.next:
                // Stepping past either end of the list throws inside playVideo, which shows the
                // error toast and keeps the current clip.
                playVideo(position + 1);
                break;
            case R.id.prev:
                playVideo(position - 1);
                break;
            default:
        }

    }
}
