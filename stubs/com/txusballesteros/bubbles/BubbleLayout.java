// Stand-in for the floating-bubbles library, which is not served to this build: called members only.
package com.txusballesteros.bubbles;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * The bubble: a FrameLayout shown in its own overlay window. A tap tells the click listener; a drag
 * moves the window, and on release it is removed when dropped on the trash, else it sticks to the
 * nearer side of the screen when asked to.
 */
public class BubbleLayout extends FrameLayout {

    /** Told when the bubble is tapped. */
    public interface OnBubbleClickListener {
        void onBubbleClick(BubbleLayout bubble);
    }

    /** Told when the bubble has been dropped on the trash and taken off the screen. */
    public interface OnBubbleRemoveListener {
        void onBubbleRemoved(BubbleLayout bubble);
    }

    BubblesService service;
    private OnBubbleClickListener onBubbleClickListener;
    private OnBubbleRemoveListener onBubbleRemoveListener;
    private boolean shouldStickToWall = true;
    private boolean dragging;
    private int initialX;
    private int initialY;
    private float initialTouchX;
    private float initialTouchY;

    public BubbleLayout(Context context) {
        super(context);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBubbleClickListener(OnBubbleClickListener listener) {
        onBubbleClickListener = listener;
    }

    public void setOnBubbleRemoveListener(OnBubbleRemoveListener listener) {
        onBubbleRemoveListener = listener;
    }

    public void setShouldStickToWall(boolean shouldStick) {
        shouldStickToWall = shouldStick;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = params.x;
                initialY = params.y;
                initialTouchX = event.getRawX();
                initialTouchY = event.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - initialTouchX);
                int dy = (int) (event.getRawY() - initialTouchY);
                if (!dragging && Math.hypot(dx, dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    break;
                }
                dragging = true;
                params.x = initialX + dx;
                params.y = initialY + dy;
                service.updateBubble(this);
                service.showTrash(true);
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                } else if (service.isOverTrash(this)) {
                    service.showTrash(false);
                    service.removeBubble(this);
                    if (onBubbleRemoveListener != null) {
                        onBubbleRemoveListener.onBubbleRemoved(this);
                    }
                } else {
                    service.showTrash(false);
                    if (shouldStickToWall) {
                        int screenWidth = getResources().getDisplayMetrics().widthPixels;
                        params.x = params.x + getWidth() / 2 < screenWidth / 2 ? 0 : screenWidth - getWidth();
                        service.updateBubble(this);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                service.showTrash(false);
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (onBubbleClickListener != null) {
            onBubbleClickListener.onBubbleClick(this);
        }
        return true;
    }
}
