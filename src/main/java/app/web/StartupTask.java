/*
 * Runnable with two startup jobs chosen by mode: 0 sets up OneSignal push messaging with the
 * application context, and any other value hides the activity's permission overlay.
 */
package app.web;

import android.content.Context;
import android.view.View;

import com.bangla.sathi.MainActivity;
import com.onesignal.OneSignal;

public final class StartupTask implements Runnable {
    public final int mode;
    public final MainActivity activity;

    public StartupTask(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                // Initialise OneSignal push notifications
                MainActivity activity = this.activity;
                try {
                    // Both log levels are set before initWithContext, so they already apply to its
                    // output.
                    OneSignal.logCatLevel = 1;
                    OneSignal.visualLogLevel = 1;
                    Context appCtx = activity.getApplicationContext();
                    OneSignal.initWithContext(appCtx);
                    OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
                break;
            }
            default: {
                MainActivity activity = this.activity;
                View overlay = activity.permissionOverlay;
                // permissionOverlay must be non-null by this point, since it is used without a
                // check.
                overlay.setVisibility(View.GONE);
                break;
            }
        }
    }
}
