/*
 * Click listener that issues permission requests through MainActivity, chosen by mode. Mode 0
 * requests notifications with code 201, and 1 requests fine location with code 205. Any other
 * value checks a fixed list of permissions and requests all the missing ones at once with code
 * 210; if none are missing, it hides the permission overlay straight away.
 */
package app.web;

import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import com.bangla.sathi.MainActivity;

import java.util.ArrayList;

public final class PermissionRequestListener implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;

    public PermissionRequestListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                MainActivity activity = this.activity;
                // Before API 33 notifications have no runtime permission, so null is passed in
                // place of a permission name.
                String permission = Build.VERSION.SDK_INT >= 33 ? "android.permission.POST_NOTIFICATIONS" : null;
                activity.requestPermissionOrMark(permission, 201, activity.btnGrantNotifications);
                break;
            }
            case 1: {
                MainActivity activity = this.activity;
                activity.requestPermissionOrMark("android.permission.ACCESS_FINE_LOCATION", 205, activity.btnGrantLocation);
                break;
            }
            default: {
                // Request every permission still missing; hide the overlay when none are left
                MainActivity ma = this.activity;
                ArrayList<String> denied = new ArrayList<>();
                int sdk = Build.VERSION.SDK_INT;

                // Permissions are collected in a fixed order, and the version checks limit
                // POST_NOTIFICATIONS to API 33 and up and READ_EXTERNAL_STORAGE to below 33.
                // Example: on API 34 with everything granted except camera and contacts, the list
                // becomes [CAMERA, READ_CONTACTS].
                if (sdk >= 33 && ma.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                    denied.add("android.permission.POST_NOTIFICATIONS");
                }
                if (ma.checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                    denied.add("android.permission.CAMERA");
                }
                if (ma.checkSelfPermission("android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
                    denied.add("android.permission.RECORD_AUDIO");
                }
                if (ma.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                    denied.add("android.permission.ACCESS_FINE_LOCATION");
                }
                if (ma.checkSelfPermission("android.permission.READ_CONTACTS") != PackageManager.PERMISSION_GRANTED) {
                    denied.add("android.permission.READ_CONTACTS");
                }
                if (ma.checkSelfPermission("android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
                    denied.add("android.permission.READ_PHONE_STATE");
                }
                if (sdk < 33 && ma.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    denied.add("android.permission.READ_EXTERNAL_STORAGE");
                }

                if (!denied.isEmpty()) {
                    // A single combined request shows each missing permission in turn, and the
                    // results return to the activity's permission callback under code 210.
                    ma.requestPermissions(denied.toArray(new String[0]), 210);
                } else {
                    // Nothing is missing, so there is nothing to ask and the overlay is closed at
                    // once.
                    ma.hidePermissionOverlay();
                }
                break;
            }
        }
    }
}
