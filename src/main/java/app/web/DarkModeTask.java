/*
 * Runnable that applies a dark-mode flag, where mode decides what target must be. Mode 0 expects a
 * WebBridge: it saves the flag as is_dark_mode in bs_prefs and recolours the window background and
 * the skeleton. Any other mode expects a DarkModeHandler and passes the flag to applyDarkMode. A
 * target that does not match the mode throws ClassCastException at the cast.
 */
package app.web;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.bangla.sathi.MainActivity;

public final class DarkModeTask implements Runnable {
    public final int mode;
    public final Object target;
    public final boolean darkMode;

    public DarkModeTask(Object target, boolean darkMode, int mode) {
        this.target = target;
        this.darkMode = darkMode;
        this.mode = mode;
    }

    @Override
    public final void run() {
        if (mode == 0) {
            // Persist the choice and recolour the activity
            WebBridge wb = (WebBridge) target;
            boolean dm = this.darkMode;
            
            SharedPreferences prefs = wb.activity.getSharedPreferences("bs_prefs", Context.MODE_PRIVATE);
            prefs.edit().putBoolean("is_dark_mode", dm).apply();
            
            MainActivity ma = wb.activity;
            int newBg = dm ? Color.parseColor("#121212") : Color.parseColor("#F0F2F5");
            // The activity's backgroundColor field is updated together with the decor view, so
            // both hold the same colour.
            ma.backgroundColor = newBg;
            ma.getWindow().getDecorView().setBackgroundColor(newBg);
            
            // In dark mode the header takes the same colour as the page background; in light mode
            // the two colours differ.
            int newHeaderBg = dm ? Color.parseColor("#121212") : Color.parseColor("#1877F2");
            // The skeleton may not exist yet; in that case only the background is recoloured.
            if (ma.shimmerFeedSkeleton != null) {
               ma.shimmerFeedSkeleton.setBackgroundColor(newHeaderBg);
            }
        } else {
            DarkModeHandler dmh = (DarkModeHandler) target;
            boolean dmVal = this.darkMode;

            dmh.applyDarkMode(dmVal);
        }
    }
}
