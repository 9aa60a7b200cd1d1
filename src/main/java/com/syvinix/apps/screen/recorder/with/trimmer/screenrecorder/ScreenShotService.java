/*
 * Takes one screenshot through a media projection. onStartCommand reads the permission result and
 * a target path from the intent, builds the projection and calls startCapture, which mirrors the
 * screen into an ImageReader through a virtual display. When a frame arrives, SaveImageListener
 * writes it as a JPEG to that path and stops the service; onDestroy then releases the capture,
 * sends local broadcasts, puts the shot first in the saved list and shows or hides the floating
 * bubble. OrientationListener rebuilds the reader and display when the display rotation changes,
 * and ProjectionCallback tears them down if the projection stops.
 */
package com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.preference.PreferenceManager;

import app.video.actions.MediaItem;
import app.video.actions.NotificationHelper;
import app.video.actions.MediaProjectionStopper;

import com.syvinix.apps.screenrecorder.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Objects;

public class ScreenShotService extends Service {
    /**
     * Real display size in pixels, read in onCreate and read again after each rotation;
     * SaveImageListener uses it to size and crop the bitmap.
     */
    public Point screenSize;
    public WindowManager windowManager;
    public MediaProjectionManager mediaProjectionManager;
    public MediaProjection mediaProjection;

    public ArrayList<MediaItem> shots;
    public NotificationHelper shotsManager;
    public OrientationListener orientationListener;
    public Intent resultData;
    public Handler handler;

    public String shotUri;
    public int screenWidth;
    public int screenHeight;
    public int resultCode;

    public Display display;
    public int rotation;

    public int screenDensity;
    public DisplayMetrics displayMetrics;

    public ImageReader imageReader;
    public VirtualDisplay virtualDisplay;

    public Bitmap bitmap;
    public Bitmap croppedBitmap;
    public int navBarHeightResId;

    public boolean controlsEnabled;
    public SharedPreferences preferences;
    @Override
    public void onCreate() {
        super.onCreate();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // getIdentifier returns 0 when the system resource does not exist, so the boolean is read
        // only for a positive id.
        if ((navBarHeightResId = this.getResources().getIdentifier("config_showNavigationBar", "bool", "android")) > 0) {
            this.getResources().getBoolean(navBarHeightResId);
        }
        // Main-looper handler; the virtual display, the image listener and the projection callback
        // all deliver their events through it.
        handler = new Handler(getMainLooper());
        shotsManager = new NotificationHelper(this);
        shotsManager.gridItems = shots;
        // shots is still null when it is handed over above; the list used from here on is the one
        // loadGridItems returns.
        shots = shotsManager.loadGridItems();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        display = windowManager.getDefaultDisplay();
        displayMetrics = new DisplayMetrics();
        // Real metrics and real size cover the whole physical screen, including the system bars,
        // so the captured frame is full screen.
        display.getRealMetrics(displayMetrics);
        screenSize = new Point();
        display.getRealSize(screenSize);
        screenWidth = screenSize.x;
        screenHeight = screenSize.y;
        screenDensity = displayMetrics.densityDpi;

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The capture ends with the service, also when the projection stays on for the recorder.
        if (virtualDisplay != null) virtualDisplay.release();
        if (imageReader != null) imageReader.close();
        if (orientationListener != null) orientationListener.disable();
        // tell the permission screen to show the capture effect for the new shot
        Intent permissionBroadcast = new Intent("PERMISSION_CLASS_BR_RECIEVER");
        permissionBroadcast.putExtra("SELECTOR", "SHOW_EFFECT");
        permissionBroadcast.putExtra("SHOT_URI", shotUri);
        LocalBroadcastManager.getInstance(this).sendBroadcast(permissionBroadcast);

        // Only the last path segment of the stored SHOTS_FILE path is kept, as the item's name.
        File shotFile = new File(preferences.getString("SHOTS_FILE", ""));
        // Index 0 keeps the newest shot first; the time stamp is taken when the service is
        // destroyed, not when the frame was captured.
        shots.add(0,new MediaItem(shotUri,shotFile.getName(),System.currentTimeMillis()));
        shotsManager.gridItems = shots;
        // The list is saved before SHOTS_BORADCASTER goes out.
        shotsManager.saveGridItems();
        Intent intent = new Intent("SHOTS_BORADCASTER");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);


