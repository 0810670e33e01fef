/*
 * Each test starts a fresh activity. It grants permissions on the shadow application or answers
 * requests by calling onRequestPermissionsResult itself. It uses overlayGone to let the delayed
 * check and the fade run before reading the overlay's visibility.
 */
package app.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;

import com.bangla.sathi.MainActivity;
import com.bangla.sathi.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

/** The overlay's buttons in the started app, with permissions granted or not. */
@RunWith(RobolectricTestRunner.class)
public class PermissionOverlayTest {
    /**
     * Seven permissions, without READ_EXTERNAL_STORAGE; the first six are what Allow all is
     * expected to ask for.
     */
    private static final String[] ALL = {"android.permission.POST_NOTIFICATIONS", "android.permission.CAMERA",
            "android.permission.RECORD_AUDIO", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.READ_CONTACTS", "android.permission.READ_PHONE_STATE",
            "android.permission.BLUETOOTH_CONNECT"};
    private MainActivity activity;

    @Before
    public void start() {
        activity = Host.start();
    }

    private void grantAll() {
        shadowOf(activity.getApplication()).grantPermissions(ALL);
    }

    private boolean overlayGone() {
        // 1000 ms covers the 500 ms delay of scheduleOverlayCheck plus the 300 ms fade.
        Host.advance(1000);
        return activity.permissionOverlay.getVisibility() == View.GONE;
    }

    @Test
    public void heldPermissionsMarkTheirButtonsAndTheOverlayGoesWhenAllAre() {
        grantAll();
        Button[] buttons = {activity.btnGrantNotifications, activity.btnGrantCamera, activity.btnGrantMicrophone,
                activity.btnGrantStorage, activity.btnGrantLocation, activity.btnGrantContacts,
                activity.btnGrantPhone, activity.btnGrantBluetooth};
        // Clicking a button whose permission is held disables it without any request, and the
        // overlay stays until the eighth button.
        for (int i = 0; i < buttons.length; i++) {
            assertTrue(buttons[i].isEnabled());
            buttons[i].performClick();
            assertFalse(buttons[i].isEnabled());
            if (i < buttons.length - 1) assertFalse(overlayGone());
        }
        assertTrue(overlayGone());
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void missingPermissionIsAskedForAndTheAnswerMarksItsButton() {
        activity.btnGrantCamera.performClick();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // 202 is the camera button's request code, within the 201 to 208 range that only checks
        // the overlay.
        assertEquals(202, request.requestCode);
        assertArrayEquals(new String[]{"android.permission.CAMERA"}, request.requestedPermissions);
        assertTrue(activity.btnGrantCamera.isEnabled());

        // -1 is PERMISSION_DENIED and 0 is PERMISSION_GRANTED. A denial leaves the button enabled,
        // and a later grant disables it.
        activity.onRequestPermissionsResult(202, request.requestedPermissions, new int[]{-1});
        assertTrue(activity.btnGrantCamera.isEnabled());
        activity.onRequestPermissionsResult(202, request.requestedPermissions, new int[]{0});
        assertFalse(activity.btnGrantCamera.isEnabled());
        assertTrue(activity.btnGrantContacts.isEnabled());
        // Other buttons are still enabled, so the overlay stays.
        assertFalse(overlayGone());
    }

    @Test
    public void allowAllAsksForEveryMissingPermissionThenHides() {
        activity.findViewById(R.id.btnAllowAll).performClick();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(210, request.requestCode);
        // Bluetooth and storage are not in the Allow all request.
        assertEquals(Arrays.asList(ALL).subList(0, 6), Arrays.asList(request.requestedPermissions));
        assertFalse(overlayGone());

        // The microphone is denied, yet code 210 hides the overlay regardless.
        activity.onRequestPermissionsResult(210, request.requestedPermissions, new int[]{0, 0, -1, 0, 0, 0});
        assertFalse(activity.btnGrantCamera.isEnabled());
        assertTrue(activity.btnGrantMicrophone.isEnabled());
        assertTrue(overlayGone());
    }

    @Test
    public void allowAllHidesTheOverlayWhenNothingIsMissing() {
        grantAll();
        activity.findViewById(R.id.btnAllowAll).performClick();
        // With nothing missing, no request is made, and the overlay still goes.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(overlayGone());
    }

    @Test
    public void skipHidesTheOverlay() {
        activity.findViewById(R.id.btnSkip).performClick();
        // Skip hides the overlay with no permission granted.
        assertTrue(overlayGone());
    }
}
