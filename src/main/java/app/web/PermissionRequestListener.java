package app.web;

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
                String str = Build.VERSION.SDK_INT >= 33 ? "android.permission.POST_NOTIFICATIONS" : null;
                activity.requestPermissionOrMark(str, 201, activity.btnGrantNotifications);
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

                if (sdk >= 33 && v.a_2.a(ma, "android.permission.POST_NOTIFICATIONS") != 0) {
                    denied.add("android.permission.POST_NOTIFICATIONS");
                }
                if (v.a_2.a(ma, "android.permission.CAMERA") != 0) {
                    denied.add("android.permission.CAMERA");
                }
                if (v.a_2.a(ma, "android.permission.RECORD_AUDIO") != 0) {
                    denied.add("android.permission.RECORD_AUDIO");
                }
                if (v.a_2.a(ma, "android.permission.ACCESS_FINE_LOCATION") != 0) {
                    denied.add("android.permission.ACCESS_FINE_LOCATION");
                }
                if (v.a_2.a(ma, "android.permission.READ_CONTACTS") != 0) {
                    denied.add("android.permission.READ_CONTACTS");
                }
                if (v.a_2.a(ma, "android.permission.READ_PHONE_STATE") != 0) {
                    denied.add("android.permission.READ_PHONE_STATE");
                }
                if (sdk < 33 && v.a_2.a(ma, "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                    denied.add("android.permission.READ_EXTERNAL_STORAGE");
                }

                if (!denied.isEmpty()) {
                    u.a_2.b(ma, (String[]) denied.toArray(new String[0]), 210);
                } else {
                    ma.hidePermissionOverlay();
                }
                break;
            }
        }
    }
}
