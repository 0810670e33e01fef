// Stand-in for the support library's permission check (no registry serves it as a jar):
// asks the Context itself whether the app holds the permission.
package v;

import android.content.Context;
import android.content.pm.PackageManager;

public final class a_2 {
    /** 0 when the app holds the permission, else -1. */
    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED ? 0 : -1;
    }
}
