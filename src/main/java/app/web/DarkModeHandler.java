/*
 * Runs a DarkModeTask synchronously on the caller's thread, with the stored bridge, the choice and
 * 0 as its last argument.
 */
package app.web;

/** Applies a theme choice to the activity of the bridge that the page talks to. */
public final class DarkModeHandler {
    public final WebBridge bridge;

    public DarkModeHandler(WebBridge bridge) {
        this.bridge = bridge;
    }

    public final void applyDarkMode(boolean darkMode) {
        new DarkModeTask(bridge, darkMode, 0).run();
    }
}
