// Plain stand-in for the push-notification SDK's entry point: it keeps the log levels,
// the application context and the app id that the app hands it, and sends nothing.
package com.onesignal;

import android.content.Context;

public final class OneSignal {
    public static int logCatLevel;
    public static int visualLogLevel;
    static Context context;
    static String appId;

    public static void initWithContext(Context appContext) {
        context = appContext;
    }

    /**
     * Only stores the id; in the OneSignal SDK, setAppId also starts the SDK's initialization for
     * that app.
     */
    public static void setAppId(String id) {
        appId = id;
    }
}
