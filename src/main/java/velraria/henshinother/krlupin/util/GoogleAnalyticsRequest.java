/*
 * Sends one screen-view hit named after the given page through the application's shared tracker.
 */
package velraria.henshinother.krlupin.util;

import android.app.Activity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GoogleAnalyticsRequest {

    public static void setRequestAnalytics(Activity activity, String namePage) {
        // The cast requires the activity's Application to be an AppController.
        Tracker t = ((AppController) activity.getApplication()).getTracker(
                AppController.TrackerName.APP_TRACKER);
        // Appending "" turns a null name into the text "null".
        t.setScreenName(namePage + "");
        t.send(new HitBuilders.AppViewBuilder().build());

        t.enableAdvertisingIdCollection(true);
    }
}
