/*
 * Runnable that pulses one dot in a row. When the activity's dotsAnimating flag is set, the view
 * at index grows to 1.6 times its size and fades from half to full opacity, then returns, with all
 * three animations running together over 400 ms.
 */
package app.web;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.bangla.sathi.MainActivity;

public final class PulseAnimationTask implements Runnable {
    public final MainActivity activity;
    public final View[] dots;
    public final int index;

    public PulseAnimationTask(MainActivity activity, View[] dots, int index) {
        this.activity = activity;
        this.dots = dots;
        this.index = index;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        View[] dots = this.dots;
        int index = this.index;
        // The flag is read when the task runs, so tasks posted earlier do nothing once animation
        // has been switched off.
        if (activity.dotsAnimating) {
            // index must lie within dots; a null slot is skipped without animating.
            View dot = dots[index];
            if (dot != null) {
                ObjectAnimator anX = ObjectAnimator.ofFloat(dot, "scaleX", new float[]{1f, 1.6f, 1f});
                ObjectAnimator anY = ObjectAnimator.ofFloat(dots[index], "scaleY", new float[]{1f, 1.6f, 1f});
                ObjectAnimator anA = ObjectAnimator.ofFloat(dots[index], "alpha", new float[]{0.5f, 1f, 0.5f});
                AnimatorSet set = new AnimatorSet();
                set.playTogether(anX, anY, anA);
                set.setDuration(400);
                set.start();
            }
        }
    }
}
