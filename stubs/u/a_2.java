// Stand-in for the support library's permission request helper (no registry serves it as a jar):
// hands the request to the Activity's own requestPermissions.
package u;

import android.app.Activity;

public final class a_2 {
    public static void b(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
