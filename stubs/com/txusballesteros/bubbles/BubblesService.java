// Stand-in for the floating-bubbles library, which is not served to this build: called members only.
package com.txusballesteros.bubbles;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Bound service that holds the bubbles and the window manager: it adds and removes the bubble
 * windows and shows the trash window while a bubble is dragged. Unbinding takes them all away.
 */
public class BubblesService extends Service {

    private final BubblesServiceBinder binder = new BubblesServiceBinder();
    private final List<BubbleLayout> bubbles = new ArrayList<>();
    private WindowManager windowManager;
    private View trashView;

    /** Hands the bound client this service. */
    public class BubblesServiceBinder extends Binder {
        public BubblesService getService() {
            return BubblesService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        for (BubbleLayout bubble : bubbles) {
            getWindowManager().removeView(bubble);
        }
        bubbles.clear();
        if (trashView != null) {
            getWindowManager().removeView(trashView);
            trashView = null;
        }
        return super.onUnbind(intent);
    }

    private WindowManager getWindowManager() {
        if (windowManager == null) {
            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    private static int overlayType() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
    }

    /** Adds the trash window at the bottom centre, hidden until a bubble is dragged. */
    void addTrash(int trashLayoutResourceId) {
        if (trashLayoutResourceId != 0) {
            trashView = LayoutInflater.from(this).inflate(trashLayoutResourceId, null);
            trashView.setVisibility(View.GONE);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    overlayType(),
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSPARENT);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            getWindowManager().addView(trashView, params);
        }
    }

    void addBubble(BubbleLayout bubble, WindowManager.LayoutParams params) {
        bubble.service = this;
        bubbles.add(bubble);
        getWindowManager().addView(bubble, params);
    }

    void updateBubble(BubbleLayout bubble) {
        getWindowManager().updateViewLayout(bubble, bubble.getLayoutParams());
    }

    void showTrash(boolean show) {
        if (trashView != null) {
            trashView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** True when the bubble's centre lies on the shown trash. */
    boolean isOverTrash(BubbleLayout bubble) {
        if (trashView == null || trashView.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] trash = new int[2];
        trashView.getLocationOnScreen(trash);
        int[] location = new int[2];
        bubble.getLocationOnScreen(location);
        int centerX = location[0] + bubble.getWidth() / 2;
        int centerY = location[1] + bubble.getHeight() / 2;
        return centerX >= trash[0] && centerX < trash[0] + trashView.getWidth()
                && centerY >= trash[1] && centerY < trash[1] + trashView.getHeight();
    }

    void removeBubble(BubbleLayout bubble) {
        bubbles.remove(bubble);
        getWindowManager().removeView(bubble);
    }
}
