/*
 * Shows a full-screen, non-focusable overlay window holding a countdown number whose text is drawn
 * with a solid blur mask, and drives that number through a ticker object. onCreate inflates and
 * attaches the overlay. Each onStartCommand reads the duration and the controls flag, wraps the
 * overlay's text view in a new ticker and starts it. The ticker's handler gets one immediate post
 * plus one delayed post per second. onDestroy detaches the overlay, cancels pending ticks and
 * sends MFloatingServices "HIDE_BUBBLE" when controls are on, otherwise "SHOW_BUBBLE".
 */
package com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BlurMaskFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import app.video.actions.CountDownTicker;

import com.syvinix.apps.screenrecorder.R;

public class CountDownService extends Service {

    public View overlayView;
    public WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;
    public int layoutType;
    public TextView countDownText;
    /**
     * Static, so the last started duration is shared by every instance; it is overwritten on each
     * onStartCommand.
     */
    public static int countDownDuration;
    public boolean showControls;
    public CountDownTicker countDownTicker;

    public void addCountDownView() {
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        overlayView = LayoutInflater.from(this).inflate(R.layout.count_down_layout, null);
        // TYPE_PHONE is kept for releases before API 26, which lack TYPE_APPLICATION_OVERLAY.
        layoutType = WindowManager.LayoutParams.TYPE_PHONE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            layoutType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

        // Filling both dimensions covers the screen, FLAG_NOT_FOCUSABLE leaves key input to the
        // windows behind, and TRANSLUCENT keeps the layout's transparent areas see-through.
        layoutParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                layoutType, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

        layoutParams.gravity = Gravity.CENTER;
        windowManager.addView(overlayView,layoutParams);

        countDownText = overlayView.findViewById(R.id.countDown_Tv);

        BlurMaskFilter.Blur blurStyle = BlurMaskFilter.Blur.SOLID;

        // The radius scales with the text, e.g. 60 px text gives a 6 px blur.
        float blurRadius =  countDownText.getTextSize()/10f;
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(blurRadius,  blurStyle);

        // Mask filters are not drawn under hardware acceleration, so this view is switched to a
        // software layer first.
        countDownText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        countDownText.getPaint().setMaskFilter(blurMaskFilter);

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            addCountDownView();
        } catch (Exception e) {
            e.printStackTrace();
            // without its window the overlay is not attached, so onDestroy has nothing to remove
            if (countDownText == null) overlayView = null;
        }
    }

    /**
     * Needs countDownTicker, which only onStartCommand creates, so it must not run before a start
     * command.
     */
    public final void startCountDown() {

        // Both pivots are 0.5 relative to the view, so the digit shrinks toward its own centre
        // while fading from opaque to invisible.
        ScaleAnimation shrinkAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation fadeOutAnim = new AlphaAnimation(1.0f, 0.0f);

        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(shrinkAnim);
        animation.addAnimation(fadeOutAnim);

        countDownTicker.fadeAnimation = animation;
        // Neither child animation was given a duration, so the set reports 0 and the fade is set
        // to 1000 ms.
        if (animation.getDuration() == 0L) {
            countDownTicker.fadeAnimation.setDuration(1000L);
        }

        // Shows the first value and schedules one tick per second
        countDownTicker.totalSeconds = countDownDuration;
        // Clears ticks left from an earlier start so two countdowns never interleave on the same
        // handler.
        countDownTicker.handler.removeCallbacks(countDownTicker.tickRunnable);
        countDownTicker.textView.setText("" + countDownTicker.totalSeconds);
        countDownTicker.textView.setVisibility(View.VISIBLE);
        countDownTicker.remaining = countDownTicker.totalSeconds;
        countDownTicker.handler.post(countDownTicker.tickRunnable);
        // With a duration of 3 the runnable runs at 0, 1000, 2000 and 3000 ms, four runs in all; a
        // duration of 0 leaves only the immediate post.
        for (int second = 1; second <= countDownTicker.totalSeconds; second++) {
            countDownTicker.handler.postDelayed(countDownTicker.tickRunnable, second * 1000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The overlay is removed before the ticker cleanup, so it disappears even if that cleanup
        // throws.
        if (overlayView != null) windowManager.removeView(overlayView);

        try {
            if (countDownTicker != null) {
                countDownTicker.handler.removeCallbacks(countDownTicker.tickRunnable);
                countDownTicker.textView.setText("");
                countDownTicker.textView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent timeIntent = new Intent(this, MFloatingServices.class);
        timeIntent.setAction((showControls) ? "HIDE_BUBBLE" : "SHOW_BUBBLE");
        startService(timeIntent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A missing extra gives 0, which shows "0" and schedules no delayed ticks.
        countDownDuration = intent.getIntExtra("COUNTDOWN_DURATION", 0);
        showControls = intent.getBooleanExtra("ISRECCONTROLS", true);

        // If onCreate failed, countDownText is null here; the resulting exception in
        // startCountDown is caught below.
        countDownTicker = new CountDownTicker(countDownText, countDownDuration);

        try {
            startCountDown();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // START_NOT_STICKY keeps the system from recreating the service with a null intent, which
        // onStartCommand would not survive.
        return START_NOT_STICKY;
    }

}
