/*
 * Unlike Host.start, this builds the activity without pausing the Choreographer and checks the
 * state onCreate leaves. It then renders the window in native graphics mode to a PNG. Finally it
 * destroys the activity to prove the dot loop ends.
 */
package app.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.bangla.sathi.MainActivity;
import com.bangla.sathi.R;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** Starts the app as its launcher does and saves its first screen to target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void startLoadsSiteWithBridgeAndShowsSkeleton() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ShadowWebView web = shadowOf(activity.webView);
        // The WebView's last load is the app_url string, with the bridge and the client already
        // set.
        assertEquals(activity.getString(R.string.app_url), web.getLastLoadedUrl());
        assertTrue(web.getJavascriptInterface("Android") instanceof WebBridge);
        assertTrue(web.getWebViewClient() instanceof AppWebClient);
        assertEquals(View.VISIBLE, activity.shimmerFeedSkeleton.getVisibility());
        assertTrue(activity.dotsAnimating);
        assertEquals(View.VISIBLE, activity.permissionOverlay.getVisibility());

        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size as it stands after setup.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the write fails if its
        // target folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Once the activity is gone its dots stop pulsing
        controller.destroy();
        // Two seconds runs every pulse and pulseDots call already posted. With dotsAnimating
        // false, none posts another, so nothing stays scheduled.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
