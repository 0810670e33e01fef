/*
 * Click listener for the storage button (mode 0) and the Bluetooth button (any other mode). It
 * asks MainActivity for the permission only when the running API level has it as a runtime
 * permission. Otherwise it marks the button as granted with setPermissionButtonState and calls
 * scheduleOverlayCheck, so the overlay state is checked again without any system dialog.
 */
package app.web;

import android.os.Build;
import android.view.View;

import com.bangla.sathi.MainActivity;

public final class StorageBluetoothClickListener implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;

    public StorageBluetoothClickListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                MainActivity activity = this.activity;
                // Storage permission is not requested on API 33+
                if (Build.VERSION.SDK_INT >= 33) {
                    // With nothing to request, the button is marked done directly, and the overlay
                    // check is scheduled just as after a real request.
                    MainActivity.setPermissionButtonState(activity.btnGrantStorage, true);
                    activity.scheduleOverlayCheck();
                } else {
                    activity.requestPermissionOrMark("android.permission.READ_EXTERNAL_STORAGE", 204, activity.btnGrantStorage);
                }
                break;
            }
            default: {
                MainActivity activity = this.activity;
                // BLUETOOTH_CONNECT only exists as a runtime permission from API 31
                if (Build.VERSION.SDK_INT >= 31) {
                    // From API 31 onward the request goes out with code 208 and the Bluetooth
                    // button.
                    activity.requestPermissionOrMark("android.permission.BLUETOOTH_CONNECT", 208, activity.btnGrantBluetooth);
                } else {
                    MainActivity.setPermissionButtonState(activity.btnGrantBluetooth, true);
                    activity.scheduleOverlayCheck();
                }
                break;
            }
        }
    }
}
