/*
 * Runnable that carries out one of two MainActivity UI actions, chosen by mode: 0 hides the
 * permission overlay, and any other value hides the feed skeleton. It touches views, so it must
 * run on the UI thread.
 */
package app.web;

import android.view.View;

import com.bangla.sathi.MainActivity;

public final class ActivityUiTask implements Runnable {
    public final int mode;
    public final MainActivity activity;

    public ActivityUiTask(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                MainActivity activity = this.activity;
                activity.hidePermissionOverlay();
                break;
            }
            default: {
                // Hide the skeleton and reset its animated properties
                MainActivity activity = this.activity;
                activity.shimmerFeedSkeleton.setVisibility(View.GONE);
                // Alpha and scale are set back to 1 so the skeleton is not left faded or shrunk if
                // it is shown again later.
                activity.shimmerFeedSkeleton.setAlpha(1f);
                activity.shimmerFeedSkeleton.setScaleX(1f);
                activity.shimmerFeedSkeleton.setScaleY(1f);
                break;
            }
        }
    }
}
