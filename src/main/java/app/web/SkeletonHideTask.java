/*
 * Clearing dotsAnimating stops pulseDots from scheduling another round, though pulses already
 * posted still run. The skeleton then animates over 300 ms, and its end action runs ActivityUiTask
 * with 1.
 */
package app.web;

import com.bangla.sathi.MainActivity;

/** Stops the dots, fades and shrinks the loading skeleton, then hides it. */
public final class SkeletonHideTask implements Runnable {
    public final int mode;
    public final WebBridge bridge;

    public SkeletonHideTask(int mode, WebBridge bridge) {
        this.mode = mode;
        this.bridge = bridge;
    }

    @Override
    public final void run() {
        MainActivity activity = bridge.activity;
        activity.dotsAnimating = false;
        activity.shimmerFeedSkeleton.animate().alpha(0f).scaleX(0.9f).scaleY(0.9f).setDuration(300L)
                .withEndAction(new ActivityUiTask(activity, 1)).start();
    }
}
