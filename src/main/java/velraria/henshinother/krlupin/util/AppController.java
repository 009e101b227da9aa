/*
 * Acts as the app's Application and caches one Tracker per TrackerName. getTracker is
 * synchronized, so two callers asking at once for a missing key still share one Tracker.
 */
package velraria.henshinother.krlupin.util;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The app's Application. It keeps one analytics Tracker per tracker name, made on first use.
 */
public class AppController extends Application {

    public enum TrackerName {
        APP_TRACKER
    }

    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            mTrackers.put(trackerId, new Tracker());
        }
        return mTrackers.get(trackerId);
    }
}
