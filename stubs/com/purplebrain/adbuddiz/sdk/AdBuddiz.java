// Stand-in for the AdBuddiz interstitial SDK: no network work and no ad. Each call that would
// reach the service is written to the log.
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;
import android.util.Log;

public class AdBuddiz {

    private static final String TAG = "AdBuddiz";

    private static AdBuddizLogLevel logLevel;

    public static void setLogLevel(AdBuddizLogLevel level) {
        logLevel = level;
    }

    public static void setPublisherKey(String publisherKey) {
        Log.i(TAG, "publisher key set: " + publisherKey);
    }

    public static void cacheAds(Activity activity) {
        Log.i(TAG, "ads cached (log level " + logLevel + ")");
    }

    /**
     * Logs every call, while the AdBuddiz SDK shows an ad only when one is ready.
     */
    public static void showAd(Activity activity) {
        Log.i(TAG, "interstitial shown over " + activity.getClass().getSimpleName());
    }

    public static void onDestroy() {
    }
}
