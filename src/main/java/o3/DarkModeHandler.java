package o3;

import app.web.DarkModeTask;
import app.web.WebBridge;

/** Applies a theme choice to the activity of the bridge that the page talks to. */
public final class DarkModeHandler {
    public final WebBridge bridge;

    public DarkModeHandler(WebBridge bridge) {
        this.bridge = bridge;
    }

    public final void b(boolean darkMode) {
        new DarkModeTask(bridge, darkMode, 0).run();
    }
}
