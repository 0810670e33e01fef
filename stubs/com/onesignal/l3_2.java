// Plain stand-in for the push-notification SDK's entry point: it keeps the log levels,
// the application context and the app id that the app hands it, and sends nothing.
package com.onesignal;

import android.content.Context;

public final class l3_2 {
    public static int g;
    public static int f;
    static Context context;
    static String appId;

    public static void y(Context appContext) {
        context = appContext;
    }

    public static void O(String id) {
        appId = id;
    }
}
