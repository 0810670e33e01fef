/*
 * start pauses the Choreographer before building the activity, so animations move only when
 * advance idles the main looper in 16 ms steps.
 */
package app.web;

import com.bangla.sathi.MainActivity;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app as its launcher does, with frames that run only as the test moves the clock. */
final class Host {
    static MainActivity start() {
        // The dots pulse for as long as the skeleton shows: a free-running clock would never settle
        ShadowChoreographer.setPaused(true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Moves the clock on frame by frame. */
    static void advance(long millis) {
        // The last step is not shortened: advance(500) runs 32 steps, which is 512 ms.
        for (long t = 0; t < millis; t += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }
}
