/*
 * Drives LupinHenshinActivity as a user would, clicking its gun, tunnel, car and logo views and
 * grid tiles. It checks images, button states, ads and the order of sounds. Time only moves when
 * idle is called, so each assertion falls at a known point of a sound chain or delay, where every
 * sound lasts LENGTH ms. Calling sounds.played() on its own drains earlier sounds, so the next
 * list holds only what came after.
 */
package velraria.henshinother.krlupin;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static velraria.henshinother.krlupin.Sounds.LENGTH;
import static velraria.henshinother.krlupin.Sounds.idle;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import velraria.henshinother.krlupin.util.AppController;

@RunWith(RobolectricTestRunner.class)
public class LupinHenshinActivityTest {

    Sounds sounds;
    ActivityController<LupinHenshinActivity> controller;
    LupinHenshinActivity activity;

    @Before
    public void launch() {
        // Must exist before buildActivity, so the media info and create listener cover every
        // player the activity makes.
        sounds = new Sounds();
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LupinHenshinActivity.class.getName(), launcher.getComponent().getClassName());
        controller = Robolectric.buildActivity(LupinHenshinActivity.class, launcher).setup();
        activity = controller.get();
    }

    View view(int id) {
        return activity.findViewById(id);
    }

    GridView grid() {
        return (GridView) view(R.id.lvGrid);
    }

    /**
     * Reads back the resource id an ImageView's drawable was made from, so images compare as
     * R.drawable ids.
     */
    int image(int id) {
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    void assertButtonsEnabled(boolean enabled) {
        assertEquals(enabled, view(R.id.btn_gun).isEnabled());
        assertEquals(enabled, view(R.id.btn_tunel).isEnabled());
    }

    /**
     * Runs the first gun press through its two intro sounds, which end within 500 ms, then drains
     * them. This leaves the car button shown and both buttons enabled.
     */
    void intro() {
        view(R.id.btn_gun).performClick();
        idle(500);
        sounds.played();
    }

    /** Picks a car from the grid and lets its insert chain end. */
    void insert(int car) {
        view(R.id.btn_car).performClick();
        grid().performItemClick(null, car, car);
        // 2000 ms covers an insert chain into an empty slot; changing cars needs LENGTH more for
        // out_car.
        idle(2000);
    }

    @Test
    public void startsAsTheLauncherDoes() {
        assertTrue(activity.getApplication() instanceof AppController);
        assertFalse(view(R.id.btn_tunel).isEnabled());
        assertEquals(View.GONE, view(R.id.btn_car).getVisibility());
        assertEquals(View.GONE, grid().getVisibility());
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("screen view sent: Lupin Gunner"));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler()
                instanceof LupinHenshinActivity.MyUncaughtExceptionHandler);
        // buildAds hides the banner; the stand-in's loaded ad, reported as the launch idles, shows it.
        assertEquals(View.VISIBLE, view(R.id.adView).getVisibility());
    }

    @Test
    public void firstGunPressPlaysTheIntroThenShowsTheCarButton() {
        view(R.id.btn_gun).performClick();
        assertEquals(R.drawable.im_tunel_click, image(R.id.im_gun));
        // At LENGTH the first sound is over, but the car button stays hidden until waiting_end
        // ends by 500 ms.
        idle(LENGTH);
        assertEquals(View.GONE, view(R.id.btn_car).getVisibility());
        idle(500 - LENGTH);
        assertEquals(R.drawable.im_tunel_normal, image(R.id.im_gun));
        assertEquals(asList("waiting_lupin", "waiting_end"), sounds.played());
        assertButtonsEnabled(true);
        assertEquals(View.VISIBLE, view(R.id.btn_car).getVisibility());
        // Once the intro ends, every player that was given a source must have been released.
        for (ShadowMediaPlayer player : sounds.players) {
            if (player.getSourceUri() != null) {
                assertEquals(State.END, player.getState());
            }
        }
    }

    @Test
    public void withNoCarTheTunnelFollowsTheLastGunStep() {
        intro();
        view(R.id.btn_gun).performClick();
        idle(LENGTH);
        view(R.id.btn_tunel).performClick();
        assertButtonsEnabled(false);
        assertEquals(R.drawable.im_tunel_small_click, image(R.id.im_tunel));
        // The buttons unlock after the one LENGTH of the tunnel sound, but the tunnel image takes
        // up to 500 ms more to return.
        idle(LENGTH);
        assertButtonsEnabled(true);
        idle(500);
        assertEquals(R.drawable.im_tunel_small_normal, image(R.id.im_tunel));
        view(R.id.btn_gun).performClick();
        idle(LENGTH);
        view(R.id.btn_tunel).performClick();
        idle(LENGTH);
        view(R.id.btn_gun).performClick();
        // Traced: the first gun press plays gun and its tunnel plays gun_efect. The second pair is
        // break_lupin and break_efect, and the third press is back at gun.
        assertEquals(asList("gun", "gun_efect", "break_lupin", "break_efect", "gun"), sounds.played());
    }

    @Test
    public void pickingLupinBladeInsertsItAndPlaysItsVoiceChain() {
        intro();
        view(R.id.btn_car).performClick();
        assertEquals(5, grid().getAdapter().getCount());
        View tile = grid().getAdapter().getView(3, null, grid());
        assertEquals("Next", ((TextView) tile.findViewById(R.id.tv_grid)).getText().toString());
        // Position 0 closes the grid and locks every button while insert_car plays. Only the 2000
        // ms chain of three tune sounds gives the buttons back.
        grid().performItemClick(null, 0, 0);
        assertEquals(View.GONE, grid().getVisibility());
        assertFalse(view(R.id.btn_car).isEnabled());
        assertButtonsEnabled(false);
        assertEquals(R.drawable.im_in_lupin_blade, image(R.id.im_car));
        assertEquals(asList("insert_car"), sounds.played());
        idle(2000);
        assertEquals(asList("tune", "tune_lupin_blade", "tune_lupin_blade_efect"), sounds.played());
        assertEquals(R.drawable.im_in_lupin_no_blade, image(R.id.im_car));
        assertEquals(View.VISIBLE, view(R.id.im_blade).getVisibility());
        assertTrue(view(R.id.btn_car).isEnabled());
        assertButtonsEnabled(true);
    }

    @Test
    public void changingCarTakesThePreviousOneOutFirst() {
        intro();
        insert(0);
        sounds.played();
        view(R.id.btn_car).performClick();
        // With a car in, a new pick first plays only out_car. Meanwhile the old car's image stays,
        // im_blade hides and btn_car shows the new car's icon.
        grid().performItemClick(null, 1, 1);
        assertEquals(R.drawable.ic_car_drive, image(R.id.btn_car));
        assertEquals(R.drawable.im_in_lupin_blade, image(R.id.im_car));
        assertEquals(View.GONE, view(R.id.im_blade).getVisibility());
        assertEquals(asList("out_car"), sounds.played());
        // LENGTH for out_car, plus 2000 for the chain of position 1: insert_car, in_drive, system
        // and in_end_efect.
        idle(LENGTH + 2000);
        assertEquals(asList("insert_car", "in_drive", "system", "in_end_efect"), sounds.played());
        assertEquals(R.drawable.im_in_drive, image(R.id.im_car));
        assertButtonsEnabled(true);
    }

    @Test
    public void lupinBladeGunStepsEndInTheUltimateStrush() {
        intro();
        insert(0);
        sounds.played();
        for (int step = 0; step < 2; step++) {
            view(R.id.btn_gun).performClick();
            idle(LENGTH);
            view(R.id.btn_tunel).performClick();
            idle(LENGTH);
        }
        assertEquals(asList("gun", "gun_efect", "blade", "blade_efect"), sounds.played());
        view(R.id.btn_gun).performClick();
        assertFalse(view(R.id.btn_gun).isEnabled());
        // 2.5 LENGTH lets ultimate_lupin_2 end and waiting_ulitimate play twice, so the wait sound
        // repeats with the gun locked and only the tunnel open.
        idle(2 * LENGTH + LENGTH / 2);
        assertFalse(view(R.id.btn_gun).isEnabled());
        assertTrue(view(R.id.btn_tunel).isEnabled());
        assertEquals(asList("ultimate_lupin_2", "waiting_ulitimate", "waiting_ulitimate"), sounds.played());
        // The tunnel plays lupin_strush and, LENGTH later, lupin_strush_efect, with both buttons
        // locked until that ends. The next gun press starts over at gun.
        view(R.id.btn_tunel).performClick();
        idle(LENGTH);
        assertButtonsEnabled(false);
        idle(LENGTH);
        assertButtonsEnabled(true);
        view(R.id.btn_gun).performClick();
        assertEquals(asList("lupin_strush", "lupin_strush_efect", "gun"), sounds.played());
    }

    @Test
    public void otherCarTunnelPlaysItsGunEffectWithTheButtonsLocked() {
        intro();
        // With position 2 in, the tunnel plays in_other_gun_efect after gun, with both buttons
        // locked for its LENGTH.
        insert(2);
        sounds.played();
        view(R.id.btn_gun).performClick();
        idle(LENGTH);
        view(R.id.btn_tunel).performClick();
        assertButtonsEnabled(false);
        idle(LENGTH);
        assertButtonsEnabled(true);
        assertEquals(asList("gun", "in_other_gun_efect"), sounds.played());
    }

    @Test
    public void interstitialComesTenSecondsAfterAnInsertUnlessTheGridOpens() {
        intro();
        insert(1);
        idle(9000);
        // Opening the grid 9000 ms after the insert chain ends cancels the pending interstitial,
        // and 2000 ms more still log nothing.
        view(R.id.btn_car).performClick();
        idle(2000);
        assertTrue(ShadowLog.getLogsForTag("AdBuddiz").isEmpty());
        grid().performItemClick(null, 3, 3);
        // Every AdBuddiz call, the publisher key included, comes only when the interstitial is
        // due, since the log was empty until then.
        idle(LENGTH + 2000 + 10000);
        assertEquals("publisher key set: " + activity.getString(R.string.adbuddiz_id),
                ShadowLog.getLogsForTag("AdBuddiz").get(0).msg);
        assertTrue(ShadowLog.getLogsForTag("AdBuddiz").get(2).msg.startsWith("interstitial shown"));
    }

    @Test
    public void backClosesTheGridFirstThenStopsTheSoundsAndLeaves() {
        intro();
        view(R.id.btn_car).performClick();
        // With the grid open, back only hides it and the activity stays.
        activity.onBackPressed();
        assertEquals(View.GONE, grid().getVisibility());
        assertFalse(activity.isFinishing());
        insert(4);
        view(R.id.btn_gun).performClick();
        ShadowMediaPlayer gun = sounds.players.get(sounds.players.size() - 1);
        assertEquals(State.STARTED, gun.getState());
        // This back finishes the activity, releases the gun player still playing and leaves no
        // interstitial 10000 ms later.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(State.END, gun.getState());
        idle(10000);
        assertTrue(ShadowLog.getLogsForTag("AdBuddiz").isEmpty());
    }

    @Test
    public void logoResetsTheScreenAndTheNextGunPressPlaysTheIntroAgain() {
        intro();
        insert(0);
        // The logo returns the screen to its launch state, so the next gun press plays
        // waiting_lupin as the very first press did.
        view(R.id.iv_logo).performClick();
        assertFalse(view(R.id.btn_tunel).isEnabled());
        assertEquals(View.GONE, view(R.id.btn_car).getVisibility());
        assertEquals(View.GONE, view(R.id.im_car).getVisibility());
        sounds.played();
        view(R.id.btn_gun).performClick();
        assertEquals(asList("waiting_lupin"), sounds.played());
    }

    @Test
    public void logoDuringAnInsertStopsItsChainAndItsInterstitial() {
        intro();
        view(R.id.btn_car).performClick();
        grid().performItemClick(null, 1, 1);
        // 1000 + LENGTH/2 falls inside in_drive, the second sound of the position-1 chain, so the
        // logo cuts the chain mid-way.
        idle(1000 + LENGTH / 2);
        assertEquals(asList("insert_car", "in_drive"), sounds.played());
        view(R.id.iv_logo).performClick();
        idle(15000);
        assertEquals(asList(), sounds.played());
        assertFalse(view(R.id.btn_tunel).isEnabled());
        assertTrue(ShadowLog.getLogsForTag("AdBuddiz").isEmpty());
    }

    @Test
    public void destroyingTheScreenStopsItsSoundsAndWhatIsPending() {
        intro();
        view(R.id.btn_car).performClick();
        grid().performItemClick(null, 1, 1);
        // Right after the pick only insert_car has played. Teardown releases its player and drops
        // the pending chain and interstitial.
        controller.pause().stop().destroy();
        idle(15000);
        assertEquals(asList("insert_car"), sounds.played());
        assertEquals(State.END, sounds.players.get(sounds.players.size() - 1).getState());
        assertTrue(ShadowLog.getLogsForTag("AdBuddiz").isEmpty());
    }

    @Test
    public void aCrashIsHandedOnToTheDefaultHandler() {
        UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handed = new ArrayList<Throwable>();
        // Stands in as the previous default, and the handler the activity installs during setup
        // must pass the crash on to it unchanged.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handed.add(ex));
        try {
            Robolectric.buildActivity(LupinHenshinActivity.class).setup();
            Throwable crash = new IllegalStateException("crash");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(asList(crash), handed);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void shareOffersTheTextThroughAChooser() {
        view(R.id.rl_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Lupin Gunner Henshin", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Check out ~ Lupin Gunner Henshin ~ download and visit to http://beltstudio.example",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void finishAllFinishesEveryGunnerScreen() {
        // Called on the class with no reference, yet the activity from launch() ends up finishing.
        LupinHenshinActivity.finishAll();
        assertTrue(activity.isFinishing());
    }
}
