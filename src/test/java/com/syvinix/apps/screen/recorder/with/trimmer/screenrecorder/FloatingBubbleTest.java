/*
 * Drives the floating-bubble service in Robolectric with fake main-looper time, so delays and
 * animations advance only through idle and idleFor. setUp wires the bubbles library's bind to a
 * real BubblesService, creates MFloatingServices and keeps its menu controller. Helpers send
 * action intents through one ServiceController and replay the service intents the app starts back
 * into it with deliver(). Tests touch the bubble and menu views, then check layout params,
 * visibility, alpha, icons and the PermissionHolder action each button launches. Each test relies
 * on setUp ending with idle(), so posted work such as the service connection has already run.
 */
package com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import app.video.actions.FloatingMenuController;

import com.syvinix.apps.screenrecorder.R;
import com.txusballesteros.bubbles.BubbleLayout;
import com.txusballesteros.bubbles.BubblesService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Collections;

/** The floating bubble, its menu and the commands MFloatingServices takes (issue 6). */
@RunWith(RobolectricTestRunner.class)
public class FloatingBubbleTest {

    Application app;
    /**
     * Kept so every later command reaches the same service instance through startCommand, not a
     * newly built one.
     */
    ServiceController<MFloatingServices> controller;
    MFloatingServices service;
    FloatingMenuController menu;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The system answers the bubbles manager's bind with the bubbles service's binder.
        BubblesService bubbles = Robolectric.buildService(BubblesService.class).create().get();
        // Registers the BubblesService binder for that component, so a bindService from the
        // bubbles manager connects to this instance and the bubble can be added.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BubblesService.class), bubbles.onBind(null));
        controller = Robolectric.buildService(MFloatingServices.class).create();
        service = controller.get();
        // Read once here; the tests assume the service keeps this same FloatingMenuController for
        // its whole life.
        menu = service.bubbleMenu;
        idle();
    }

    void idle() {
        // Runs only the tasks already due on the fake clock; it does not move time forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void idleFor(long ms) {
        // Moves the fake clock forward by ms and runs every task that falls due, which is how the
        // fade, blink and timer delays are stepped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    void send(String action) {
        // Every command uses flags 0 and the same start id 1; the tests only check the effect of
        // the action, not start-id bookkeeping.
        controller.withIntent(new Intent(action)).startCommand(0, 1);
    }

    /** Hands the floating service what was sent to it, as the system would. */
    void deliver() {
        Intent i;
        // getNextStartedService removes each intent it returns, so this loop drains the queue, and
        // intents for any other service are dropped. The bubble reappears only after the menu's
        // close intent comes back through here.
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            if (MFloatingServices.class.getName().equals(i.getComponent().getClassName())) {
                controller.withIntent(i).startCommand(0, 1);
            }
        }
    }

    void touch(View v, int action, float x, float y) {
        // Down time and event time are both 0, so each down/up pair is a zero-length tap at
        // view-relative coordinates with no meta state.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    void tapBubble() {
        // A down and up at the same point with no move counts as a click on the bubble, which
        // opens the menu.
        touch(service.bubbleLayout, MotionEvent.ACTION_DOWN, 5, 5);
        touch(service.bubbleLayout, MotionEvent.ACTION_UP, 5, 5);
        idle();
    }

    Intent click(View button) {
        button.performClick();
        idle();
        // Returns null when the click started no activity, and consumes the activity it returns,
        // so each click is checked on its own.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Whether the recorder service (DirectServicesCall) is among the running services. */
    void recording(boolean on) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, DirectServicesCall.class);
        // The shadowed ActivityManager then reports DirectServicesCall as running (or reports
        // nothing), which is what the menu reads to choose its recording mode.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(on ? Collections.singletonList(info) : Collections.emptyList());
    }

    static WindowManager.LayoutParams params(View v) {
        return (WindowManager.LayoutParams) v.getLayoutParams();
    }

    static int iconOf(ImageView v) {
        // Gives the resource id the drawable was inflated from, so icons can be compared as ids.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    static void assertPermissionHolder(String action, Intent i) {
        assertEquals(PermissionHolder.class.getName(), i.getComponent().getClassName());
        assertEquals(action, i.getAction());
    }

    @Test
    public void bubbleShownOnceBoundAtHalfHeightAndFadedAfterFiveSeconds() {
        BubbleLayout bubble = service.bubbleLayout;
        assertTrue(bubble.isAttachedToWindow());
        assertEquals(0, params(bubble).x);
        // The bubble starts on the left edge, at half the screen height.
        assertEquals(service.screenHeight / 2, params(bubble).y);
        // At 4.9 s the bubble is still fully opaque; by 5.4 s it has faded to half alpha (within
        // 0.01).
        idleFor(4900);
        assertEquals(1f, bubble.getAlpha(), 0f);
        idleFor(500);
        assertEquals(0.5f, bubble.getAlpha(), 0.01f);
    }

    @Test
    public void clickHidesBubbleAndOpensThePairOfTheMode() {
        // In idle mode only start and home are shown; pause and save stay invisible but keep their
        // places.
        tapBubble();
        assertEquals(View.INVISIBLE, service.bubbleLayout.getVisibility());
        assertTrue(menu.menuView.isAttachedToWindow());
        assertEquals(View.VISIBLE, menu.startButton.getVisibility());
        assertEquals(View.VISIBLE, menu.homeButton.getVisibility());
        assertEquals(View.INVISIBLE, menu.pauseButton.getVisibility());
        assertEquals(View.INVISIBLE, menu.saveButton.getVisibility());

        // While recording: pause and stop; the pause button shows the resume icon when paused.
        click(menu.closeButton);
        deliver();
        recording(true);
        // With the recorder reported as running, this command switches the next menu to the
        // pause/save pair.
        send("BUBBLE_RESUME_SERVICE");
        tapBubble();
        assertEquals(View.VISIBLE, menu.pauseButton.getVisibility());
        assertEquals(View.VISIBLE, menu.saveButton.getVisibility());
        assertEquals(R.drawable.ic_pause, iconOf(menu.pauseButton));
        click(menu.closeButton);
        deliver();
        send("BUBBLE_PAUSED_SERVICE");
        tapBubble();
        assertEquals(0x7f080096, iconOf(menu.pauseButton));
    }

    @Test
    public void menuPlacementFollowsTheBubblesSideAndKeepsClearOfTopAndBottom() {
        BubbleLayout bubble = service.bubbleLayout;
        int w = service.screenWidth, h = service.screenHeight, size = bubble.getHeight();
        // Once the bubble's y reaches the screen height, the menu's y is moved up by this amount;
        // for example, bubble y h+5 gives menu y h+5-lift.
        int lift = service.recorder.getNavigationBarHeight() - 100;
        // Left half (x below w/2) puts the menu at x 0, and x from w/2 puts it at w minus the
        // bubble width. A y below the bubble size is raised to 10, and a y from size through h-1
        // is kept. For example, (w/2, size-1) gives (w - width, 10).
        int[][] cases = {
                // bubble x, y -> menu x, y
                {w / 2 - 1, size - 1, 0, 10},
                {w / 2 - 1, size, 0, size},
                {w / 2, size - 1, w - bubble.getWidth(), 10},
                {w / 2, h - 1, w - bubble.getWidth(), h - 1},
                {0, h, 0, h - lift},
                {w - 1, h + 5, w - bubble.getWidth(), h + 5 - lift},
        };
        for (int[] c : cases) {
            // Only the layout params are changed, not the window; the tap reads the position from
            // them.
            params(bubble).x = c[0];
            params(bubble).y = c[1];
            tapBubble();
            assertEquals("x of " + c[0] + "," + c[1], c[2], menu.menuX);
            assertEquals("y of " + c[0] + "," + c[1], c[3], menu.menuY);
            // Closing and delivering between cases brings the bubble back, so each case starts
            // from the same state.
            click(menu.closeButton);
            deliver();
        }
    }

    @Test
    public void menuButtonsActThroughPermissionHolderAndCloseTheMenu() {
        tapBubble();
        // Start launches PermissionHolder with MYSERVICE.START and detaches the menu at once,
        // before any animation runs.
        assertPermissionHolder("MYSERVICE.START", click(menu.startButton));
        assertFalse(menu.menuView.isAttachedToWindow());
        // After 200 ms the shrink animation has brought the shown pair down to alpha 0.1.
        idleFor(200);
        // The pair that was shown shrinks, and the bubble shows again.
        assertEquals(0.1f, menu.startButton.getAlpha(), 0.01f);
        assertEquals(0.1f, menu.homeButton.getAlpha(), 0.01f);
        deliver();
        assertEquals(View.VISIBLE, service.bubbleLayout.getVisibility());

        tapBubble();
        Intent home = click(menu.homeButton);
        assertEquals(ScrRecMain.class.getName(), home.getComponent().getClassName());
        // The flags are compared for equality, so the home intent must carry exactly these two
        // flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertFalse(menu.menuView.isAttachedToWindow());
        deliver();

        recording(true);
        send("BUBBLE_RESUME_SERVICE");
        tapBubble();
        // Pause keeps the menu attached and swaps the button's drawable, unlike start, stop and
        // home, which close the menu.
        assertPermissionHolder("MYSERVICE.PAUSE", click(menu.pauseButton));
        assertEquals(0x7f080096, iconOf(menu.pauseButton));
        assertTrue(menu.menuView.isAttachedToWindow());
        send("BUBBLE_PAUSED_SERVICE");
        assertPermissionHolder("MYSERVICE.RESUME", click(menu.pauseButton));
        assertEquals(R.drawable.ic_pause, iconOf(menu.pauseButton));
        assertPermissionHolder("MYSERVICE.STOP", click(menu.saveButton));
        assertFalse(menu.menuView.isAttachedToWindow());
        idleFor(200);
        assertEquals(0.1f, menu.pauseButton.getAlpha(), 0.01f);
        assertEquals(0.1f, menu.saveButton.getAlpha(), 0.01f);
        deliver();

        // A tap on the background closes the menu as well.
        tapBubble();
        // A tap on the background starts no activity, so click returns null.
        assertNull(click(menu.menuView));
        assertFalse(menu.menuView.isAttachedToWindow());
        deliver();
        assertEquals(View.VISIBLE, service.bubbleLayout.getVisibility());
    }

    /** After a recording, the idle menu hides pause and stop: a tap on start's centre starts. */
    @Test
    public void afterARecordingAStartTapStartsAndSendsNoPause() {
        recording(true);
        send("BUBBLE_RESUME_SERVICE");
        tapBubble();
        // Stopping here leaves a finished recording behind before the recorder is reported as
        // stopped.
        assertPermissionHolder("MYSERVICE.STOP", click(menu.saveButton));
        deliver();
        recording(false);
        tapBubble();
        // Lets 200 ms of menu animation run before the button positions are read.
        idleFor(200);
        assertEquals(View.INVISIBLE, menu.pauseButton.getVisibility());
        assertEquals(View.INVISIBLE, menu.saveButton.getVisibility());
        View start = menu.startButton;
        // getX and getY are relative to the button's parent, so these match menuView coordinates
        // when start sits directly inside it.
        float x = start.getX() + start.getWidth() / 2f;
        float y = start.getY() + start.getHeight() / 2f;
        touch(menu.menuView, MotionEvent.ACTION_DOWN, x, y);
        touch(menu.menuView, MotionEvent.ACTION_UP, x, y);
        idle();
        assertPermissionHolder("MYSERVICE.START", shadowOf(app).getNextStartedActivity());
        // Exactly one activity was started, so no hidden pause or stop button also handled this
        // tap.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void dropOnTrashRemovesBubbleAndStopsTheService() {
        BubbleLayout bubble = service.bubbleLayout;
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        View trash = null;
        // The last ImageView among the window manager's views is taken as the trash.
        for (View v : windows.getViews()) {
            if (v instanceof ImageView) trash = v;
        }
        // Dropped away from the trash: the bubble stays, stuck to the nearer side.
        touch(bubble, MotionEvent.ACTION_DOWN, 10, 300);
        touch(bubble, MotionEvent.ACTION_MOVE, 250, 100);
        idle();
        assertEquals(View.VISIBLE, trash.getVisibility());
        touch(bubble, MotionEvent.ACTION_UP, 250, 100);
        idle();
        assertEquals(View.GONE, trash.getVisibility());
        assertEquals(service.screenWidth - bubble.getWidth(), params(bubble).x);
        assertFalse(shadowOf(service).isStoppedBySelf());

        // Dropped with its centre on the trash.
        int x0 = params(bubble).x, y0 = params(bubble).y;
        touch(bubble, MotionEvent.ACTION_DOWN, 0, 0);
        // A first move makes the trash visible, so its on-screen location can be read.
        touch(bubble, MotionEvent.ACTION_MOVE, 0, 100);
        idle();
        int[] t = new int[2];
        trash.getLocationOnScreen(t);
        // This offset from the drag start puts the bubble's centre on the trash's centre. The
        // widths are halved with integer division before the result is stored as a float.
        float dx = t[0] + trash.getWidth() / 2 - bubble.getWidth() / 2 - x0;
        float dy = t[1] + trash.getHeight() / 2 - bubble.getHeight() / 2 - y0;
        touch(bubble, MotionEvent.ACTION_MOVE, dx, dy);
        idle();
        touch(bubble, MotionEvent.ACTION_UP, dx, dy);
        idle();
        assertFalse(bubble.isAttachedToWindow());
        // The service stopped itself through stopSelf after the drop on the trash.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void commandsDriveTimerAndVisibility() {
        // Frames run only as the clock moves, so the endless blink can be watched.
        ShadowChoreographer.setPaused(true);
        send("START_BUBBLE_TIMER");
        // The timer takes the icon's place, and the icon is GONE rather than invisible.
        assertEquals(View.VISIBLE, service.timerView.getVisibility());
        assertEquals(View.GONE, service.bubbleIconView.getVisibility());
        idleFor(1000);
        send("PAUSE_BUBBLE_TIMER");
        idleFor(100); // the first frame starts the blink
        idleFor(300); // partway to transparent
        assertTrue(service.blinkAnimator.isRunning());
        // Partway through the blink, the text colour differs from the off-white base.
        assertNotEquals(app.getColor(R.color.Off_wihte), service.timerView.getCurrentTextColor());
        send("RESUME_BUBBLE_TIMER");
        // Resume stops the blink and restores the base colour at once, without waiting for a
        // frame.
        assertFalse(service.blinkAnimator.isRunning());
        assertEquals(app.getColor(R.color.Off_wihte), service.timerView.getCurrentTextColor());
        // Reset also clears the recorder's elapsedOffset and timerStarted, so the next start
        // counts from zero.
        send("RESET_BUBBLE_TIMER");
        assertEquals(View.VISIBLE, service.bubbleIconView.getVisibility());
        assertEquals(View.GONE, service.timerView.getVisibility());
        assertEquals(0L, service.recorder.elapsedOffset);
        assertFalse(service.recorder.timerStarted);

        send("HIDE_BUBBLE");
        assertEquals(View.INVISIBLE, service.bubbleLayout.getVisibility());
        send("SHOW_BUBBLE");
        assertEquals(View.VISIBLE, service.bubbleLayout.getVisibility());
        send("HIDE_BUBBLE");
        // UPDATE_BUBBLE_ACTION also shows a hidden bubble.
        send("UPDATE_BUBBLE_ACTION");
        assertEquals(View.VISIBLE, service.bubbleLayout.getVisibility());
    }

    @Test
    public void timerKeepsTheElapsedTimeAcrossPauseAndResume() {
        // As in the test above, pausing the choreographer keeps animation frames tied to the fake
        // clock.
        ShadowChoreographer.setPaused(true);
        send("START_BUBBLE_TIMER");
        idleFor(3000);
        send("PAUSE_BUBBLE_TIMER");
        // The first pause stores the 3000 ms run so far.
        assertEquals(3000L, service.recorder.elapsedOffset);
        idleFor(10000);
        // A second pause keeps the first value, and the paused time is not counted.
        send("PAUSE_BUBBLE_TIMER");
        assertEquals(3000L, service.recorder.elapsedOffset);
        send("RESUME_BUBBLE_TIMER");
        // Resume sets the chronometer base to now minus the stored offset, so it continues from 3
        // s rather than from 13 s.
        assertEquals(SystemClock.elapsedRealtime() - 3000, service.timerView.getBase());
        idleFor(2000);
        send("PAUSE_BUBBLE_TIMER");
        // 3000 ms before the pause plus 2000 ms after the resume gives 5000.
        assertEquals(5000L, service.recorder.elapsedOffset);
        send("RESET_BUBBLE_TIMER");
        send("START_BUBBLE_TIMER");
        // After a reset, a new start puts the base at the current time, which means an offset of
        // 0.
        assertEquals(SystemClock.elapsedRealtime(), service.timerView.getBase());
    }
}
