/*
 * Runs as a started service that keeps a draggable recording bubble and a full-screen overlay menu
 * on screen and updates them when intent actions arrive. onCreate sets up the menu controller's
 * window, views and click routing, reads the screen size, creates the recorder helper and builds a
 * BubblesManager with a trash layout and an initialization callback, then binds to the bubbles
 * service. initBubble can only run after onCreate and after that binding: it inflates the bubble
 * and adds it at the left edge, halfway down the screen. onStartCommand then swaps the bubble
 * between icon and chronometer, drives the timer through the recorder helper and blinks the timer
 * while paused. onDestroy cancels the delayed fade runnable and recycles the manager.
 */
package com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.preference.PreferenceManager;

import app.video.actions.BubbleCallbackHolder;
import app.video.actions.FloatingMenuController;
import app.video.actions.FloatingBubbleHolder;
import app.video.actions.ServiceHolder;
import app.video.actions.BubbleFadeRunnable;
import app.video.actions.NotificationHelper;

import com.syvinix.apps.screenrecorder.R;
import com.txusballesteros.bubbles.BubbleLayout;
import com.txusballesteros.bubbles.BubblesManager;

import java.util.Objects;

/**
 * Function : This service is just a wrapper service for bubble object.This holds object of
 * bubble(provided in third party library) on the screen  and mainly
 * communicate with it i.e. update bubble UI on screen
 */
public class MFloatingServices extends Service implements View.OnClickListener {

    /**
     * Handler on the main looper; it is created last in onCreate, so it is null before then.
     */
    public Handler mainHandler;

    /**
     * Id of the platform boolean "config_showNavigationBar", or 0 when the platform defines no
     * such resource.
     */
    public int navBarResId;

    /**
     * Created in onCreate, which runs on the main thread; it posts initRunnable once, and
     * onDestroy removes it.
     */
    public Handler handler;
    /**
     * Posted 5000 ms after onCreate; onDestroy removes it so it cannot run after the bubbles are
     * recycled.
     */
    public Runnable initRunnable;


    /**
     * Object and value declarations for UI on screen
     */

    public BubbleLayout bubbleLayout;
    /**
     * The icon and the chronometer sit in the same bubble. The icon shows at rest and the
     * chronometer while recording; START_BUBBLE_TIMER and RESET_BUBBLE_TIMER swap them.
     */
    public ImageView bubbleIconView;
    public Chronometer timerView;
    /**
     * Screen size in pixels, read once in onCreate from the application resources, so a later
     * rotation does not update these values.
     */
    public DisplayMetrics displayMetrics;
    public int screenWidth;
    public int screenHeight;
    /**
     * Built and initialized in onCreate; initBubble reads it, so the bubble cannot be added before
     * this is set.
     */
    public BubblesManager bubbleController;

    public boolean isActive = false;

    /**
     * Full-screen overlay menu. onCreate fills in its window manager, views, window type, layout
     * params and listeners, and the pause and resume actions toggle its isRecording flag.
     */
    public FloatingMenuController bubbleMenu;
    /**
     * Holds the timer state that this service reads and writes: timerStarted and elapsedOffset.
     */
    public NotificationHelper recorder;


    /**
     * Requires screenHeight and bubbleController from onCreate. The view is inflated with no
     * parent because the manager adds it as its own window. Example: on a screen 2400 px high, the
     * bubble is placed at x 0, y 1200. Removal (dropping onto the trash layout) goes to
     * FloatingBubbleHolder and clicks go to BubbleCallbackHolder, and both receive this service.
     */
    public static void initBubble(MFloatingServices context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        context.bubbleLayout = (BubbleLayout) inflater.inflate(R.layout.floating_bubble_layout, null);

        context.bubbleIconView = context.bubbleLayout.findViewById(R.id.bubble_icon_view);
        context.timerView = context.bubbleLayout.findViewById(R.id.bubble_timer);

        context.bubbleLayout.setOnBubbleRemoveListener(new FloatingBubbleHolder(context));

        context.bubbleLayout.setOnBubbleClickListener(new BubbleCallbackHolder(context));

        context.bubbleLayout.setShouldStickToWall(true);

        BubblesManager bubbleController= context.bubbleController;

        BubbleLayout bubble = context.bubbleLayout;

        int y = context.screenHeight/2;

        // The bubble can only be added once the bubbles service is bound
        bubbleController.addBubble(bubble, 0, y);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // getIdentifier returns 0 when the resource does not exist, so the guard calls getBoolean
        // only with a real id.
        navBarResId = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (navBarResId > 0) {
            getResources().getBoolean(navBarResId);
        }
        handler=new Handler();

        PreferenceManager.getDefaultSharedPreferences(this);

        bubbleMenu = new FloatingMenuController(this);
        // The window manager and menu view are taken from the menu's own context.
        bubbleMenu.windowManager = (WindowManager) bubbleMenu.context.getSystemService(Context.WINDOW_SERVICE);
        bubbleMenu.menuView = LayoutInflater.from(bubbleMenu.context).inflate(R.layout.bbmenu_layout, null);

        int layoutParamsFlag;

        // An overlay window must use TYPE_APPLICATION_OVERLAY from API 26 on; older versions use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParamsFlag = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParamsFlag = WindowManager.LayoutParams.TYPE_PHONE;
        }

