/*
 * Shows a countdown in a TextView. Each run of tickRunnable displays the current remaining count,
 * plays a one-second fade-out and decrements the count, and it does nothing once remaining reaches
 * zero. The runnable never reposts itself, so a caller must set remaining and post it through
 * handler once per tick.
 */
package app.video.actions;

import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

public class CountDownTicker {
    public TextView textView;

    public int remaining;

    public int totalSeconds;

    public Handler handler = new Handler();
    public final Runnable tickRunnable;

    public Animation fadeAnimation;

    {
        tickRunnable = new Runnable() {
            @Override
            public void run() {
                // With remaining at 3, successive runs show 3, 2 and 1; the fourth run finds 0 and
                // leaves the text as it was.
                if (remaining > 0) {
                    textView.setText(remaining + "");
                    textView.startAnimation(fadeAnimation);
                    remaining--;

                }
            }
        };
    }

    public CountDownTicker(TextView textView, int totalSeconds) {
        this.textView = textView;
        this.totalSeconds = totalSeconds;
        // Alpha goes from 1 to 0 over 1000 ms, so each number fades out across one second.
        fadeAnimation = new AlphaAnimation(1, 0);
        fadeAnimation.setDuration(1000);
    }
}
