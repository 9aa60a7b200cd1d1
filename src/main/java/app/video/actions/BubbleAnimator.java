/*
 * Runs on the main thread after a bubble click and turns the bubble into its menu. It reads the
 * bubble's window position and picks a menu origin on the bubble's side of the screen. It then
 * hides the bubble and adds the menu view to the window manager. All five buttons start stacked at
 * that origin, and only the pair for the current mode (recording service running or not) is shown
 * and animated outward, away from the nearer edges.
 */
package app.video.actions;

import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.AbsoluteLayout;

import com.syvinix.apps.screenrecorder.R;
import com.txusballesteros.bubbles.BubbleLayout;

public class BubbleAnimator implements Runnable {

    public final BubbleCallbackHolder holder;
    public final BubbleLayout layout;

    public BubbleAnimator(BubbleCallbackHolder holder, BubbleLayout layout) {
        this.holder = holder;
        this.layout = layout;
    }

    @Override
    public void run() {
        WindowManager.LayoutParams params_camera = (WindowManager.LayoutParams)
                layout.getLayoutParams();
        // The bubble's own height serves as the top threshold: a bubble closer than that to the
        // top puts the menu at y = 10.
        int y_init_cord =layout.getHeight();
        layout.getWidth();
        int x_init_margin = params_camera.x;
        int y_init_margin = params_camera.y;
        int x = 0;
        int y = y_init_margin;
        // Snap the menu to the bubble's side of the screen and keep it clear of the top and bottom edges
        if (x_init_margin < (holder.services.screenWidth / 2)) {
            if(y_init_margin < y_init_cord){
                y =10;
            }else if(y_init_margin >= holder.services.screenHeight){
                // Only when y reaches screenHeight is it pulled back, by the navigation bar height
                // minus 100; for example, a 126 px bar moves it up by 26.
                y = y_init_margin - (holder.services.recorder.getNavigationBarHeight()-100);
            }
        } else {
            // A right-hand bubble places the menu origin so that the bubble's width fits against
            // the right edge, for example 1080 - 150 = 930.
            x = holder.services.screenWidth - layout.getWidth();

            if(y_init_margin < y_init_cord){
                y =10;
            }else if(y_init_margin >= holder.services.screenHeight){
                y = y_init_margin - (holder.services.recorder.getNavigationBarHeight()-100);
            }




        }

        // The bubble is made invisible, not removed, so its view stays attached while the menu is
        // open.
        holder.services.bubbleLayout.setVisibility(View.INVISIBLE);
        FloatingMenuController menu = holder.services.bubbleMenu;
        menu.menuX = x;
        menu.menuY = y;
        menu.bubbleX = params_camera.x;
        menu.screenHeight = holder.services.screenHeight;
        menu.screenWidth = holder.services.screenWidth;
        // The icon follows isRecording: pause while recording, play otherwise.
        if (menu.isRecording) {
            menu.pauseButton.setImageResource(R.drawable.ic_pause);
        } else {
            menu.pauseButton.setImageResource(R.drawable.ic_play);
        }

        // One params object is shared by all five buttons, so each starts at (menuX, menuY) before
        // the animations offset it.
        AbsoluteLayout.LayoutParams menuParams = new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                menu.menuX, menu.menuY);
        menu.closeButton.setLayoutParams(menuParams);
        menu.startButton.setLayoutParams(menuParams);
        menu.homeButton.setLayoutParams(menuParams);
        menu.pauseButton.setLayoutParams(menuParams);
        menu.saveButton.setLayoutParams(menuParams);
        // addView needs menuView to be detached from the window manager, so the menu has to be
        // removed before this runs for the next click.
        menu.windowManager.addView(menu.menuView, menu.layoutParams);

        float offset = menu.context.getResources().getDimension(R.dimen.angle);
        float diagonalOffset = menu.context.getResources().getDimension(R.dimen.angle);

        // Fan the buttons out away from the nearest screen edges
        boolean onLeft = menu.bubbleX <= menu.screenWidth / 2;
        // Near top means above screenHeight / 3.5; for example, 2000 gives 571. There the buttons
        // move down, elsewhere up.
        boolean nearTop = menu.menuY < menu.screenHeight / 3.5;
        float verticalOffset = nearTop ? offset : -offset;
        float horizontalOffset = onLeft ? offset : -offset;

        // Only the pair for the current mode is shown and animated, and the other pair is hidden,
        // so that a button left from the other mode cannot take a tap.
        if (menu.isServiceRunning()) {
            menu.startButton.setVisibility(View.INVISIBLE);
            menu.homeButton.setVisibility(View.INVISIBLE);
            menu.pauseButton.setVisibility(View.VISIBLE);
            menu.saveButton.setVisibility(View.VISIBLE);
            menu.pauseButton.animate().scaleX(1.0f).scaleY(1.0f).translationY(verticalOffset).alpha(1.0f)
                    .setInterpolator(new LinearInterpolator()).setDuration(100).start();
            // Save moves by the same dimen on both axes: right on the left side and down near the
            // top, mirrored otherwise.
            menu.saveButton.animate().scaleX(1.0f).scaleY(1.0f)
                    .translationX(onLeft ? diagonalOffset : -diagonalOffset)
                    .translationY(nearTop ? diagonalOffset : -diagonalOffset).alpha(1.0f)
                    .setInterpolator(new LinearInterpolator()).setDuration(100).start();
        } else {
            menu.pauseButton.setVisibility(View.INVISIBLE);
            menu.saveButton.setVisibility(View.INVISIBLE);
            menu.startButton.setVisibility(View.VISIBLE);
            menu.homeButton.setVisibility(View.VISIBLE);
            menu.startButton.animate().scaleX(1.0f).scaleY(1.0f).translationY(verticalOffset).alpha(1.0f)
                    .setInterpolator(new LinearInterpolator()).setDuration(100).start();
            menu.homeButton.animate().scaleX(1.0f).scaleY(1.0f).translationX(horizontalOffset).alpha(1.0f)
                    .setInterpolator(new LinearInterpolator()).setDuration(100).start();
        }

    }
}
