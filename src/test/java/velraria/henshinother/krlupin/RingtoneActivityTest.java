/*
 * Goes from the main screen's ringtone button to RingtoneActivity through the intent it starts. It
 * then checks the grid's 25 names against DataCollection and the reuse of tiles. It also checks
 * that a second tap releases the first player while the new one plays.
 */
package velraria.henshinother.krlupin;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import velraria.henshinother.krlupin.util.DataCollection;

@RunWith(RobolectricTestRunner.class)
public class RingtoneActivityTest {

    @Test
    public void ringtoneButtonOpensTheGridAndATapPlaysItsSound() {
        // Made before either activity, so every player both screens create is recorded.
        Sounds sounds = new Sounds();
        LupinHenshinActivity main = Robolectric.buildActivity(LupinHenshinActivity.class).setup().get();
        main.findViewById(R.id.rl_ringtone).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RingtoneActivity.class.getName(), intent.getComponent().getClassName());

        RingtoneActivity ringtone = Robolectric.buildActivity(RingtoneActivity.class, intent).setup().get();
        GridView grid = ringtone.findViewById(R.id.gv_ringtone);
        assertEquals(25, grid.getAdapter().getCount());
        for (int i = 0; i < 25; i++) {
            TextView name = grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_grid);
            assertEquals(DataCollection.nameRingtone[i], name.getText().toString());
        }

        View tile = grid.getAdapter().getView(0, null, grid);
        // Passing tile back as the recycled view must return the same object, and binding position
        // 19 relabels it Viral.
        assertEquals(tile, grid.getAdapter().getView(19, tile, grid));
        assertEquals("Viral", ((TextView) tile.findViewById(R.id.tv_grid)).getText().toString());

        sounds.played();
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 17, 17);
        // Positions 0 and 17 map to the raw sounds blade and in_drive.
        assertEquals(asList("blade", "in_drive"), sounds.played());
        // The last two players: the first was released by the second tap, and the second is still
        // playing.
        int first = sounds.players.size() - 2;
        assertEquals(State.END, sounds.players.get(first).getState());
        assertEquals(State.STARTED, sounds.players.get(first + 1).getState());
    }
}
