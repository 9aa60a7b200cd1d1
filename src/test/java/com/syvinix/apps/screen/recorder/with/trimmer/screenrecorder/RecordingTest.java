/*
 * Robolectric tests that drive a screen recording from ScrRecMain or a PermissionHolder intent
 * through the capture consent, the countdown and DirectServicesCall, then check pause, resume,
 * stop, the saved-video dialog and the notification layouts. The helpers chain together. holder
 * builds a PermissionHolder for an action, askCapture stores its capture request in the shared
 * capture field, and recording answers that request with the fake grant(). recording then idles
 * three seconds and builds the service from the last start intent. Local BROAD_CAST_ACTION intents
 * collect in broadcasts. Started service intents are read back from the shadow application, and
 * tests clear them so that only later starts count.
 */
package com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder;

import static android.Manifest.permission.RECORD_AUDIO;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;

import android.app.*;
import android.content.*;
import android.content.pm.PackageManager;
import android.media.*;
import android.os.*;
import android.provider.Settings;
import android.view.View;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import app.video.actions.*;
import app.videoplayer.VideoPlayerActivity;

import com.example.trimmer.trimG;
import com.syvinix.apps.screenrecorder.R;

import org.junit.*;
import org.junit.runner.RunWith;
import com.syvinix.apps.screen.recorder.with.trimmer.FileProviderRoots;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Proxy;
import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/** Issue 5: recording from the recorder screen to stop, and the notifications. */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

    private Application app;
    private SharedPreferences prefs;
    /**
     * Every BROAD_CAST_ACTION local broadcast seen in this test, in arrival order; broadcast()
     * reads the newest one.
     */
    private final List<Intent> broadcasts = new ArrayList<>();
    /**
     * The capture consent request taken from the holder by askCapture; recording and the tests
     * answer exactly this intent, so askCapture must run first.
     */
    private Intent capture;

    @Before
    public void setUp() throws Exception {
        FileProviderRoots.forget();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Overlays are allowed by default, so opening ScrRecMain starts MFloatingServices;
        // recorderScreen_withoutOverlay turns this off for its own run.
        ShadowSettings.setCanDrawOverlays(true);
        // Drops earlier tests' receivers.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // Registered after the static instance is cleared, so this receiver belongs to the fresh
        // manager that the app under test will also get.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("BROAD_CAST_ACTION"));
    }

    /** What the system returns for an accepted capture request: the projection token. */
    private static Intent grant() throws Exception {
        // The projection result carries only a binder: this Binder reports a proxy of the
        // interface, whose asBinder returns the token and whose every other method returns null.
        Binder token = new Binder();
        // The interface is loaded by name because it is not part of the public SDK.
        Class<?> type = Class.forName("android.media.projection.IMediaProjection");
        token.attachInterface((IInterface) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (p, m, a) -> m.getName().equals("asBinder") ? token : null), type.getName());
        Bundle extras = new Bundle();
        // The extra key under which the system puts the projection binder in the consent result.
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
        return new Intent().putExtras(extras);
    }

    /** Microphone held by another app: recording cannot start on it. */
    @Implements(AudioRecord.class)
    public static class BusyMic {
        @Implementation
        protected int native_start(int syncEvent, int sessionId) {
            // Every AudioRecord start under this shadow returns this status instead of the native
            // result, so the microphone cannot start.
            return -38;
        }
    }

    private List<Intent> all(Class<?> service) {
        // Keeps started service intents whose component class is the given service, in start
        // order.
        return shadowOf(app).getAllStartedServices().stream().filter(i ->
                i.getComponent().getClassName().equals(service.getName())).collect(Collectors.toList());
    }

    private List<String> sent(Class<?> service) {
        return all(service).stream().map(Intent::getAction).collect(Collectors.toList());
    }

    private Intent last(Class<?> service) {
        List<Intent> all = all(service);
        // Null when the service was never started; tests rely on this to show that a start has not
        // happened yet.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    private Intent broadcast() {
        // Idling first delivers pending local broadcasts; with none received, the get throws
        // instead of returning null.
        ShadowLooper.idleMainLooper();
        return broadcasts.get(broadcasts.size() - 1);
    }

    private PermissionHolder holder(String action) {
        // setup() runs create, start and resume, so the holder acts on its action during this
        // call.
        return Robolectric.buildActivity(PermissionHolder.class,
                new Intent(app, PermissionHolder.class).setAction(action)).setup().get();
    }

    private PermissionHolder askCapture(PermissionHolder holder) {
        // The holder must already have asked for capture consent; the next for-result start is
        // that request.
        capture = shadowOf(holder).getNextStartedActivityForResult().intent;
        return holder;
    }

    private PermissionHolder asked() {
        // Audio is granted first, so the holder goes straight to the capture request instead of
        // asking for RECORD_AUDIO.
        shadowOf(app).grantPermissions(RECORD_AUDIO);
        return askCapture(holder("MYSERVICE.START"));
    }

    private DirectServicesCall service(Intent start) {
        // Creates the service and delivers the start intent once, with start id 1.
        return Robolectric.buildService(DirectServicesCall.class, start).create().startCommand(0, 1).get();
    }

    private DirectServicesCall recording(PermissionHolder holder) throws Exception {
        // Accepting with the fake token and then idling three seconds lets the default countdown
        // run out, after which the holder starts DirectServicesCall.
        shadowOf(holder).receiveResult(capture, Activity.RESULT_OK, grant());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return service(last(DirectServicesCall.class));
    }

    private Intent next() {
        // Consumes started activities one at a time and returns null once none are left.
        return shadowOf(app).getNextStartedActivity();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    private static String label(ScrRecMain main) {
        return main.statusText.getText().toString();
    }

    private ScrRecMain main() {
        return Robolectric.buildActivity(ScrRecMain.class).setup().get();
    }

    private static VideosFragment list(ScrRecMain main) {
        return (VideosFragment) main.getSupportFragmentManager().findFragmentById(R.id.videos_fragment_container);
    }

    /** The recorder screen's start, through the PermissionHolder it opens, to the recording service. */
    private DirectServicesCall startedFrom(ScrRecMain main) throws Exception {
        shadowOf(app).grantPermissions(RECORD_AUDIO);
        // The record tile starts a PermissionHolder with MYSERVICE.START; next() hands that intent
        // to the built holder.
        main.findViewById(R.id.rlScrRecord).performClick();
        return recording(askCapture(Robolectric.buildActivity(PermissionHolder.class, next()).setup().get()));
    }

    @Test
    public void recorderScreen_audioShowsAndFollowsTheSetting() throws Exception {
        // commit writes synchronously, so the screen built next reads false.
        prefs.edit().putBoolean("enableAudio", false).commit();
        ScrRecMain main = main();
        assertFalse(main.audioSwitch.isChecked());
        assertFalse(list(main).audioCheckBox.isChecked());
        DirectServicesCall service = startedFrom(main);
        assertFalse(service.recordAudio);
        // With audio off, the recorder is given some source other than the microphone.
        assertNotEquals(MediaRecorder.AudioSource.MIC, shadowOf(service.mediaRecorder).getAudioSource());

        // The tap turns the setting back on, so the second recording started from the same screen
        // records audio.
        main.audioSwitch.performClick();
        assertTrue(startedFrom(main).recordAudio);
    }

    @Test
    public void stop_listsTheVideoOnTheOpenRecorderScreen() throws Exception {
        // An earlier 100-byte video with an old timestamp and a 1000 ms duration, so the list
        // starts with one row.
        File old = new File(app.getExternalFilesDir(null), "Videos/old.mp4");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), new byte[100]);
        old.setLastModified(1000L);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(old.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ScrRecMain main = main();
        assertEquals(1, list(main).videoList.size());
        DirectServicesCall service = startedFrom(main);
        stopped(service);
        // The new recording joins the open list at index 0, ahead of the old file, giving two
        // rows.
        assertEquals(2, list(main).recyclerView.getAdapter().getItemCount());
        assertEquals(service.outputPath, list(main).videoList.get(0).path);
    }

    @Test
    public void recorderScreen() {
        ScrRecMain main = main();
        assertEquals("Start Recording", label(main));
        // Just opening the screen starts the notification in simple mode and the floating service.
        assertEquals(asList("SIMPLE_MODE_NOTIFICATION"), sent(NotificationService.class));
        assertEquals(asList("START_FLOATING_SERVICE"), sent(MFloatingServices.class));
        main.audioSwitch.performClick();
        // One tap flips the switch, and the stored setting reads false even with a true default.
        assertFalse(prefs.getBoolean("enableAudio", true));
        main.findViewById(R.id.rlSettings).performClick();
        assertEquals(SettingsActivityG.class.getName(), next().getComponent().getClassName());
        main.findViewById(R.id.rlScrRecord).performClick();
        assertEquals("MYSERVICE.START", next().getAction());
        assertEquals("Stop Recording", label(main));

        // Recording, bubble up: nothing started again; a tap stops.
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (Class<?> c : new Class<?>[]{DirectServicesCall.class, MFloatingServices.class}) {
            running.add(new ActivityManager.RunningServiceInfo());
            running.get(running.size() - 1).service = new ComponentName(app, c);
        }
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(running);
        // Cleared so that only starts made by the next screen would show up.
        shadowOf(app).clearStartedServices();
        main = main();
        assertEquals("Stop Recording", label(main));
        assertTrue(shadowOf(app).getAllStartedServices().isEmpty());
        main.findViewById(R.id.rlScrRecord).performClick();
        // While recording, the tile sends a stop through PermissionHolder and the label flips
        // back.
        assertEquals("MYSERVICE.STOP", next().getAction());
        assertEquals("Start Recording", label(main));
    }

    @Test
    public void recorderScreen_withoutOverlay() {
        // Without the overlay permission, the screen skips the floating service and shows a dialog
        // asking for it.
        ShadowSettings.setCanDrawOverlays(false);
        ScrRecMain main = main();
        assertTrue(sent(MFloatingServices.class).isEmpty());
        click(getLatestDialog(), R.id.btnAllow);
        ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.getAction());
        // The request code the screen uses for the overlay settings request.
        assertEquals(992, ask.requestCode);
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, null);
        // An accepted overlay request stores IS_NOT_OVERLAY as false in mySharedPrefs.
        assertFalse(main.getSharedPreferences("mySharedPrefs", 0).getBoolean("IS_NOT_OVERLAY", true));

        // A new screen shows the dialog again, since overlays are still refused; Cancel only
        // dismisses it.
        main();
        click(getLatestDialog(), R.id.btnCancel);
        assertFalse(getLatestDialog().isShowing());
    }

    @Test
    public void start() throws Exception {
        prefs.edit().putString("resolution", "1920x1080").putString("fps", "60 FPS").commit();
        PermissionHolder holder = holder("MYSERVICE.START");
        // Audio is not granted yet, so the holder's first act is to request RECORD_AUDIO.
        assertEquals(RECORD_AUDIO, shadowOf(holder).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(RECORD_AUDIO);
        // Answering request 1001 makes the holder create the output file and store its path under
        // VIDEO_URI, named as eight digits, an underscore, then six digits.
        holder.onRequestPermissionsResult(1001, new String[]{RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        String path = prefs.getString("VIDEO_URI", "");
        assertTrue(path, path.matches(".*/Videos/\\d{8}_\\d{6}\\.mp4") && new File(path).exists());
        shadowOf(askCapture(holder)).receiveResult(capture, Activity.RESULT_OK, grant());

        // The countdown service is built by hand and fed the holder's intent; with no countdown
        // setting stored, it shows 3.
        CountDownService countDown = Robolectric.buildService(CountDownService.class).create().get();
        countDown.onStartCommand(last(CountDownService.class), 0, 1);
        assertEquals("3", countDown.countDownText.getText().toString());
        // No recorder start goes out before the countdown ends.
        assertNull(last(DirectServicesCall.class));
        // Three seconds later the holder has finished and the recorder start is sent.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(holder.isFinishing());

        Intent start = last(DirectServicesCall.class);
        // The holder's landscape 1920x1080 goes out crossed, as the portrait size to record.
        assertEquals(1080, start.getIntExtra("S_Width", 0));
        assertEquals(1920, start.getIntExtra("S_Height", 0));
        // The recorder gets the crossed size, 60 fps, the bitrate the holder computed, the
        // microphone and the VIDEO_URI path.
        DirectServicesCall service = service(start);
        ShadowMediaRecorder rec = shadowOf(service.mediaRecorder);
        assertEquals(asList(ShadowMediaRecorder.STATE_RECORDING, 1080, 1920, 60, 60416000, MediaRecorder.AudioSource.MIC, path), asList(rec.getState(),
                rec.getVideoWidth(), rec.getVideoHeight(), rec.getVideoFrameRate(), rec.getVideoEncodingBitRate(),
                rec.getAudioSource(), rec.getOutputPath()));
        assertNotNull(service.virtualDisplay);
        // Recording switches the notification to record mode, starts the bubble timer and
        // broadcasts Btn_State true.
        assertEquals(asList("RECORD_MODE_NOTIFICATION"), sent(NotificationService.class));
        assertTrue(sent(MFloatingServices.class).contains("START_BUBBLE_TIMER"));
        assertTrue(broadcast().getBooleanExtra("Btn_State", false));
    }

    @Test
    @Config(shadows = BusyMic.class)
    public void start_cancelledCaptureAndBusyMic() throws Exception {
        PermissionHolder holder = asked();
        // A cancelled consent stops DirectServicesCall and finishes the holder without any
        // countdown.
        shadowOf(holder).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertEquals(DirectServicesCall.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(holder.isFinishing());

        // With BusyMic, an accepted consent shows an error dialog instead of starting the
        // countdown.
        shadowOf(asked()).receiveResult(capture, Activity.RESULT_OK, grant());
        assertNull(last(CountDownService.class));
        Dialog dialog = getLatestDialog();
        // Continue closes the dialog, and after three seconds the start goes out with Is_Audio
        // false, so recording goes on without sound.
        click(dialog, R.id.error_continue);
        assertFalse(dialog.isShowing());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(last(DirectServicesCall.class).getBooleanExtra("Is_Audio", true));
    }

    @Test
    public void pauseAndResume() throws Exception {
        DirectServicesCall service = recording(asked());
        // Each row holds the command suffix, the UPDATE_VIDEOS value broadcast, the notification
        // action, and then the two floating-service actions in the order sent.
        String[][] steps = {{"PAUSE", "TIMER_PAUSE", "PAUSE_MODE_NOTIFICATION", "BUBBLE_PAUSED_SERVICE", "PAUSE_BUBBLE_TIMER"},
                {"RESUME", "TIMER_RESUME", "RECORD_MODE_NOTIFICATION", "BUBBLE_RESUME_SERVICE", "RESUME_BUBBLE_TIMER"}};
        for (String[] step : steps) {
            // A holder built with MYSERVICE.PAUSE or RESUME broadcasts the timer update and
            // forwards the command to DirectServicesCall.
            holder("MYSERVICE." + step[0]);
            assertEquals(step[1], broadcast().getStringExtra("UPDATE_VIDEOS"));
            Intent command = last(DirectServicesCall.class);
            // Cleared before the service handles the command, so only the starts it makes are
            // counted.
            shadowOf(app).clearStartedServices();
            service.onStartCommand(command, 0, 2);
            assertEquals(asList(step[2]), sent(NotificationService.class));
            assertEquals(asList(step[3], step[4]), sent(MFloatingServices.class));
        }
    }

    /** The recorder wrote 2 KB, 5 s of video; then STOP. */
    private PermissionHolder stopped(DirectServicesCall service) throws Exception {
        // 2048 bytes show as 2.0KB and the 5000 ms duration shows as 0:05 in the stored item.
        Files.write(new File(service.outputPath).toPath(), new byte[2048]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(service.outputPath), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // The STOP holder forwards the command, which the service handles as its third start;
        // idling lets the saved dialog or the holder finish follow.
        PermissionHolder holder = holder("MYSERVICE.STOP");
        service.onStartCommand(last(DirectServicesCall.class), 0, 3);
        ShadowLooper.idleMainLooper();
        return holder;
    }

    @Test
    public void stop_storesVideo_dialogSharesTrimsDeletes() throws Exception {
        DirectServicesCall service = recording(asked());
        String path = service.outputPath;
        PermissionHolder holder = stopped(service);
        assertNull(service.virtualDisplay);
        // The first stored item is the recording just stopped, so the store lists newest first.
        VideoItem top = new NotificationHelper(app).loadVideoItems().get(0);
        assertEquals(asList(path, "2.0KB", "0:05"), asList(top.path, top.sizeLabel, top.durationLabel));
        assertFalse(broadcast().getBooleanExtra("Btn_State", true));
        assertEquals("SIMPLE_MODE_NOTIFICATION", last(NotificationService.class).getAction());

        Dialog dialog = getLatestDialog();
        assertEquals("Video Saved", ((TextView) dialog.findViewById(R.id.dialoge_tv)).getText().toString());
        click(dialog, R.id.dialoge_share);
        // Share opens a chooser wrapping ACTION_SEND.
        assertEquals(Intent.ACTION_SEND, ((Intent) next().getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        click(dialog, R.id.dialoge_trim);
        Intent trim = next();
        assertEquals(trimG.class.getName(), trim.getComponent().getClassName());
        assertEquals(path, trim.getStringExtra("TrimVideoUri"));

        // Delete only asks first; the file stays until the positive button is pressed.
        click(dialog, R.id.dialoge_delete);
        assertTrue(new File(path).exists());
        ((AlertDialog) getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(new NotificationHelper(app).loadVideoItems().isEmpty());
        // The file is removed after the click returns, so the check polls for up to one second, 50
        // times 20 ms.
        for (int i = 0; i < 50 && new File(path).exists(); i++) Thread.sleep(20);
        assertFalse(new File(path).exists());
        assertTrue(holder.isFinishing());
    }

    @Test
    public void stop_dialogPlaysCloses_previewSettingSkipsIt() throws Exception {
        DirectServicesCall service = recording(asked());
        PermissionHolder holder = stopped(service);
        click(getLatestDialog(), R.id.dialoge_play);
        Intent play = next();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(service.outputPath, play.getStringExtra("Video File"));
        assertTrue(holder.isFinishing());

        holder = stopped(recording(asked()));
        click(getLatestDialog(), R.id.crosDialoge);
        assertTrue(holder.isFinishing());

        service = recording(asked());
        // The preview setting is turned on after the recording started; it is read at stop, which
        // then finishes the holder with no dialog.
        prefs.edit().putBoolean("recdPreview", true).commit();
        // Clears dialogs from the earlier stops, so a null latest dialog shows that none was
        // opened.
        ShadowDialog.reset();
        assertTrue(stopped(service).isFinishing());
        assertNull(getLatestDialog());
    }

    @Test
    public void notifications_modePerAction() {
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        // Each string gives the notification action, the layout name prefix, then button id and
        // expected action pairs; SHOT stands for the screenshot action, and null means the fired
        // intent has no action.
        String[] modes = {
                "SIMPLE_MODE_NOTIFICATION restmode nStart_btn=MYSERVICE.START nHome_btn=null nShot_btn=SHOT nCross_btn=CLOSE_NOTIFICATION_SERVICE",
                "RECORD_MODE_NOTIFICATION recordmode nPause_btn=MYSERVICE.PAUSE nstop_btn=MYSERVICE.STOP nShot_btn=SHOT",
                "PAUSE_MODE_NOTIFICATION pausemode nResume_btn=MYSERVICE.RESUME nstop_btn=MYSERVICE.STOP nShot_btn=SHOT"};
        for (String mode : modes) {
            String[] w = mode.split(" ");
            service.onStartCommand(new Intent(w[0]), 0, 1);
            RemoteViews views = shadowOf(service).getLastForegroundNotification().contentView;
            // The layout is resolved by name, for example restmode plus _notification_layout.
            assertEquals(res(w[1] + "_notification_layout", "layout"), views.getLayoutId());
            // Inflating the RemoteViews gives real views whose clicks fire the notification's
            // pending intents.
            View view = views.apply(app, new FrameLayout(app));
            for (int i = 2; i < w.length; i++) {
                String[] button = w[i].split("=");
                view.findViewById(res(button[0], "id")).performClick();
                Intent fired = next();
                // A button may start either an activity or a service, so the activity queue is
                // checked before the service queue.
                fired = fired != null ? fired : shadowOf(app).getNextStartedService();
                // Concatenating with an empty string turns a missing action into the text null,
                // which matches the null entry.
                assertEquals(button[1].replace("SHOT", "ImageFragment.TAKE_SCREENHOT_ACTION"), "" + fired.getAction());
            }
        }
        // The close action makes the service stop itself.
        service.onStartCommand(new Intent("CLOSE_NOTIFICATION_SERVICE"), 0, 1);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    private int res(String name, String type) {
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }

    /** Size, bitrates, fps and countdown onCreate takes from these settings. */
    private List<Integer> settings(String values) {
        // The five fields are orientation, resolution, bitrate, fps and countdown, in that order.
        String[] v = values.split("\\|");
        prefs.edit().putString("orientation", v[0]).putString("resolution", v[1])
                .putString("bitrate", v[2]).putString("fps", v[3]).putString("countdown", v[4]).commit();
        // A holder with no action only reads the settings in onCreate.
        PermissionHolder h = holder(null);
        return asList(h.videoWidth, h.videoHeight, h.videoBitrate, h.audioBitrate, h.frameRate, PermissionHolder.countdownSeconds);
    }

    @Test
    public void settingsTable() {
        PermissionHolder h = holder(null);
        // Auto takes the holder's own screen size, height first as the width, with 60416000 and
        // 2560000 bitrates, 30 fps and a 3 s countdown.
        assertEquals(asList(h.screenHeight, h.screenWidth, 60416000, 2560000, 30, 3), settings("Auto|Auto|Auto|Auto|3 sec"));
        // Portrait keeps 1280 by 720, 8 Mbps becomes 64000000, and Off gives a zero countdown.
        assertEquals(asList(1280, 720, 64000000, 1536000, 25, 0), settings("Portrait|1280x720|8 Mbps|25 FPS|Off"));
        assertEquals(asList(2160, 3840, 184800000, 2560000, 15, 10), settings("Landscape|3840x2160(4K)|Auto|15 FPS|10 sec"));
        // With a landscape configuration, Portrait 2560x1440 is returned as 1440 by 2560.
        RuntimeEnvironment.setQualifiers("+land");
        assertEquals(asList(1440, 2560, 184800000, 2560000, 48, 5), settings("Portrait|2560x1440(2K)|23 Mbps(Best With 4K)|48 FPS|5 sec"));
    }

    @Test
    public void recorderFailure() throws Exception {
        // An orientation outside the three leaves a 0x0 size that no display takes.
        prefs.edit().putString("orientation", "Upside").commit();
        // The start fails, which broadcasts FAILED with Btn_State false, resets the bubble timer
        // and stops the service.
        DirectServicesCall service = recording(asked());
        Intent failed = broadcast();
        assertEquals("FAILED", failed.getStringExtra("UPDATE_VIDEOS"));
        assertFalse(failed.getBooleanExtra("Btn_State", true));
        assertTrue(sent(MFloatingServices.class).contains("RESET_BUBBLE_TIMER"));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** The system refuses the countdown's overlay window. */
    @Implements(className = "android.view.WindowManagerImpl")
    public static class RefusedOverlay {
        @Implementation
        protected void addView(View view, android.view.ViewGroup.LayoutParams params) {
            // Every window add throws, so the countdown overlay can never be shown.
            throw new android.view.WindowManager.BadTokenException("permission denied for window type");
        }
    }

    @Test
    @Config(shadows = RefusedOverlay.class)
    public void countdownWithoutItsOverlayEndsAndBringsTheBubbleBack() {
        // The countdown is created, started for three seconds without recording controls, then
        // destroyed, and the bubble is shown again.
        Robolectric.buildService(CountDownService.class, new Intent().putExtra("COUNTDOWN_DURATION", 3)
                .putExtra("ISRECCONTROLS", false)).create().startCommand(0, 1).destroy();
        assertEquals("SHOW_BUBBLE", last(MFloatingServices.class).getAction());
    }
}
