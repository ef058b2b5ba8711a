// Stand-in for the Microsoft AppCenter SDK class com.microsoft.appcenter.analytics.Analytics, written
// for this project because the SDK cannot run here. It is not the SDK itself.
package com.microsoft.appcenter.analytics;

/** Only its .class is passed to AppCenter.start; it does nothing. */
public final class Analytics {
    private Analytics() {
    }
}