        Intent floatingIntent = new Intent(this, MFloatingServices.class);
        // The bubble is hidden only when DirectServicesCall is running and recording controls are
        // enabled; in every other case it is shown.
        if (isServiceRunning() && controlsEnabled) {
            floatingIntent.setAction("HIDE_BUBBLE");
        } else {
            floatingIntent.setAction("SHOW_BUBBLE");
        }
        startService(floatingIntent);
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) return START_NOT_STICKY; // a sticky restart brings no capture to take
        // Recording controls count as enabled when the key was never stored.
        controlsEnabled = preferences.getBoolean(getString(R.string.recControls_key), true);
        shotsManager.gridItems = shots;
        shotsManager.loadGridItems();
        resultCode = intent.getIntExtra("PermissionHolder.SHOT_RESULT_DATA", 0);
        // Throws NullPointerException when the projection data extra is missing, before any
        // projection is created.
        resultData = Objects.requireNonNull(intent.getParcelableExtra("PermissionHolder.SHOT_EXTRA_DATA"));
        shotUri = intent.getStringExtra("SHOT_URI");
        mediaProjection = this.mediaProjectionManager.getMediaProjection(resultCode, resultData);
        // The projection callback must be registered before capture creates the virtual display.
        mediaProjection.registerCallback(new ProjectionCallback(), handler);
        startCapture();
        // rotation starts at 0, so the first sensor event rebuilds the capture if the device is
        // already turned; for example, a display rotation of 1 differs from 0 and the width and
        // height are read again.
        orientationListener = new OrientationListener(this);
        if(orientationListener.canDetectOrientation()){
            orientationListener.enable();
        }
        return START_STICKY;

    }

    @SuppressLint("WrongConstant")
    public final void startCapture() {
        // Frames match the virtual display size exactly; with maxImages 2 each acquired image has
        // to be closed before more can arrive.
        imageReader = ImageReader.newInstance(screenWidth, screenHeight, PixelFormat.RGBA_8888, 2);
        virtualDisplay = mediaProjection.createVirtualDisplay("screen-mirror", screenWidth, screenHeight, screenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC | DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY, imageReader.getSurface(), null, handler);
        // The listener is attached after the display exists; its calls come through the handler.
        imageReader.setOnImageAvailableListener(new SaveImageListener(), handler);
    }

    /**
     * Stops the capture when the system ends the projection; the teardown is posted to the
     * handler.
     */
    public class ProjectionCallback extends MediaProjection.Callback {
        @Override
        public void onStop() {
            //Stop Capture
            Log.e("ScreenCapture", "stopping projection.");
            handler.post(new Runnable() {
                @Override
                public void run() {
                   if(virtualDisplay != null ){
                       virtualDisplay.release();
                   }
                   if(imageReader !=  null){
                       // The listener is removed before close so no frame is delivered to a closed
                       // reader.
                       imageReader.setOnImageAvailableListener(null,null);
                       imageReader.close();
                   }
                    if(orientationListener != null) {
                        orientationListener.disable();
                    }
                    // Unregistering drops this callback from the projection once the teardown is
                    // done.
                    ScreenShotService.this.mediaProjection.unregisterCallback(ProjectionCallback.this);
                }
            });
        }
    }

    /**
     * Saves the first available frame as a JPEG at shotUri and then stops the service.
     */
    public class SaveImageListener implements ImageReader.OnImageAvailableListener {
        @Override
        public void onImageAvailable(ImageReader reader) {
            FileOutputStream fos = null;
            Image image = null;
            try {
                // acquireLatestImage skips older queued frames and returns null when none is
                // ready; on null nothing happens and the next frame is awaited.
                image = reader.acquireLatestImage();
                if (image != null) {
                    Image.Plane[] planes = image.getPlanes();
                    ByteBuffer buffer = planes[0].getBuffer();
                    int pixelStride = planes[0].getPixelStride();
                    int rowStride = planes[0].getRowStride();
                    // Rows can be wider than the image. For example, at 1080 px wide with
                    // pixelStride 4 and rowStride 4352, rowPadding is 4352 - 4320 = 32 bytes, so
                    // the bitmap is 1080 + 8 = 1088 px wide and is then cropped back to 1080.
                    int rowPadding = rowStride - pixelStride * screenSize.x;

                    // create bitmap
                    bitmap = Bitmap.createBitmap(screenSize.x + (int) (rowPadding / pixelStride), screenSize.y, Bitmap.Config.ARGB_8888);
                    // copyPixelsFromBuffer needs the bitmap's byte layout to match the buffer,
                    // which is why the padded width is used.
                    bitmap.copyPixelsFromBuffer(buffer);
                    croppedBitmap = Bitmap.createBitmap(bitmap,0,0,screenSize.x,bitmap.getHeight());
                    // shotUri is opened as a plain file path.
                    fos = new FileOutputStream(shotUri);
                    croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    // The projection is stopped only when DirectServicesCall is not running, so a
                    // running recorder keeps its projection.
                    if(!isServiceRunning()) {
                        handler.post(new MediaProjectionStopper(ScreenShotService.this));
                    }
                    // stopSelf leads to onDestroy, which publishes and records the shot.
                    stopSelf();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }

                if (bitmap != null) {
                    bitmap.recycle();
                }

                // Closing the image hands its buffer back to the reader.
                if (image != null) {
                    image.close();
                }
            }
        }
    }

    /**
     * Rebuilds the capture at the new size when the display rotation changes.
     */
    public class OrientationListener extends OrientationEventListener {

        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // The sensor angle is not used; only a change of the display's rotation value triggers
            // a rebuild.
            int newRotation = display.getRotation();
            if (newRotation != rotation) {
                rotation = newRotation;
                try {
                    // clean up

                    if (virtualDisplay != null) virtualDisplay.release();
                    if (imageReader != null) imageReader.setOnImageAvailableListener(null, null);
                    if (imageReader != null) imageReader.close();
                    // the display turned, so its width and height change places
                    display.getRealSize(screenSize);
                    screenWidth = screenSize.x;
                    screenHeight = screenSize.y;

                    // re-create virtual display
                    startCapture();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
    /**
     * Scans the running services for DirectServicesCall by class name; Integer.MAX_VALUE puts no
     * limit on how many entries are returned.
     */
    public boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (DirectServicesCall.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
