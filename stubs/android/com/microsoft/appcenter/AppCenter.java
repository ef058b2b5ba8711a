// Stand-in for the Microsoft AppCenter SDK class com.microsoft.appcenter.AppCenter, written for this
// project because the SDK cannot run here. It is not the SDK itself.
package com.microsoft.appcenter;

import android.app.Application;

/** Analytics/crash reporting is not rebuilt here: starting AppCenter does nothing. */
public final class AppCenter {
    private AppCenter() {
    }

    public static void start(Application application, String appSecret, Class<?>... services) {
    }
}
