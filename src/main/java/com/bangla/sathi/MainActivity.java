/*
 * Wires the WebView to a WebBridge named "Android" and an AppWebClient, applies the saved theme,
 * starts the dot loop over the skeleton, shows the permission overlay and loads the site. The
 * permission buttons share one path: a click asks for or marks its permission,
 * onRequestPermissionsResult marks buttons from the answer, and scheduleOverlayCheck hides the
 * overlay once all eight buttons are disabled. createCipher serves AppWebClient's cache with a key
 * from the bridge.
 */
package com.bangla.sathi;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.web.ActivityUiTask;
import app.web.AppWebClient;
import app.web.AudioPhoneClickListener;
import app.web.CameraContactsClickListener;
import app.web.DarkModeHandler;
import app.web.DarkModeTask;
import app.web.PermissionRequestListener;
import app.web.PulseAnimationTask;
import app.web.StartupTask;
import app.web.StorageBluetoothClickListener;
import app.web.WebBridge;

public class MainActivity extends Activity {
    public WebView webView;
    public View shimmerFeedSkeleton;
    public View permissionOverlay;
    public Button btnGrantNotifications, btnGrantCamera, btnGrantMicrophone, btnGrantStorage,
            btnGrantLocation, btnGrantContacts, btnGrantPhone, btnGrantBluetooth;
    /**
     * Shared with SkeletonHideTask and PulseAnimationTask; pulseDots stops rescheduling once it is
     * false.
     */
    public boolean dotsAnimating;
    public int backgroundColor;
    private WebBridge bridge;
    /**
     * Bound to the main looper, so pulses and overlay checks posted from any thread run on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        webView = findViewById(R.id.webView);
        shimmerFeedSkeleton = findViewById(R.id.shimmerFeedSkeleton);
        permissionOverlay = findViewById(R.id.permissionOverlay);
        btnGrantNotifications = findViewById(R.id.btnGrantNotifications);
        btnGrantCamera = findViewById(R.id.btnGrantCamera);
        btnGrantMicrophone = findViewById(R.id.btnGrantMicrophone);
        btnGrantStorage = findViewById(R.id.btnGrantStorage);
        btnGrantLocation = findViewById(R.id.btnGrantLocation);
        btnGrantContacts = findViewById(R.id.btnGrantContacts);
        btnGrantPhone = findViewById(R.id.btnGrantPhone);
        btnGrantBluetooth = findViewById(R.id.btnGrantBluetooth);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        bridge = new WebBridge(this);
        webView.addJavascriptInterface(bridge, "Android");
        // Set before loadUrl below, so the first page request already passes through the offline
        // cache.
        webView.setWebViewClient(new AppWebClient(this));

        // The theme that the page chose last
        boolean dark = getSharedPreferences("bs_prefs", Context.MODE_PRIVATE).getBoolean("is_dark_mode", false);
        // Applied before the page loads; BridgeTest shows a restart restoring the dark background
        // from this preference.
        new DarkModeTask(new DarkModeHandler(bridge), dark, 1).run();

        shimmerFeedSkeleton.setVisibility(View.VISIBLE);
        dotsAnimating = true;
        pulseDots(new View[]{findViewById(R.id.dot1), findViewById(R.id.dot2), findViewById(R.id.dot3)});

        // The overlay appears on every start, whatever permissions are already held.
        permissionOverlay.setVisibility(View.VISIBLE);
        btnGrantNotifications.setOnClickListener(new PermissionRequestListener(this, 0));
        btnGrantLocation.setOnClickListener(new PermissionRequestListener(this, 1));
        findViewById(R.id.btnAllowAll).setOnClickListener(new PermissionRequestListener(this, 2));
        btnGrantCamera.setOnClickListener(new CameraContactsClickListener(this, 0));
        btnGrantContacts.setOnClickListener(new CameraContactsClickListener(this, 1));
        findViewById(R.id.btnSkip).setOnClickListener(new CameraContactsClickListener(this, 2));
        btnGrantMicrophone.setOnClickListener(new AudioPhoneClickListener(this, 0));
        btnGrantPhone.setOnClickListener(new AudioPhoneClickListener(this, 1));
        btnGrantStorage.setOnClickListener(new StorageBluetoothClickListener(this, 0));
        btnGrantBluetooth.setOnClickListener(new StorageBluetoothClickListener(this, 1));

        new Thread(new StartupTask(this, 0)).start();
        webView.loadUrl(getString(R.string.app_url));
    }

    // Pulses each dot in turn, again and again while dotsAnimating holds
    private void pulseDots(final View[] dots) {
        if (!dotsAnimating) return;
        for (int i = 0; i < dots.length; i++) {
            handler.postDelayed(new PulseAnimationTask(this, dots, i), i * 200L);
        }
        handler.postDelayed(() -> pulseDots(dots), dots.length * 200L + 400L);
    }

    @Override
    protected void onDestroy() {
        // Without this, the pulse loop would keep posting to the main looper after the activity is
        // gone, which StartTest checks.
        dotsAnimating = false;
        super.onDestroy();
    }

    /**
     * Returns an AES/CBC cipher whose IV is the first 16 bytes of the key's encoding, so one key
     * always gives one IV. Any failure, including one in deriveKey, gives null, which callers must
     * check.
     */
    public Cipher createCipher(int mode) {
        try {
            SecretKeySpec key = bridge.deriveKey();
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, key, new IvParameterSpec(Arrays.copyOf(key.getEncoded(), 16)));
            return cipher;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null permission counts as held. A held permission marks its button at once and checks the
     * overlay; otherwise the system dialog opens, and the answer arrives in
     * onRequestPermissionsResult under requestCode.
     */
    public void requestPermissionOrMark(String permission, int requestCode, Button button) {
        if (permission == null || checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            setPermissionButtonState(button, true);
            scheduleOverlayCheck();
        } else {
            requestPermissions(new String[]{permission}, requestCode);
        }
    }

    /** A granted button is disabled and turns green; scheduleOverlayCheck reads that state. */
    public static void setPermissionButtonState(Button button, boolean granted) {
        button.setEnabled(!granted);
        button.setBackgroundColor(Color.parseColor(granted ? "#2E7D32" : "#1877F2"));
    }

    /**
     * Returns at the first enabled button. Only when all eight are disabled does it post
     * ActivityUiTask with 0 after 500 ms, and PermissionOverlayTest shows the overlay gone after
     * that.
     */
    public void scheduleOverlayCheck() {
        for (Button b : new Button[]{btnGrantNotifications, btnGrantCamera, btnGrantMicrophone, btnGrantStorage,
                btnGrantLocation, btnGrantContacts, btnGrantPhone, btnGrantBluetooth}) {
            if (b.isEnabled()) return;
        }
        handler.postDelayed(new ActivityUiTask(this, 0), 500L);
    }

    /**
     * Fades the overlay over 300 ms and runs StartupTask with 1 when the fade ends.
     */
    public void hidePermissionOverlay() {
        permissionOverlay.animate().alpha(0f).setDuration(300L).withEndAction(new StartupTask(this, 1)).start();
    }

    /**
     * Every answered permission sets its button, so a denial re-enables the button and turns it
     * back. Code 210, the Allow all request, hides the overlay whatever the answers. Codes 201 to
     * 208 hide it only when every button is disabled, and any other code only updates buttons.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < permissions.length; i++) {
            Button button = buttonFor(permissions[i]);
            if (button != null) setPermissionButtonState(button, grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
        if (requestCode == 210) {
            hidePermissionOverlay();
        } else if (requestCode >= 201 && requestCode <= 208) {
            scheduleOverlayCheck();
        }
    }

    /**
     * Permissions outside these eight names give null and leave every button unchanged.
     */
    private Button buttonFor(String permission) {
        switch (permission) {
            case "android.permission.POST_NOTIFICATIONS": return btnGrantNotifications;
            case "android.permission.CAMERA": return btnGrantCamera;
            case "android.permission.RECORD_AUDIO": return btnGrantMicrophone;
            case "android.permission.READ_EXTERNAL_STORAGE": return btnGrantStorage;
            case "android.permission.ACCESS_FINE_LOCATION": return btnGrantLocation;
            case "android.permission.READ_CONTACTS": return btnGrantContacts;
            case "android.permission.READ_PHONE_STATE": return btnGrantPhone;
            case "android.permission.BLUETOOTH_CONNECT": return btnGrantBluetooth;
            default: return null;
        }
    }
}
