/*
 * Click listener with three actions chosen by mode: 0 requests CAMERA with code 202 and the camera
 * button, 1 requests READ_CONTACTS with code 206 and the contacts button, and any other value
 * hides the permission overlay.
 */
package app.web;

import android.view.View;

import com.bangla.sathi.MainActivity;

public final class CameraContactsClickListener implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;

    public CameraContactsClickListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                MainActivity activity = this.activity;
                activity.requestPermissionOrMark("android.permission.CAMERA", 202, activity.btnGrantCamera);
                break;
            }
            case 1: {
                MainActivity activity = this.activity;
                activity.requestPermissionOrMark("android.permission.READ_CONTACTS", 206, activity.btnGrantContacts);
                break;
            }
            // Every mode other than 0 or 1 lands here, so this path closes the overlay without
            // requesting anything.
            default: {
                MainActivity activity = this.activity;
                activity.hidePermissionOverlay();
                break;
            }
        }
    }
}
