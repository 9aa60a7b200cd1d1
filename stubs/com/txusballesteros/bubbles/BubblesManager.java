// Stand-in for the floating-bubbles library, which is not served to this build: called members only.
package com.txusballesteros.bubbles;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * Binds BubblesService and hands it the bubbles to show, each in its own overlay window.
 */
public class BubblesManager {

    private final Context context;
    private int trashLayoutResourceId;
    private OnInitializedCallback listener;
    private boolean bounded;
    private BubblesService bubblesService;

    private final ServiceConnection bubbleServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            bubblesService = ((BubblesService.BubblesServiceBinder) service).getService();
            bounded = true;
            bubblesService.addTrash(trashLayoutResourceId);
            if (listener != null) {
                listener.onInitialized();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bounded = false;
        }
    };

    private BubblesManager(Context context) {
        this.context = context;
    }

    /** Binds the bubbles service; the initialization callback runs once it is bound. */
    public void initialize() {
        context.bindService(new Intent(context, BubblesService.class), bubbleServiceConnection,
                Context.BIND_AUTO_CREATE);
    }

    /** Unbinds the bubbles service, which then takes its windows off the screen. */
    public void recycle() {
        context.unbindService(bubbleServiceConnection);
    }

    /** Shows the bubble at x, y from the top-left corner; does nothing before the service is bound. */
    public void addBubble(BubbleLayout bubble, int x, int y) {
        if (bounded) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
            params.gravity = Gravity.TOP | Gravity.START;
            params.x = x;
            params.y = y;
            bubblesService.addBubble(bubble, params);
        }
    }

    /** Collects the trash layout and the initialization callback. */
    public static class Builder {

        private final BubblesManager bubblesManager;

        public Builder(Context context) {
            bubblesManager = new BubblesManager(context);
        }

        public Builder setTrashLayout(int trashLayoutResourceId) {
            bubblesManager.trashLayoutResourceId = trashLayoutResourceId;
            return this;
        }

        public Builder setInitializationCallback(OnInitializedCallback listener) {
            bubblesManager.listener = listener;
            return this;
        }

        public BubblesManager build() {
            return bubblesManager;
        }
    }
}
