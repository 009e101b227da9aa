// Stand-in for the Google Analytics tracker: no network work. Each hit that would go out is
// written to the log with the screen name it carries.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i("Tracker", "screen view sent: " + screenName + " " + hit);
    }

    /**
     * Ignored here, unlike Analytics, which then collects the advertising ID.
     */
    public void enableAdvertisingIdCollection(boolean enabled) {
    }
}
