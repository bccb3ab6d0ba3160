/*
 * Exercises MainActivity's screen logic through clicks, key events and the activity lifecycle.
 * Results are read from the static STATE, ENDING and Sound fields, from PrefDAO and from
 * Robolectric's shadows. Each test starts from AppTest's reset, so boot counts and screen state
 * begin fresh.
 */
package com.app.atumeru.ikusei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.app.atumeru.ikusei.activities.EmptyActivity;
import com.app.atumeru.ikusei.activities.MainActivity;
import com.app.atumeru.ikusei.db.PrefDAO;
import com.app.atumeru.ikusei.db.Sound;
import com.app.atumeru.ikusei.view.PikkomuSurface;
import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import vc.oz.lib.GoogleAnalyticsTracking;

/** Review prompt, game tab, GoodAd button, keys and lifecycle, screen tracking. */
public class MainScreenTest extends AppTest {

    /**
     * Returns null unless the latest dialog is a showing AlertDialog, so assertNull means no
     * prompt is up.
     */
    private static AlertDialog reviewDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    private static void answer(int button) {
        reviewDialog().getButton(button).performClick();
        // Idling lets the click's dismissal run before the check that the dialog is gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(reviewDialog());
    }

    @Test
    public void reviewPromptFromThirdLaunch() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        launchMain();
        launchMain();
        // The first two launches count boots but show no prompt.
        assertNull(reviewDialog());
        assertEquals(2, PrefDAO.getBootCount(app));

        MainActivity main = launchMain();
        assertEquals(app.getString(R.string.review_request),
                shadowOf(reviewDialog()).getMessage().toString());
        assertEquals(3, PrefDAO.getBootCount(app));
        // Negative keeps AskReview set, so the fourth launch asks again; neutral clears it, so the
        // fifth launch shows nothing.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(PrefDAO.getAskReview(app));

        launchMain();
        answer(AlertDialog.BUTTON_NEUTRAL);
        assertFalse(PrefDAO.getAskReview(app));
        launchMain();
        assertNull(reviewDialog());

        // Setting AskReview again brings the prompt back on the sixth launch, where positive
        // clears it and opens the store link.
        PrefDAO.setAskReview(app, true);
        main = launchMain();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(PrefDAO.getAskReview(app));
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(app.getString(R.string.google_play_link), store.getDataString());
        assertEquals(6, PrefDAO.getBootCount(app));
    }

    @Test
    public void gameTabClosesInterstitialToPlayOrEnding() {
        MainActivity main = launchMain();
        main.findViewById(R.id.zukan_button).performClick();
        // The zukan button switches to STATE 1, and the harvest button returns to 0 with the field
        // rebuilt.
        assertEquals(1, MainActivity.STATE);

        main.findViewById(R.id.harvest_button).performClick();
        assertEquals(0, MainActivity.STATE);
        field(main);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.container2).getVisibility());

        // With ENDING set, the same button goes to the END state, shows the web view and clears
        // the flag.
        MainActivity.ENDING = true;
        main.findViewById(R.id.harvest_button).performClick();
        assertEquals(MainActivity.END, MainActivity.STATE);
        assertNotNull(main.findViewById(R.id.web));
        assertFalse(MainActivity.ENDING);
    }

    @Test
    public void goodAdButtonEmptiesScreenAndJumpsBackToPlay() {
        MainActivity main = launchMain();
        PikkomuSurface field = field(main);
        // Clearing earlier starts lets the next check see only the start caused by the ad button.
        shadowOf(main).clearNextStartedActivities();

        // The ad button moves to STATE 5, hides the field, starts MainActivity again and keeps bgm
        // playing.
        main.findViewById(R.id.ad_icon_right_up).performClick();
        assertEquals(5, MainActivity.STATE);
        assertEquals(View.INVISIBLE, field.getVisibility());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Sound.bgm.getMP().isPlaying());

        // Back on the loading dialog, then the ad button before the field is there.
        main.findViewById(R.id.zukan_button).performClick();
        main.findViewById(R.id.harvest_button).performClick();
        // Cancelling the loading dialog means the field is still loading when the ad button is
        // clicked.
        ShadowDialog.getLatestDialog().cancel();
        main.findViewById(R.id.ad_icon_right_up).performClick();
        assertEquals(5, MainActivity.STATE);
        // The field still arrives afterwards.
        field(main);
    }

    @Test
    public void keysAndLifecycle() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        field(main);
        // Back is consumed without finishing the activity.
        assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(main.isFinishing());

        assertTrue(Sound.bgm.getMP().isPlaying());
        MediaPlayer dictionary = Sound.dictionary.getMP();
        Sound.bgm.release();
        Sound.bgm.start();
        // Releasing and restarting bgm leaves the earlier dictionary player in END, its released
        // state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(dictionary).getState());
        controller.pause();
        assertFalse(Sound.bgm.getMP().isPlaying());
        PrefDAO.setSoundEnabled(main, false);
        controller.resume();
        // With sound disabled, resume leaves bgm stopped, and play returns 0 without playing get1.
        assertFalse(Sound.bgm.getMP().isPlaying());
        assertEquals(0, Sound.get1.play());
        assertFalse(shadowOf(Sound.SP).wasResourcePlayed(R.raw.get1));
        PrefDAO.setSoundEnabled(main, true);
        Sound.get1.play();
        assertTrue(shadowOf(Sound.SP).wasResourcePlayed(R.raw.get1));
        controller.pause().stop().destroy();
        // Destroying the activity clears Sound.bgm.
        assertNull(Sound.bgm);

        EmptyActivity empty = Robolectric.buildActivity(EmptyActivity.class).setup().get();
        shadowOf(empty).clearNextStartedActivities();
        // On EmptyActivity, back starts MainActivity instead of finishing.
        assertTrue(empty.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(MainActivity.class.getName(),
                shadowOf(empty).getNextStartedActivity().getComponent().getClassName());
        assertFalse(empty.isFinishing());
    }

    @Test
    public void oneTrackerPerName() {
        launchMain();
        // The cast needs the manifest's application class to be GoogleAnalyticsTracking.
        GoogleAnalyticsTracking app = (GoogleAnalyticsTracking) RuntimeEnvironment.getApplication();
        Tracker tracker = app.getTracker(GoogleAnalyticsTracking.TrackerName.GLOBAL_TRACKER);
        assertNotNull(tracker);
        // A second call returns the cached tracker.
        assertSame(tracker, app.getTracker(GoogleAnalyticsTracking.TrackerName.GLOBAL_TRACKER));
    }
}
