/*
 * Drives the screenshot feature end to end under Robolectric, with FrameReader standing in for the
 * capture ImageReader so it returns a fabricated padded frame. shoot() opens PermissionHolder with
 * the screenshot action, answers its capture request with a fake projection grant, runs
 * ScreenShotService until it stops itself, and returns the activity so tests can inspect the saved
 * file, the broadcasts, the bubble service intents and the result dialog. The viewer tests first
 * write a known list of shots through NotificationHelper with storeShots, then open ShowImage at a
 * position to check paging, fading, sharing and deletion. State shared across steps is the static
 * FrameReader.frame, the per-test broadcasts list and the LocalBroadcastManager singleton reset
 * before each test.
 */
package com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.display.DisplayManager;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import app.video.actions.MediaItem;
import app.video.actions.NotificationHelper;

import com.syvinix.apps.screenrecorder.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.syvinix.apps.screen.recorder.with.trimmer.FileProviderRoots;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageReader;

/** Screenshot from the notification button, the result dialog, and the image viewer (issue 7). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenshotTest.FrameReader.class)
public class ScreenshotTest {
    /**
     * The viewer test registers an output stream at MEDIA + "/1" and expects sharing to hand out
     * exactly that Uri.
     */
    private static final String MEDIA = "content://media/external/images/media";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each entry is "action:SELECTOR"; when the extra is absent, string concatenation records it
     * as "null".
     */
    private final List<String> broadcasts = new ArrayList<>();

    /** The capture's ImageReader, handing out the frame the system drew into its surface. */
    @Implements(ImageReader.class)
    public static class FrameReader extends ShadowImageReader {
        /**
         * Static, so every ImageReader in the process returns this frame; shoot sets it before the
         * surface is posted.
         */
        static Image frame;

        @Implementation
        protected Image acquireLatestImage() {
            // Hands back the same Image on every call, whatever was drawn into the surface.
            return frame;
        }
    }

    /** One RGBA frame as the virtual display delivers it: rows padded by 8 pixels. */
    private static Image frame(int width, int height) {
        // The bitmap is 8 pixels wider than the reported width, so every row carries padding. For
        // width 320 the row stride is (320 + 8) * 4 = 1312 bytes, while a tight row is 1280, so a
        // reader must step by row stride, not by width.
        Bitmap bitmap = Bitmap.createBitmap(width + 8, height, Bitmap.Config.ARGB_8888);
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        // copyPixelsToBuffer leaves the position at the end; without the rewind the consumer would
        // find no remaining bytes.
        buffer.rewind();
        Image.Plane plane = new Image.Plane() {
            public int getRowStride() { return (width + 8) * 4; }
            public int getPixelStride() { return 4; }
            public ByteBuffer getBuffer() { return buffer; }
        };
        return new Image() {
            public int getFormat() { return 1; }
            public int getWidth() { return width; }
            public int getHeight() { return height; }
            public long getTimestamp() { return 0; }
            public int getTransform() { return 0; }
            public int getScalingMode() { return 0; }
            public Plane[] getPlanes() { return new Plane[]{plane}; }
            // A no-op close lets the one shared frame be acquired and closed repeatedly.
            public void close() { }
        };
    }

    /** The screen-capture grant the system returns: a projection token in the result Intent. */
    private static Intent grant() {
        // The proxy answers every boolean-returning IMediaProjection call with true and every
        // other call with null.
        Object projection = Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class},
                (p, m, a) -> m.getReturnType() == boolean.class ? Boolean.TRUE : null);
        Binder token = new Binder();
        // attachInterface makes queryLocalInterface on this Binder return the proxy directly, so
        // code reading the extra gets it without any IPC.
        token.attachInterface((IMediaProjection) projection, IMediaProjection.class.getName());
        return new Intent().putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, token);
    }

    /**
     * Notification's screenshot button: PermissionHolder asks for capture, the system grants it
     * and runs ScreenShotService, which gets one frame and stops.
     */
    private PermissionHolder shoot() {
        // Clears earlier starts so the getNextStartedService calls below see only the services
        // started by this shot, in order.
        shadowOf(app).clearStartedServices();
        BroadcastReceiver recorder = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction() + ":" + intent.getStringExtra("SELECTOR"));
            }
        };
        // One receiver serves both actions, so all entries land in the same list.
        LocalBroadcastManager.getInstance(app).registerReceiver(recorder, new IntentFilter("SHOTS_BORADCASTER"));
        LocalBroadcastManager.getInstance(app).registerReceiver(recorder, new IntentFilter("PERMISSION_CLASS_BR_RECIEVER"));
        // setup carries the holder through create, start and resume, during which it starts the
        // capture request for a result.
        ActivityController<PermissionHolder> holder = Robolectric.buildActivity(PermissionHolder.class,
                new Intent(app, PermissionHolder.class).setAction("ImageFragment.TAKE_SCREENHOT_ACTION")).setup();
        Intent ask = shadowOf(holder.get()).getNextStartedActivityForResult().intent;
        // Delivers RESULT_OK with the grant as if the user had accepted the capture prompt.
        shadowOf(holder.get()).receiveResult(ask, Activity.RESULT_OK, grant());
        // The first started service must be the bubble-hiding one; the next one is the screenshot
        // service itself.
        assertEquals("HIDE_BUBBLE", shadowOf(app).getNextStartedService().getAction());
        ServiceController<ScreenShotService> service = Robolectric.buildService(ScreenShotService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The frame takes the service's own screen size, so its width matches what the service
        // expects.
        FrameReader.frame = frame(service.get().screenWidth, service.get().screenHeight);
        Surface surface = service.get().imageReader.getSurface();
        // Posting an empty canvas to the reader's surface signals that a frame is ready, as the
        // system would after drawing.
        surface.unlockCanvasAndPost(surface.lockCanvas(null));
        // Runs the frame handling queued on the main looper, after which the service must have
        // stopped itself.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        // Runs main-looper work queued during teardown before the caller inspects the results.
        shadowOf(Looper.getMainLooper()).idle();
        return holder.get();
    }

    private static void waitGone(File file) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart (about five seconds), since the file may be removed
        // asynchronously.
        for (int i = 0; i < 100 && file.exists(); i++) Thread.sleep(50);
        assertFalse(file.exists());
    }

    private ArrayList<MediaItem> stored() {
        // A fresh helper reads the persisted list, so the result shows what was saved rather than
        // what an activity holds in memory.
        return new NotificationHelper(app).loadGridItems();
    }

    private File[] storeShots(int count) throws Exception {
        NotificationHelper helper = new NotificationHelper(app);
        // Replacing the list means the stored shots are exactly these files, with shot0 first.
        helper.gridItems = new ArrayList<>();
        File[] files = new File[count];
        for (int i = 0; i < count; i++) {
            files[i] = new File(app.getExternalFilesDir(null), "shot" + i + ".jpg");
            files[i].createNewFile();
            helper.gridItems.add(new MediaItem(files[i].getPath(), files[i].getName(), i));
        }
        // Persisting is what makes the shots visible to ShowImage and to stored().
        helper.saveGridItems();
        return files;
    }

    private ShowImage openViewer(int position) {
        // "Iv_Position" chooses the page the viewer opens on.
        return Robolectric.buildActivity(ShowImage.class,
                new Intent(app, ShowImage.class).putExtra("Iv_Position", position)).setup().get();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void forgetFileProviderRoots() throws Exception {
        FileProviderRoots.forget();
        // Drops earlier tests' receivers.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    @Test
    public void screenshotButtonSavesFrameAsNewestStoredShot() throws Exception {
        // One older shot is stored first, so the new shot must be inserted ahead of it.
        File[] older = storeShots(1);
        shoot();
        String path = PreferenceManager.getDefaultSharedPreferences(app).getString("SHOTS_FILE", null);
        // The name is a timestamp of year, month, day, hour, minute and second joined by
        // underscores, inside a ScreenShots directory.
        assertTrue(path.matches(".*/ScreenShots/\\d{4}_\\d\\d_\\d\\d_\\d\\d_\\d\\d_\\d\\d\\.jpg"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The decoded width equals the display width, so the 8 padding pixels per row were
        // dropped.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, options.outWidth);
        ArrayList<MediaItem> shots = stored();
        assertEquals(2, shots.size());
        // The new shot sits at index 0 and the older one moves to index 1.
        assertEquals(path, shots.get(0).path);
        assertEquals(new File(path).getName(), shots.get(0).title);
        assertEquals(older[0].getPath(), shots.get(1).path);
        assertTrue(broadcasts.contains("PERMISSION_CLASS_BR_RECIEVER:SHOW_EFFECT"));
        // SHOTS_BORADCASTER is sent without a SELECTOR extra, hence the "null" suffix.
        assertTrue(broadcasts.contains("SHOTS_BORADCASTER:null"));
        // The hide request and the service start were consumed in shoot, so the next start must be
        // the bubble-showing one.
        assertEquals("SHOW_BUBBLE", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void shotWhileRecordingLeavesNoCaptureDisplay_restartWithoutIntentDoesNothing() {
        // Reporting DirectServicesCall as running makes the screenshot look as if it were taken
        // during a recording.
        ActivityManager.RunningServiceInfo recorder = new ActivityManager.RunningServiceInfo();
        recorder.service = new ComponentName(app, DirectServicesCall.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(recorder));
        shoot();
        // Only the default display remains, so no capture display outlives the shot.
        assertEquals(1, app.getSystemService(DisplayManager.class).getDisplays().length);

        ScreenShotService restarted = Robolectric.buildService(ScreenShotService.class).create().get();
        // A restart with a null intent passes as long as it throws nothing.
        restarted.onStartCommand(null, 0, 2);
    }

    @Test
    public void flashThenResultDialogOpensSharesDeletesAndCloses() throws Exception {
        PermissionHolder holder = shoot();
        // One second lets the flash finish and the result dialog appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Image Saved", ((TextView) dialog.findViewById(R.id.dialoge_tv)).getText().toString());
        assertEquals(View.GONE, holder.imageView.getVisibility());
        String path = stored().get(0).path;
        // The close button finishes the holder, but the dialog's other buttons stay clickable in
        // the test afterwards.
        dialog.findViewById(R.id.crosDialoge).performClick();
        assertTrue(holder.isFinishing());

        dialog.findViewById(R.id.dialoge_share).performClick();
        // Sharing goes through a chooser, so the real send intent is nested as EXTRA_INTENT.
        Intent shared = shadowOf(holder).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.syvinix.apps.screenrecorder.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith(new File(path).getName()));

        dialog.findViewById(R.id.resultant_thumnail).performClick();
        Intent viewer = shadowOf(holder).getNextStartedActivity();
        assertEquals(ShowImage.class.getName(), viewer.getComponent().getClassName());
        // The new shot is stored at index 0, so the viewer opens on position 0.
        assertEquals(0, viewer.getIntExtra("Iv_Position", -1));

        dialog.findViewById(R.id.dialoge_delete).performClick();
        confirm();
        assertTrue(stored().isEmpty());
        waitGone(new File(path));
    }

    @Test
    public void shotPreviewSettingSkipsResultDialog() {
        // commit writes synchronously, so the setting is in place before shoot starts the
        // activity.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("shotPreview", true).commit();
        PermissionHolder holder = shoot();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // With previews on, no dialog is ever created and the holder just finishes.
        assertNull(holder.dialog);
        assertTrue(holder.isFinishing());
    }

    @Test
    public void viewerPagesFromPositionTapsSharesDeletesAndGoesBack() throws Exception {
        ByteArrayOutputStream inserted = new ByteArrayOutputStream();
        // The registered stream records bytes written to MEDIA + "/1", the row that sharing is
        // expected to insert.
        shadowOf(app.getContentResolver()).registerOutputStream(Uri.parse(MEDIA + "/1"), inserted);
        File[] files = storeShots(3);
        ShowImage viewer = openViewer(1);
        assertEquals(1, viewer.viewPager.getCurrentItem());
        assertEquals("shot1.jpg", viewer.nameView.getText().toString());

        // One tap fades the toolbar and bottom bar to 0.1 alpha within 200 ms, and a second tap
        // brings them back to 1.
        viewer.viewPager.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(0.1f, viewer.toolbarLayout.getAlpha(), 0.01f);
        assertEquals(0.1f, viewer.bottomBar.getAlpha(), 0.01f);
        viewer.viewPager.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1f, viewer.toolbarLayout.getAlpha(), 0.01f);

        viewer.findViewById(R.id.iv_share_root).performClick();
        Intent shared = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(MEDIA + "/1", shared.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // Non-empty output shows the image bytes were written into the inserted row.
        assertTrue(inserted.size() > 0);

        viewer.findViewById(R.id.iv_delete_root).performClick();
        confirm();
        waitGone(files[1]);
        assertEquals(2, viewer.viewPager.getAdapter().getCount());
        // With shot1 gone the stored order is shot0, shot2, so shot2 moves to index 1.
        assertEquals(files[2].getPath(), stored().get(1).path);

        viewer.findViewById(R.id.show_iv_back).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void deletingTheLastShotClosesTheViewer() throws Exception {
        File[] files = storeShots(1);
        ShowImage viewer = openViewer(0);
        viewer.findViewById(R.id.iv_delete_root).performClick();
        confirm();
        // Deleting the only shot leaves nothing to page to, so the viewer finishes.
        assertTrue(viewer.isFinishing());
        assertTrue(stored().isEmpty());
        waitGone(files[0]);
    }

    @Test
    public void deleteAfterSwipeDeletesTheShownShot() throws Exception {
        File[] files = storeShots(3);
        ShowImage viewer = openViewer(0);
        // Jumping to page 2 without animation checks that delete uses the page on screen, not the
        // start position.
        viewer.viewPager.setCurrentItem(2, false);
        assertEquals("shot2.jpg", viewer.nameView.getText().toString());

        viewer.findViewById(R.id.iv_delete_root).performClick();
        confirm();
        waitGone(files[2]);
        // shot0, the start position, must survive the delete.
        assertTrue(files[0].exists());
        assertEquals(2, stored().size());
        assertEquals(files[1].getPath(), stored().get(1).path);
    }
}
