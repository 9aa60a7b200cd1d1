/*
 * Builds a trimming screen from an inflated layout: setVideoURI loads the preview, whose prepared
 * callback sizes both pickers to the video length, and one shared seek-bar listener keeps start
 * before end and the span within maxDuration. Save snapshots both pickers on the main thread, runs
 * the static trim on a new thread and posts success or failure back through a main-looper Handler
 * to the trim listener. trim reads the MP4 with mp4parser, pulls the start back to a key frame,
 * clips every track by sample index and writes a new file.
 */
package com.example.trimmer.videoTrimmer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.mp4parser.Container;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.ClippedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import video.trimmer.lib.R;
import video.trimmer.lib.view.listener.OnHgLVideoListener;
import video.trimmer.lib.view.listener.OnTrimVideoListener;

/**
 * The trimmer view: a preview of the video, a start and an end picker (in milliseconds) and save
 * and cancel. Save cuts the chosen span out of the MP4 into the destination folder on a worker
 * thread and reports the result on the main thread.
 */
public class HgLVideoTrimmer extends FrameLayout {

    public VideoView videoView;
    public SeekBar startBar;
    public SeekBar endBar;
    public TextView infoText;
    public Uri videoUri;
    public String destinationPath;
    // Longest span in milliseconds; 0 allows the whole video.
    public int maxDuration;
    public OnTrimVideoListener trimListener;
    public OnHgLVideoListener videoListener;