        bubbleMenu.windowType = layoutParamsFlag;
        bubbleMenu.closeButton = (ImageButton) bubbleMenu.menuView.findViewById(R.id.cross_menu_btn);
        bubbleMenu.startButton = (ImageButton) bubbleMenu.menuView.findViewById(R.id.bstartRecord);
        bubbleMenu.homeButton = (ImageButton) bubbleMenu.menuView.findViewById(R.id.bhome);
        bubbleMenu.pauseButton = (ImageButton) bubbleMenu.menuView.findViewById(R.id.bpauseRecord);
        bubbleMenu.saveButton = (ImageButton) bubbleMenu.menuView.findViewById(R.id.bsaveRecord);

        // Menu buttons start faded out and hidden
        bubbleMenu.startButton.setAlpha(0.1F);
        bubbleMenu.homeButton.setAlpha(0.1F);
        bubbleMenu.pauseButton.setAlpha(0.1F);
        bubbleMenu.saveButton.setAlpha(0.1F);
        bubbleMenu.startButton.setVisibility(View.INVISIBLE);
        bubbleMenu.homeButton.setVisibility(View.INVISIBLE);
        bubbleMenu.pauseButton.setVisibility(View.INVISIBLE);
        bubbleMenu.saveButton.setVisibility(View.INVISIBLE);

        // MATCH_PARENT in both dimensions lets the menu cover the screen. FLAG_NOT_FOCUSABLE
        // leaves key input to the app underneath, and TRANSLUCENT lets the transparent areas show
        // through.
        bubbleMenu.layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                bubbleMenu.windowType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // Every click, including one on the background outside the buttons, is routed to
        // bubbleMenu.
        bubbleMenu.menuView.setOnClickListener(bubbleMenu);
        bubbleMenu.closeButton.setOnClickListener(bubbleMenu);
        bubbleMenu.startButton.setOnClickListener(bubbleMenu);
        bubbleMenu.homeButton.setOnClickListener(bubbleMenu);
        bubbleMenu.pauseButton.setOnClickListener(bubbleMenu);
        bubbleMenu.saveButton.setOnClickListener(bubbleMenu);


        // This instance is replaced at once by the application's own display metrics.
        displayMetrics = new DisplayMetrics();
        Context nContext= this.getApplicationContext();
        Resources nResources=nContext.getResources();
        DisplayMetrics nDisplayMetrics=nResources.getDisplayMetrics();
        displayMetrics=nDisplayMetrics;
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;


        // Initialize recorder.
        recorder=new NotificationHelper(this);


        // The trash layout appears while the bubble is dragged. ServiceHolder, which receives this
        // service, is the callback for when initialization finishes.
        BubblesManager.Builder builder = new BubblesManager.Builder(this);
        builder.setTrashLayout(R.layout.floating_buble_trash);
        ServiceHolder initCallback = new ServiceHolder(this);
        builder.setInitializationCallback(initCallback);

        this.bubbleController=builder.build();
        // Bind to the bubbles service
        this.bubbleController.initialize();



        initRunnable=new BubbleFadeRunnable(this);
        // The fade runnable is posted once, 5 seconds after creation.
        handler.postDelayed(initRunnable,5000);

        mainHandler = new Handler(Looper.getMainLooper() );


    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Function Desc: Unbinds from the bubbles service
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending runnable is removed before the manager is recycled.
        handler.removeCallbacks(initRunnable);

