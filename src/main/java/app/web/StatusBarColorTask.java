/*
 * Runnable that sets the activity window's status bar colour from the string passed to
 * WebBridge.setStatusBarColor, running on the UI thread.
 */
package app.web;

import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

public final class StatusBarColorTask implements Runnable {

    public final WebBridge bridge;
    public final String color;

    public StatusBarColorTask(WebBridge bridge, String color) {
        this.bridge = bridge;
        this.color = color;
    }

    @Override
    public final void run() {
        WebBridge bridge = this.bridge;
        String color = this.color;
        if (color != null) {
            try {
                // Only strings starting with "#" are tried, and null or any other form is ignored.
                // A malformed hex value such as "#12" makes parseColor throw, and that exception
                // is only printed.
                if (color.startsWith("#")) {
                    Window window = bridge.activity.getWindow();
                    // The window has to draw the system bar backgrounds for setStatusBarColor to
                    // take effect.
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor(color));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
