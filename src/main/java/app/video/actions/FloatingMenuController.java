/*
 * Handles clicks in the expanded floating menu of the recorder. Buttons send START, PAUSE, RESUME
 * or STOP actions to PermissionHolder as new-task activities, open the main screen, or just close
 * the menu. Closing goes through hideMenu, which sends the bubble position to MFloatingServices,
 * shrinks the buttons that fit the current state and removes the menu from the WindowManager.
 * isServiceRunning decides that state by looking for DirectServicesCall among the running
 * services. Only context is set by the constructor, so the view, window and position fields must
 * be assigned from outside before any click arrives.
 */
package app.video.actions;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;

import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.DirectServicesCall;
import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.MFloatingServices;
import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.PermissionHolder;
import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.ScrRecMain;
import com.syvinix.apps.screenrecorder.R;

public class FloatingMenuController implements View.OnClickListener {

    public WindowManager windowManager;
    public View menuView;
    public ImageButton homeButton;
    public ImageButton saveButton;
    public ImageButton pauseButton;
    public ImageButton closeButton;
    public ImageButton startButton;

    public Context context;
    /**
     * Chooses between pause and resume in onClick; this class reads the flag but never changes it.
     */
    public boolean isRecording;
    public int lastX;
    public int lastY;
    public WindowManager.LayoutParams layoutParams;
    public int iconSize;
    public int dragDistance;
    /**
     * The bubble coordinates are sent back to MFloatingServices as MBUBLEX and MBUBLEY each time
     * the menu closes.
     */
    public int bubbleX;
    public int bubbleY;
    public int menuX;
    public int menuY;
    public int screenWidth;
    public int screenHeight;
    public int windowType;

    public FloatingMenuController(Context context) {
        this.context = context;

    }

    /**
     * Integer.MAX_VALUE asks for every listed service rather than a capped count; on Android 8 and
     * later the list holds only the caller's own services.
     */
    public boolean isServiceRunning() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            // Returns true at the first class-name match, and false when no listed service
            // matches.
            if (DirectServicesCall.class.getName().equals(service.service.getClassName())) {
                return true;

            }
        }
        return false;
    }

    /**
     * Sends the bubble position back to the floating service, shrinks the visible buttons over 100
     * ms, then removes the menu view. windowManager and menuView must be set before this runs.
     */
    public final void hideMenu() {
        Intent intent = new Intent(context, MFloatingServices.class);
        intent.setAction("UPDATE_BUBBLE_ACTION");
        intent.putExtra("MBUBLEX", bubbleX);
        intent.putExtra("MBUBLEY", bubbleY);
        // startService delivers the position as a new command to the running service, or creates
        // the service first if it is not running.
        context.startService(intent);
        View pauseButton = this.pauseButton;
        View homeButton = this.homeButton;
        View startButton = this.startButton;
        View saveButton = this.saveButton;
        // With no recording service running, start and home are shrunk; otherwise pause and save.
        if (!isServiceRunning()) {
            startButton.animate().scaleX(0.1f).scaleY(0.1f).translationX(0.0f).alpha(0.1f).setInterpolator(new LinearInterpolator()).setDuration(100).start();
            homeButton.animate().scaleX(0.1f).scaleY(0.1f).translationX(0.0f).alpha(0.1f).setInterpolator(new LinearInterpolator()).setDuration(100).start();
        } else {
            pauseButton.animate().scaleX(0.1f).scaleY(0.1f).translationX(0.0f).alpha(0.1f).setInterpolator(new LinearInterpolator()).setDuration(100).start();
            saveButton.animate().scaleX(0.1f).scaleY(0.1f).translationX(0.0f).translationY(0.0f).alpha(0.1f).setInterpolator(new LinearInterpolator()).setDuration(100).start();
        }
        windowManager.removeView(menuView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // This case has no return, so after ScrRecMain opens it falls through to hideMenu like
            // the close cases.
            case R.id.bhome:
                Intent initent = new Intent(this.context, ScrRecMain.class);
                // NEW_TASK is required because context need not be an activity; CLEAR_TASK drops
                // any screens already in that task.
                initent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                this.context.startActivity(initent);
            case R.id.cross_menu_btn:
            case R.id.menuParent:
                hideMenu();
                return;
            case R.id.bpauseRecord:
                // While recording, the icon becomes play and PAUSE is sent; otherwise the icon
                // becomes pause and RESUME is sent. Neither path closes the menu.
                if (isRecording) {
                    pauseButton.setImageResource(R.drawable.ic_play);
                    Intent pauseIntent = new Intent(context, PermissionHolder.class);
                    pauseIntent.setAction("MYSERVICE.PAUSE");
                    pauseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(pauseIntent);
                    return;
                }
                pauseButton.setImageResource(R.drawable.ic_pause);
                Intent intent = new Intent(context, PermissionHolder.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("MYSERVICE.RESUME");
                context.startActivity(intent);
                return;
            case R.id.bsaveRecord:
                // The stop action goes out first and the menu closes after it.
                Intent stopIntent = new Intent(context, PermissionHolder.class);
                stopIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                stopIntent.setAction("MYSERVICE.STOP");
                context.startActivity(stopIntent);
                hideMenu();
                return;
            case R.id.bstartRecord:
                // START opens in a cleared new task, like the home case, and then the menu closes.
                Intent startIntent = new Intent(context, PermissionHolder.class);
                startIntent.setAction("MYSERVICE.START");
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(startIntent);
                hideMenu();
                return;
            // Clicks from any other view id are ignored.
            default:
                return;
        }
    }
}
