/*
 * Drives WebBridge through the same instance the page reaches as "Android", then checks the
 * effects on the activity, its window, its preferences and its files. Calls that work on the UI
 * thread are followed by idling or advancing the main looper before the asserts.
 */
package app.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Base64;
import android.view.View;

import com.bangla.sathi.MainActivity;

import java.io.File;
import java.nio.file.Files;

import javax.crypto.Cipher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Each call of the page, made on the bridge that MainActivity registered. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    private MainActivity activity;
    private WebBridge bridge;

    @Before
    public void start() {
        activity = Host.start();
        bridge = (WebBridge) shadowOf(activity.webView).getJavascriptInterface("Android");
    }

    @Test
    public void hideSkeletonStopsDotsAndHidesIt() {
        bridge.hideSkeleton();
        // 500 ms passes the 300 ms fade of SkeletonHideTask, so its end action has run.
        Host.advance(500);
        View skeleton = activity.shimmerFeedSkeleton;
        assertFalse(activity.dotsAnimating);
        assertEquals(View.GONE, skeleton.getVisibility());
        // Once the skeleton is hidden, its alpha and scale are expected back at 1, not left at the
        // animation's end values.
        assertEquals(1f, skeleton.getAlpha(), 0f);
        assertEquals(1f, skeleton.getScaleX(), 0f);
        assertEquals(1f, skeleton.getScaleY(), 0f);
    }

    @Test
    public void darkModeIsSavedAppliedAndRestored() {
        bridge.setDarkMode(true);
        ShadowLooper.idleMainLooper();
        assertTrue(bridge.getDarkMode());
        assertEquals(Color.parseColor("#121212"), activity.backgroundColor);
        // A second activity reads the saved choice in onCreate, and its decor view background must
        // carry the dark colour too.
        MainActivity again = Host.start();
        assertEquals(Color.parseColor("#121212"), again.backgroundColor);
        assertEquals(Color.parseColor("#121212"),
                ((ColorDrawable) again.getWindow().getDecorView().getBackground()).getColor());
    }

    @Test
    public void statusBarTakesOnlyHashColours() {
        bridge.setStatusBarColor("#336699");
        ShadowLooper.idleMainLooper();
        assertEquals(Color.parseColor("#336699"), activity.getWindow().getStatusBarColor());
        // A value without a leading '#' is ignored, so the earlier colour stays.
        bridge.setStatusBarColor("884422");
        ShadowLooper.idleMainLooper();
        assertEquals(Color.parseColor("#336699"), activity.getWindow().getStatusBarColor());
    }

    @Test
    public void dataIsStoredEncryptedPerKeyInsideTheAppFolder() throws Exception {
        bridge.saveData("user", "{\"name\":\"A\"}");
        bridge.saveData("feed", "{\"posts\":[1,2]}");
        assertEquals("{\"name\":\"A\"}", bridge.readData("user"));
        assertEquals("{\"posts\":[1,2]}", bridge.readData("feed"));
        // There is one file per key, named by the key, under the app's external files folder.
        File dir = activity.getExternalFilesDir(null);
        File user = new File(dir, "user");
        String stored = new String(Files.readAllBytes(user.toPath()), "UTF-8");
        assertFalse(stored.contains("name"));
        // The same data saved again is enciphered afresh, and a file saved with the key as IV still reads
        bridge.saveData("user", "{\"name\":\"A\"}");
        assertNotEquals(stored, new String(Files.readAllBytes(user.toPath()), "UTF-8"));
        // The file written here is Base64 text, without line breaks, of createCipher's output, a
        // format that readData must accept.
        Files.write(user.toPath(), Base64.encode(activity.createCipher(Cipher.ENCRYPT_MODE).doFinal("{\"b\":2}".getBytes("UTF-8")), Base64.NO_WRAP));
        assertEquals("{\"b\":2}", bridge.readData("user"));

        // A key that climbs out of the folder writes nothing outside it and reads back as "{}",
        // the same answer as for a key never saved.
        bridge.saveData("../x", "{\"a\":1}");
        assertFalse(new File(dir.getParentFile(), "x").exists());
        assertEquals("{}", bridge.readData("../x"));
        assertEquals("{}", bridge.readData("unknown"));
    }
}