        bubbleController.recycle();

    }


    /**
     * Function Desc: On start command registered here to handle all the actions like
     *
     * Hide/Show bubble: to change visibility of the bubble.
     *
     * Pause_bubble: to change UI of bubble when recording is paused.
     *
     * Resume_bubble : to change UI of bubble when recording is resume.
     *
     * Start recording: to change UI of bubble when recording is started
     *
     * */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent. bubbleLayout stays null until initBubble has
        // run, so any action that arrives before the bubble exists is ignored.
        if(intent==null||bubbleLayout==null) return START_STICKY;

        // An intent with no action throws NullPointerException here.
        switch (Objects.requireNonNull(intent.getAction())) {
            // This action only queries the recorder helper; it does not create the bubble.
            case "START_FLOATING_SERVICE": {
                recorder.isServiceRunning();
                break;

            }

            // Pause and resume change only the menu's recording flag; the timer has its own
            // actions below.
            case "BUBBLE_PAUSED_SERVICE":
                bubbleMenu.isRecording = false;
                break;

            case "BUBBLE_RESUME_SERVICE":
                bubbleMenu.isRecording = true;
                break;

            // The icon is replaced by the chronometer. A pause blink that is still running is
            // cancelled and the color reset, because cancel leaves the text at whatever color the
            // animation had reached.
            case "START_BUBBLE_TIMER": {
                bubbleIconView.setVisibility(View.GONE);
                timerView.setVisibility(View.VISIBLE);
                recorder.startTimer(timerView);
                if(blinkAnimator != null) {
                    blinkAnimator.cancel();
                    timerView.setTextColor(getResources().getColor(R.color.Off_wihte));
                }
                break;
            }


            // These cases return at once; the result is the same START_STICKY as at the end of the
            // method.
            case "SHOW_BUBBLE":
            case "UPDATE_BUBBLE_ACTION": {
                bubbleLayout.setVisibility(View.VISIBLE);
                return START_STICKY;
            }

            case "HIDE_BUBBLE": {
                bubbleLayout.setVisibility(View.INVISIBLE);
                return START_STICKY;
            }

            case "PAUSE_BUBBLE_TIMER": {
                // Stop the timer and remember how long it has been running
                if (recorder.timerStarted) {
                    timerView.stop();
                    // This records how long the timer has run. Example: with base 10,000 ms and
                    // now 75,000 ms, elapsedOffset becomes 65,000 ms (1:05 on the chronometer).
                    recorder.elapsedOffset = SystemClock.elapsedRealtime() - timerView.getBase();
                    recorder.timerStarted = false;
                }
                if (blinkAnimator != null) blinkAnimator.cancel(); // one blink at a time
                int _white = getResources().getColor(R.color.Off_wihte);
                // The text color animates from off-white to 0, which is fully transparent in ARGB,
                // and back. ArgbEvaluator blends each color channel, whereas plain int
                // interpolation would pass through unrelated colors.
                blinkAnimator = ObjectAnimator.ofInt(timerView, "textColor", _white, 0000000, _white);
                // Each 800 ms sweep reverses direction and repeats without end, until a start or
                // resume action cancels it.
                blinkAnimator.setDuration(800);
                blinkAnimator.setEvaluator(new ArgbEvaluator());
                blinkAnimator.setRepeatMode(ValueAnimator.REVERSE);
                blinkAnimator.setRepeatCount(ValueAnimator.INFINITE);
                blinkAnimator.start();
                break;
            }

            // The views are not swapped here, because the chronometer is already visible from
            // START_BUBBLE_TIMER.
            case "RESUME_BUBBLE_TIMER": {
                recorder.startTimer(timerView);
                if(blinkAnimator != null) {
                    blinkAnimator.cancel();
                    timerView.setTextColor(getResources().getColor(R.color.Off_wihte));
                }
                break;
            }

            // Switches back to the icon. Setting the base to now makes the chronometer read zero,
            // and clearing the offset and the started flag means no earlier time is kept.
            case "RESET_BUBBLE_TIMER": {
                bubbleIconView.setVisibility(View.VISIBLE);
                timerView.setVisibility(View.GONE);
                // Reset the timer to zero
                timerView.setBase(SystemClock.elapsedRealtime());
                recorder.elapsedOffset = 0L;
                timerView.getBase();
                recorder.timerStarted = false;
                break;
            }

    }
        // START_STICKY asks the system to restart the service after it is killed; the restart
        // arrives with the null intent handled at the top.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    /**
     * Null until the first pause; it is kept so that start and resume can cancel the blink and
     * restore the text color.
     */
    public ObjectAnimator blinkAnimator;

}
