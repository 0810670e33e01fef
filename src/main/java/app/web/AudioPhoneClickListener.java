/*
 * Click listener that asks MainActivity for one runtime permission, chosen by mode: 0 requests
 * RECORD_AUDIO with request code 203 and the microphone button, and any other value requests
 * READ_PHONE_STATE with code 207 and the phone button.
 */
package app.web;

import android.view.View;

import com.bangla.sathi.MainActivity;

public final class AudioPhoneClickListener implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;

    public AudioPhoneClickListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                MainActivity activity = this.activity;
                activity.requestPermissionOrMark("android.permission.RECORD_AUDIO", 203, activity.btnGrantMicrophone);
                break;
            }
            default: {
                MainActivity activity = this.activity;
                activity.requestPermissionOrMark("android.permission.READ_PHONE_STATE", 207, activity.btnGrantPhone);
                break;
            }
        }
    }
}
