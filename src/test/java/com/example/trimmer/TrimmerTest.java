package com.example.trimmer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.widget.SeekBar;
import android.widget.VideoView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syvinix.apps.screen.recorder.with.trimmer.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.MovieHeaderBox;
import org.mp4parser.boxes.iso14496.part12.TrackBox;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.video.actions.NotificationHelper;
import video.trimmer.lib.R;

/**
 * Trims the committed 4 s sample (96x64 H.264 with a key frame every second, plus AAC) through
 * trimG and its trimmer view, as the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class TrimmerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private File source;
    private File destination;
    private final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A finished recording in the app's Videos folder.
        source = new File(app.getExternalFilesDir(null), "Videos/rec.mp4");
        source.getParentFile().mkdirs();
        try (InputStream in = getClass().getResourceAsStream("/sample.mp4")) {
            Files.copy(in, source.toPath());
        }
        destination = tmp.newFolder("trimmed");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("BROAD_CAST_ACTION"));
    }

    /** Starts trimG with intent and hands its preview the prepared player of the 4 s video. */
    private trimG open(Intent intent) throws Exception {
        trimG activity = Robolectric.buildActivity(trimG.class, intent).setup().get();
        // The device's shared DCIM folder that trimG names does not exist on the build machine.
        activity.trimmer.setDestinationPath(destination.getPath() + "/");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source.getPath()),
                new ShadowMediaPlayer.MediaInfo(4000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(source.getPath());
        player.prepare();
        VideoView videoView = activity.findViewById(R.id.trimmer_video);
        shadowOf(videoView).getOnPreparedListener().onPrepared(player);
        return activity;
    }

    private static SeekBar bar(trimG activity, int id) {
        return activity.findViewById(id);
    }

    /** Lets the worker thread run while the main looper delivers what it posts. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void saveTrimsSpanIntoNewFileDeletesSourceAndReturnsHome() throws Exception {
        // The screen that offers trim (a recording's dialog, menu or player) hands its context in.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        new NotificationHelper(screen).trimVideo(source.getPath());
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(trimG.class.getName(), started.getComponent().getClassName());
        final trimG activity = open(started);

        bar(activity, R.id.trimmer_start).setProgress(1000);
        bar(activity, R.id.trimmer_end).setProgress(3000);
        activity.findViewById(R.id.trimmer_save).performClick();
        assertTrue(activity.progressDialog.isShowing());
        await(activity::isFinishing);

        assertFalse(activity.progressDialog.isShowing());
        assertEquals(1, broadcasts.size());
        assertEquals("FROM_TRIMMER", broadcasts.get(0).getStringExtra("UPDATE_VIDEOS"));
        File trimmed = new File(broadcasts.get(0).getStringExtra("TRIMMED_URI"));
        assertEquals(destination, trimmed.getParentFile());
        try (IsoFile iso = new IsoFile(trimmed.getPath())) {
            MovieHeaderBox header = iso.getMovieBox().getMovieHeaderBox();
            assertEquals(2.0, (double) header.getDuration() / header.getTimescale(), 0.05);
            // Video and sound, the video with its 20 frames of the span.
            List<TrackBox> tracks = iso.getMovieBox().getBoxes(TrackBox.class);
            assertEquals(2, tracks.size());
            assertEquals(20, tracks.get(0).getSampleTableBox().getSampleSizeBox().getSampleCount());
        }
        assertFalse(source.exists());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
    }

    @Test
    public void spanStaysWithinMaxDurationAndStartsOnTheKeyFrameBeforeIt() throws Exception {
        final trimG activity = open(new Intent(app, trimG.class)
                .putExtra("TrimVideoUri", source.getPath()).putExtra("TrimVideoDuration", 1500));
        SeekBar start = bar(activity, R.id.trimmer_start);
        SeekBar end = bar(activity, R.id.trimmer_end);
        assertEquals(1500, end.getProgress());
        // Moving the end past the limit pulls the start along; the start never passes the end.
        end.setProgress(4000);
        assertEquals(2500, start.getProgress());
        end.setProgress(2000);
        assertEquals(2000, start.getProgress());
        start.setProgress(3800);
        assertEquals(3800, end.getProgress());
        start.setProgress(1500);
        assertEquals(3000, end.getProgress());

        // 1.5 s - 3 s is cut from the key frame at 1 s, so it plays from its first frame.
        assertEquals(2.0, savedSeconds(activity), 0.05);
    }

    /** A start exactly on a key frame cuts there: 2 s - 3 s gives a 1 s file. */
    @Test
    public void startOnAKeyFrameCutsThere() throws Exception {
        trimG activity = open(new Intent(app, trimG.class).putExtra("TrimVideoUri", source.getPath()));
        bar(activity, R.id.trimmer_start).setProgress(2000);
        bar(activity, R.id.trimmer_end).setProgress(3000);
        assertEquals(1.0, savedSeconds(activity), 0.05);
    }

    /** Saves the chosen span and returns the length of the file written, in seconds. */
    private double savedSeconds(trimG activity) throws Exception {
        activity.findViewById(R.id.trimmer_save).performClick();
        await(() -> !broadcasts.isEmpty());
        try (IsoFile iso = new IsoFile(broadcasts.get(0).getStringExtra("TRIMMED_URI"))) {
            MovieHeaderBox header = iso.getMovieBox().getMovieHeaderBox();
            return (double) header.getDuration() / header.getTimescale();
        }
    }

    @Test
    public void unreadableSourceShowsErrorAndKeepsSource() throws Exception {
        // A recording cut off while it was written: its header is incomplete.
        Files.write(source.toPath(), Arrays.copyOf(Files.readAllBytes(source.toPath()), 2000));
        final trimG activity = open(new Intent(app, trimG.class).putExtra("TrimVideoUri", source.getPath()));
        activity.findViewById(R.id.trimmer_save).performClick();
        await(() -> ShadowToast.getLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Trim failed: "));
        assertFalse(activity.progressDialog.isShowing());
        assertTrue(source.exists());
        assertTrue(broadcasts.isEmpty());
        assertFalse(activity.isFinishing());
        assertEquals(0, destination.list().length);
    }

    @Test
    public void cancelClosesAndKeepsSource() throws Exception {
        trimG activity = open(new Intent(app, trimG.class).putExtra("TrimVideoUri", source.getPath()));
        activity.findViewById(R.id.trimmer_cancel).performClick();

        assertTrue(activity.isFinishing());
        assertTrue(source.exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
