/*
 * Tests the single-file player ShowVideo and VideoPlayerActivity in Robolectric. Before each test,
 * it resets shared state and creates three empty .mp4 files in the app's external "Videos"
 * directory. It gives each file fake width and height metadata (index 1 landscape, the others
 * portrait) and saves the three as VideoItems through NotificationHelper, in that order. Tests
 * open ShowVideo with a VIDEO_POSITION index and check the shadow VideoView's URI and state, the
 * requested orientation, the controls, seek bar, share and trim intents, and the delete flow with
 * its broadcast.
 */
package com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;

import app.video.actions.NotificationHelper;
import app.video.actions.VideoItem;
import app.videoplayer.VideoPlayerActivity;

import com.syvinix.apps.screenrecorder.R;

import com.syvinix.apps.screen.recorder.with.trimmer.FileProviderRoots;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Jobs 5 and 6 of issue 8: the single-file player ShowVideo and VideoPlayerActivity. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private Application app;
    /**
     * Indexes here match VIDEO_POSITION and the order of the saved list.
     */
    private final List<String> paths = new ArrayList<>();

    /** Three stored recordings: 0 portrait, 1 landscape, 2 portrait, as the recorder saves them. */
    @Before
    public void storeVideos() throws Exception {
        FileProviderRoots.forget();
        // Drops earlier tests' receivers.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getExternalFilesDir(null), "Videos");
        dir.mkdirs();
        NotificationHelper helper = new NotificationHelper(app);
        // Starting from an empty list means saveVideoItems stores exactly these three items.
        helper.videoItems = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            File f = new File(dir, "rec" + i + ".mp4");
            f.createNewFile();
            paths.add(f.getPath());
            // Only index 1 is landscape: 1280 by 720, against 720 by 1280 for the others. The
            // player's requested orientation is checked against this metadata.
            boolean portrait = i != 1;
            ShadowMediaMetadataRetriever.addMetadata(f.getPath(),
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, portrait ? "720" : "1280");
            ShadowMediaMetadataRetriever.addMetadata(f.getPath(),
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, portrait ? "1280" : "720");
            helper.videoItems.add(new VideoItem(f.getPath(), "rec" + i, "1 KB", "", "0:05", 0L));
        }
        // Persists the list that ShowVideo and later loadVideoItems calls read back.
        helper.saveVideoItems();
    }

    private ShowVideo open(int position) {
        Intent intent = new Intent(app, ShowVideo.class).putExtra("VIDEO_POSITION", position);
        // setup() takes the activity through create, start, resume and visible, so playback has
        // begun by the time it returns.
        return Robolectric.buildActivity(ShowVideo.class, intent).setup().get();
    }

    private static ShadowVideoView player(ShowVideo a) {
        return shadowOf((VideoView) a.findViewById(R.id.videoview));
    }

    private static void assertIcon(ShowVideo a, int drawable) {
        ImageView pause = a.findViewById(R.id.pause);
        // Drawables from the same resource share a ConstantState even when they are separate
        // instances, so comparing states checks the resource shown.
        assertEquals(a.getDrawable(drawable).getConstantState(), pause.getDrawable().getConstantState());
    }

    private static void assertPlaying(ShowVideo a, String path, String name, int orientation) {
        assertEquals(path, player(a).getVideoURIString());
        // START means start() was the last call on the player.
        assertEquals(ShadowVideoView.START, player(a).getCurrentVideoState());
        assertEquals(name, a.videoNameText.getText().toString());
        assertEquals(orientation, a.getRequestedOrientation());
        assertIcon(a, R.drawable.ic_pause_button);
    }

    @Test
    public void showVideoPlaysStoredItemInItsOrientation() {
        assertPlaying(open(1), paths.get(1), "rec1", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        assertPlaying(open(2), paths.get(2), "rec2", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Test
    public void prevAndNextWrapAround() {
        ShowVideo a = open(1);
        // From the last item, next wraps to 0; from 0, prev wraps to the last index (2).
        a.findViewById(R.id.next).performClick();
        assertPlaying(a, paths.get(2), "rec2", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        a.findViewById(R.id.next).performClick();
        assertEquals(0, a.position);
        assertPlaying(a, paths.get(0), "rec0", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        a.findViewById(R.id.prev).performClick();
        assertEquals(2, a.position);
        assertPlaying(a, paths.get(2), "rec2", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        a.findViewById(R.id.prev).performClick();
        assertEquals(1, a.position);
        assertPlaying(a, paths.get(1), "rec1", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Test
    public void playPauseTogglesPlaybackAndIcon() {
        ShowVideo a = open(0);
        View pause = a.findViewById(R.id.pause);
        pause.performClick();
        assertFalse(a.videoView.isPlaying());
        assertIcon(a, R.drawable.ic_play_button);
        pause.performClick();
        assertTrue(a.videoView.isPlaying());
        assertIcon(a, R.drawable.ic_pause_button);
    }

    private static void touch(View v, int action, float x) {
        // Both times are now and y is the vertical centre of the view, so only x (relative to the
        // view) picks the spot on the bar.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                action, x, v.getHeight() / 2f, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void seekBarSeeksOnReleaseAndFollowsPlayback() {
        ShowVideo a = open(0);
        player(a).setDuration(65000);
        // The prepared callback is invoked by hand after the duration is set. The bar's max
        // becomes 65000 ms, shown as 01:05 (65 s in mm:ss).
        player(a).getOnPreparedListener().onPrepared(null);
        SeekBar bar = a.findViewById(R.id.seekbar);
        assertEquals(65000, bar.getMax());
        assertEquals("01:05", a.totalTimeText.getText().toString());

        // The player moves on: a second later the bar and the time follow it.
        a.videoView.seekTo(20000);
        // One fake second lets the periodic update copy the player position into the bar and the
        // current-time text.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(20000, bar.getProgress());
        assertEquals("00:20", a.currentTimeText.getText().toString());

        // Dragging the bar seeks only when the finger is lifted.
        int w = bar.getWidth();
        touch(bar, MotionEvent.ACTION_DOWN, w * 0.5f);
        touch(bar, MotionEvent.ACTION_MOVE, w * 0.9f);
        // During the drag the player's position is unchanged.
        assertEquals(20000, a.videoView.getCurrentPosition());
        touch(bar, MotionEvent.ACTION_UP, w * 0.9f);
        // 90% of the width lands well past 40000 of 65000 ms; padding keeps the test from checking
        // an exact value.
        assertTrue(bar.getProgress() > 40000);
        assertEquals(bar.getProgress(), a.videoView.getCurrentPosition());
    }

    @Test
    public void leavingThePlayerStopsItsProgressUpdates() {
        org.robolectric.android.controller.ActivityController<ShowVideo> controller = Robolectric.buildActivity(ShowVideo.class,
                new Intent(app, ShowVideo.class).putExtra("VIDEO_POSITION", 0)).setup();
        ShowVideo a = controller.get();
        player(a).setDuration(65000);
        player(a).getOnPreparedListener().onPrepared(null);
        // After the activity is destroyed, a later seek and 2 s of looper time leave the bar at 0,
        // so no update runs.
        controller.pause().stop().destroy();
        a.videoView.seekTo(20000);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(0, a.seekBar.getProgress());
    }

    @Test
    public void controlsHideAfterFiveSecondsAndTapToggles() {
        ShowVideo a = open(0);
        View buttons = a.findViewById(R.id.btns_Parent);
        View tapArea = a.findViewById(R.id.relative);
        // The controls are still visible at 4.9 s and hidden by 5.1 s.
        ShadowLooper.idleMainLooper(4900, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, buttons.getVisibility());
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.INVISIBLE, buttons.getVisibility());
        assertFalse(a.controlsVisible);

        tapArea.performClick();
        assertEquals(View.VISIBLE, buttons.getVisibility());
        // Shown by a tap, they hide again 5 s later.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.INVISIBLE, buttons.getVisibility());
        // Two taps show and then hide the controls, so each tap toggles them.
        tapArea.performClick();
        tapArea.performClick();
        assertEquals(View.INVISIBLE, buttons.getVisibility());

        // The end of playback shows play and the controls.
        player(a).getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, buttons.getVisibility());
        assertIcon(a, R.drawable.ic_play_button);
    }

    @Test
    public void shareAndTrimHandOnThePlayingFile() {
        ShowVideo a = open(1);
        a.findViewById(R.id.single_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND whose stream is a content URI ending in the playing
        // file's name.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue(stream.getPath().endsWith("rec1.mp4"));

        a.findViewById(R.id.single_trim).performClick();
        Intent trim = shadowOf(a).getNextStartedActivity();
        // Trim receives the raw file path, not a content URI.
        assertEquals(paths.get(1), trim.getStringExtra("TrimVideoUri"));
    }

    @Test
    public void deleteAsksThenRemovesBroadcastsDeletesAndCloses() throws Exception {
        List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("BROAD_CAST_ACTION"));
        ShowVideo a = open(0);
        // Moving next sets position 1, so the deletes below target rec1.
        a.findViewById(R.id.next).performClick();

        a.findViewById(R.id.single_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancel closes the dialog and leaves the activity and all three saved items unchanged.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(a.isFinishing());
        assertEquals(3, new NotificationHelper(app).loadVideoItems().size());

        a.findViewById(R.id.single_delete).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming removes only item 1 and keeps the others in order. It sends one
        // BROAD_CAST_ACTION with UPDATE_VIDEOS set to FROM_SERVICE, and it finishes the activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ArrayList<VideoItem> left = new NotificationHelper(app).loadVideoItems();
        assertEquals(2, left.size());
        assertEquals(paths.get(0), left.get(0).path);
        assertEquals(paths.get(2), left.get(1).path);
        assertEquals(1, received.size());
        assertEquals("FROM_SERVICE", received.get(0).getStringExtra("UPDATE_VIDEOS"));
        assertTrue(a.isFinishing());
        // The file can still exist right after the click, so the test polls up to 100 times at 50
        // ms (about 5 s).
        for (int i = 0; i < 100 && new File(paths.get(1)).exists(); i++) {
            Thread.sleep(50);
        }
        assertFalse(new File(paths.get(1)).exists());
        assertTrue(new File(paths.get(0)).exists());
    }

    @Test
    public void videoPlayerActivityPlaysThePathWithAController() {
        // VideoPlayerActivity takes the path from the "Video File" extra rather than from a list
        // position.
        Intent intent = new Intent(app, VideoPlayerActivity.class).putExtra("Video File", paths.get(2));
        VideoPlayerActivity a = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        VideoView view = a.findViewById(R.id.play_video);
        assertEquals(paths.get(2), shadowOf(view).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
        // The VideoView's private mMediaController field is read by reflection to confirm that a
        // MediaController was attached.
        assertTrue(ReflectionHelpers.getField(view, "mMediaController") instanceof MediaController);
    }
}