    public HgLVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_time_line, this, true);
        videoView = findViewById(R.id.trimmer_video);
        startBar = findViewById(R.id.trimmer_start);
        endBar = findViewById(R.id.trimmer_end);
        infoText = findViewById(R.id.trimmer_info);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Both pickers range over the whole video; the end starts at the longest span.
                startBar.setMax(mp.getDuration());
                endBar.setMax(mp.getDuration());
                // With maxDuration 1500 and a 4000 ms video the end picker starts at 1500; with
                // maxDuration 0 it starts at 4000, selecting the whole video.
                endBar.setProgress(maxDuration > 0 ? Math.min(maxDuration, mp.getDuration()) : mp.getDuration());
                videoView.start();
                videoListener.onVideoPrepared();
            }
        });
        SeekBar.OnSeekBarChangeListener spanListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // The other picker follows so that start <= end and the span stays within maxDuration.
                int limit = maxDuration > 0 ? maxDuration : bar.getMax();
                // Moving start to p pulls end into [p, p + limit]; moving end to p pulls start
                // into [p - limit, p]. With limit 1500, moving end to 4000 while start is 0 gives
                // start = min(4000, max(0, 2500)) = 2500. The follower's setProgress re-enters
                // this listener for that bar, where the pair already fits, so nothing else moves.
                if (bar == startBar) {
                    endBar.setProgress(Math.max(progress, Math.min(endBar.getProgress(), progress + limit)));
                } else {
                    startBar.setProgress(Math.min(progress, Math.max(startBar.getProgress(), progress - limit)));
                }
                // The preview jumps to the picker just moved; when the other bar was adjusted, its
                // nested call seeks first, so this seek is the last one.
                videoView.seekTo(progress);
                // Progress is in milliseconds, so integer division by 1000 gives whole seconds for
                // formatElapsedTime.
                infoText.setText(DateUtils.formatElapsedTime(startBar.getProgress() / 1000) + " - "
                        + DateUtils.formatElapsedTime(endBar.getProgress() / 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {}

            @Override
            public void onStopTrackingTouch(SeekBar bar) {}
        };
        startBar.setOnSeekBarChangeListener(spanListener);
        endBar.setOnSeekBarChangeListener(spanListener);
        findViewById(R.id.trimmer_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                trimListener.onCancel();
            }
        });
        findViewById(R.id.trimmer_save).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                trimListener.showProgress();
                // Only the path part of the Uri is used, read as a local file path.
                final File source = new File(videoUri.getPath());
                final File target = new File(destinationPath, "Trimmed_" + source.getName());
                // Positions are read here on the main thread, so picker moves after the click do
                // not change a trim already running.
                final long start = startBar.getProgress();
                final long end = endBar.getProgress();
                final Handler mainHandler = new Handler(Looper.getMainLooper());
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            trim(source, target, start, end);
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    trimListener.onTrimSuccess(Uri.fromFile(target));
                                }
                            });
                        } catch (final Exception e) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    trimListener.onTrimError("Trim failed: " + e.getMessage());
                                }
                            });
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * Writes the samples of every track of source that start within [startMs, endMs) to target.
     * The start moves back to the key frame at or before it, so that the new file begins with one.
     * Times are compared exactly, in each track's own timescale units.
     */
    public static void trim(File source, File target, long startMs, long endMs) throws IOException {
        Movie movie = MovieCreator.build(source.getPath());
        // The start is startTicks / startScale seconds.
        long startTicks = startMs;
        long startScale = 1000;
        // First pass: for each track that lists key frames, find the last key frame starting at or
        // before startMs, and keep the earliest such time over all tracks. A track whose
        // getSyncSamples is null breaks out at once and leaves the start as it is.
        for (Track track : movie.getTracks()) {
            long[] keys = track.getSyncSamples();
            long scale = track.getTrackMetaData().getTimescale();
            long time = 0;
            long keyTime = -1;
            long sample = 0;
            for (long duration : track.getSampleDurations()) {
                // Comparing time * 1000 with startMs * scale compares seconds without division; a
                // sample starting exactly at startMs is still examined, so a key frame there is
                // chosen and the cut starts exactly on it.
                if (keys == null || time * 1000 > startMs * scale) {
                    break;
                }
                // Sample numbers in the key-frame list count from 1, hence the pre-increment;
                // binarySearch relies on that list being in ascending order.
                if (Arrays.binarySearch(keys, ++sample) >= 0) {
                    keyTime = time;
                }
                time += duration;
            }
            // Cross-multiplied test of keyTime / scale < startTicks / startScale; the start keeps
            // its own units, so tracks with different timescales compare exactly.
            if (keyTime >= 0 && keyTime * startScale < startTicks * scale) {
                startTicks = keyTime;
                startScale = scale;
            }
        }
        Movie clipped = new Movie();
        // Second pass: from counts samples starting before the chosen start and to counts samples
        // starting before endMs, so ClippedTrack keeps samples from index from up to but not
        // including to. With 100 ms samples, a start of 1000 ms and an end of 3000 ms give from =
        // 10 and to = 30, which is 20 samples.
        for (Track track : movie.getTracks()) {
            long scale = track.getTrackMetaData().getTimescale();
            long from = 0;
            long to = 0;
            long time = 0;
            for (long duration : track.getSampleDurations()) {
                from += time * startScale < startTicks * scale ? 1 : 0;
                to += time * 1000 < endMs * scale ? 1 : 0;
                time += duration;
            }
            clipped.addTrack(new ClippedTrack(track, from, to));
        }
        Container container = new DefaultMp4Builder().build(clipped);
        // Creates the destination folder if it is absent so the output stream can open.
        target.getParentFile().mkdirs();
        FileOutputStream stream = new FileOutputStream(target);
        container.writeContainer(stream.getChannel());
        stream.close();
        // Source tracks are closed only after writing, since the clipped tracks read their samples
        // from them.
        for (Track track : movie.getTracks()) {
            track.close();
        }
    }

    /**
     * Read when the preview is prepared and on every picker move; it shapes the end picker's first
     * position only if set before the video is prepared.
     */
    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    /**
     * Must be set before save or cancel is pressed, since those handlers call it directly.
     */
    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        trimListener = listener;
    }

    /**
     * Must be set before the preview is prepared, since onPrepared calls it after starting
     * playback.
     */
    public void setOnHgLVideoListener(OnHgLVideoListener listener) {
        videoListener = listener;
    }

    public void setDestinationPath(String path) {
        destinationPath = path;
    }

    /**
     * Stores the Uri for save, which reads its path, and starts loading the preview that later
     * fires onPrepared.
     */
    public void setVideoURI(Uri uri) {
        videoUri = uri;
        videoView.setVideoURI(uri);
    }

    public void setVideoInformationVisibility(boolean visible) {
        infoText.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Stops and releases the preview. */
    public void destroy() {
        videoView.stopPlayback();
    }
}
