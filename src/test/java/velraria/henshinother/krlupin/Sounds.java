/*
 * Sets ShadowMediaPlayer's static media info provider and create listener, so each new Sounds
 * replaces those of the one before. It turns each recorded player's source URI back into a raw
 * resource name.
 */
package velraria.henshinother.krlupin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The tests' MediaPlayer set-up: every sound lasts LENGTH ms, and each player the app makes is
 * kept, so that what it played can be read by raw name.
 */
final class Sounds {

    static final int LENGTH = 100;

    final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
    private int read = 0;

    Sounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(LENGTH, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** The raw names of the sounds given to players since the last call, in order. */
    List<String> played() {
        List<String> names = new ArrayList<String>();
        // read persists between calls, so each player is reported once. Players never given a
        // source are skipped but still counted as read.
        for (; read < players.size(); read++) {
            if (players.get(read).getSourceUri() != null) {
                int id = Integer.parseInt(players.get(read).getSourceUri().getLastPathSegment());
                names.add(RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
            }
        }
        return names;
    }

    /** Lets the main loop run for the given time: sound completions, delays, animations. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
