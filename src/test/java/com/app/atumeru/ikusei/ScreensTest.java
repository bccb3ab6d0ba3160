/*
 * Drives the zukan, detail, share, help and ending screens through MainActivity under Robolectric.
 * Each test seeds PrefDAO before launchMain, so the screens are built from that state. Clicks go
 * through performClick, and idle runs the main looper when a step waits on posted work or on
 * animation time. Assertions read MainActivity.base and the MainActivity and ContainerZukan
 * statics, which AppTest resets before each test.
 */
package com.app.atumeru.ikusei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.atumeru.ikusei.activities.ContainerZukan;
import com.app.atumeru.ikusei.activities.MainActivity;
import com.app.atumeru.ikusei.db.PrefDAO;
import com.app.atumeru.ikusei.db.Sound;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Zukan, detail, share buttons, help and ending. */
public class ScreensTest extends AppTest {
    /**
     * Application context; PrefDAO values written through it before launch are what the launched
     * activity reads.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Moves the main looper's clock forward by ms and runs everything due by then, so delayed
     * posts fire with no real waiting.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void zukanPagesRevealedAndLockedEntries() {
        // Three entries are unlocked, and entries 0 and 1 are marked seen and harvested twice
        // each. Entry 2 is unlocked but unseen, and entry 3 is still locked.
        PrefDAO.setPicoCount(app, 3);
        PrefDAO.setNewPico(app, 0);
        PrefDAO.setNewPico(app, 1);
        for (int i = 0; i < 2; i++) {
            PrefDAO.setGetPico(app, 0);
            PrefDAO.setGetPico(app, 1);
        }
        MainActivity main = launchMain();
        main.findViewById(R.id.zukan_button).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.container2).getVisibility());
        // Sixteen entries at four slots per page give four pages. Two seen of 16 is 12.5, which is
        // expected to show as 12%.
        assertEquals("1/4", text(MainActivity.base, R.id.pages));
        assertEquals("12%", text(MainActivity.base, R.id.percent));

        View c1 = main.findViewById(R.id.c1);
        assertEquals("ピッコム", text(c1, R.id.name));
        assertEquals(View.VISIBLE, c1.findViewById(R.id.desc).getVisibility());
        assertEquals("畑にいちばん多い、ふつうのピッコム。", text(c1, R.id.desc));
        // Slot c3 holds entry 2, which is unlocked but never seen, so its name is masked, its
        // description hidden and its hint line shown instead.
        View c3 = main.findViewById(R.id.c3);
        assertEquals("???", text(c3, R.id.name));
        assertEquals(View.INVISIBLE, c3.findViewById(R.id.desc).getVisibility());
        assertEquals("あと、ねむピッコムを1体収穫すると出現!", text(c3, R.id.desc2));
        // Slot c4 holds entry 3, past the unlocked count of 3, and its hint is expected to name
        // both of its requirements with their counts.
        assertEquals("あと、ピッコムを3体、???を2体収穫すると出現!", text(main.findViewById(R.id.c4), R.id.desc2));

        // Back from page 1 wraps to page 4. A next click right after it is expected to leave the
        // page alone.
        main.findViewById(R.id.back).performClick();
        assertEquals("4/4", text(MainActivity.base, R.id.pages));
        main.findViewById(R.id.next).performClick();
        assertEquals("4/4", text(MainActivity.base, R.id.pages));
        // After a second of looper time the pager takes clicks again, and next wraps from 4/4 to
        // 1/4.
        idle(1000);
        main.findViewById(R.id.next).performClick();
        assertEquals("1/4", text(MainActivity.base, R.id.pages));
    }

    /**
     * Opens the zukan, then the slot's collection button, and asserts the detail container is
     * shown before returning it.
     */
    private static View detail(MainActivity main, int slot) {
        main.findViewById(R.id.zukan_button).performClick();
        main.findViewById(slot).findViewById(R.id.collection).performClick();
        View container3 = main.findViewById(R.id.container3);
        assertEquals(View.VISIBLE, container3.getVisibility());
        return container3;
    }

    @Test
    public void detailShowsEntryAndClosesAndShares() {
        // Entry 0 is seen and harvested twice, so the detail's count reads 2.
        PrefDAO.setNewPico(app, 0);
        PrefDAO.setGetPico(app, 0);
        PrefDAO.setGetPico(app, 0);
        MainActivity main = launchMain();
        View more = detail(main, R.id.c1);
        assertEquals("No.1", text(more, R.id.no));
        assertEquals("ピッコム", text(more, R.id.name));
        assertEquals("畑にいちばん多い、ふつうのピッコム。", text(more, R.id.desc));
        assertEquals("2", text(more, R.id.count));
        assertTrue(ContainerZukan.moreShow);
        // Entry 0 is not the last entry, so opening its detail leaves the ending flag unset.
        assertFalse(MainActivity.ENDING);

        String link = app.getString(R.string.google_play_link_http);
        more.findViewById(R.id.facebook).performClick();
        Intent facebook = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals(String.format(app.getString(R.string.facebook_url), link,
                "「ピッコム」を捕まえた！" + app.getString(R.string.app_name)), facebook.getDataString());

        // No app answers ACTION_SEND text/plain here, so the Twitter button starts the web intent
        // through the application context, with the tweet URI-encoded.
        String tweet = "「ピッコム」を捕まえた！【" + app.getString(R.string.app_name) + "】 " + link + " #ようじょあつめ";
        more.findViewById(R.id.twitter).performClick();
        Intent browser = shadowOf((Application) app).getNextStartedActivity();
        assertEquals("com.android.browser", browser.getComponent().getPackageName());
        assertEquals("https://twitter.com/intent/tweet?text=" + Uri.encode(tweet), browser.getDataString());

        // Once a resolvable ACTION_SEND target is registered, the same button sends the text
        // straight to that activity instead of the browser.
        ResolveInfo twitterApp = new ResolveInfo();
        twitterApp.activityInfo = new ActivityInfo();
        twitterApp.activityInfo.packageName = "com.twitter.android";
        twitterApp.activityInfo.name = "com.twitter.android.Composer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), twitterApp);
        more.findViewById(R.id.twitter).performClick();
        Intent send = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.twitter.android.Composer", send.getComponent().getClassName());
        assertEquals(tweet, send.getStringExtra(Intent.EXTRA_TEXT));

        // Back hides the detail and clears moreShow.
        more.findViewById(R.id.back).performClick();
        assertEquals(View.INVISIBLE, more.getVisibility());
        assertFalse(ContainerZukan.moreShow);
    }

    @Test
    public void lastEntrysDetailLeadsToTheEnding() {
        // All 16 entries are unlocked and the last one is seen, with the zukan opened on page 4,
        // where slot c4 holds it.
        PrefDAO.setPicoCount(app, 16);
        PrefDAO.setNewPico(app, 15);
        MainActivity.ZUKAN_PAGE = 4;
        MainActivity main = launchMain();
        assertEquals("No.16", text(detail(main, R.id.c4), R.id.no));
        assertTrue(MainActivity.ENDING);

        // Taken before the click, so the first added child can be checked for a delay of at least
        // two seconds.
        long start = SystemClock.uptimeMillis();
        main.findViewById(R.id.harvest_button).performClick();
        assertFalse(MainActivity.ENDING);
        assertEquals(app.getString(R.string.url_finish), shadowOf((WebView) main.findViewById(R.id.web)).getLastLoadedUrl());
        assertTrue(Sound.bgm.getMP().isPlaying());

        // Counts the children added to and removed from container2 during the ending, and notes
        // when the first one arrives.
        ViewGroup container2 = main.findViewById(R.id.container2);
        long[] firstAdded = {0};
        int[] added = {0}, removed = {0};
        container2.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                if (added[0]++ == 0) firstAdded[0] = SystemClock.uptimeMillis();
            }

            public void onChildViewRemoved(View parent, View child) {
                removed[0]++;
            }
        });
        // In ten seconds of looper time, 200 children come and go and one child is left. The music
        // passes from bgm to dictionary.
        idle(10000);
        assertEquals(200, added[0]);
        assertTrue(firstAdded[0] >= start + 2000);
        assertEquals(200, removed[0]);
        assertEquals(1, container2.getChildCount());
        assertFalse(Sound.bgm.getMP().isPlaying());
        assertTrue(Sound.dictionary.getMP().isPlaying());
    }

    @Test
    public void helpSwitchAndVolume() {
        MainActivity main = launchMain();
        // An alarm is expected already, since the field schedules the notify alarm when it stops
        // being shown while notify is on and it has room.
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        main.findViewById(R.id.help_button).performClick();
        View base = MainActivity.base;
        assertEquals(app.getString(R.string.url_help), shadowOf((WebView) base.findViewById(R.id.desc_web)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, base.findViewById(R.id.switch_on).getVisibility());
        assertEquals(View.GONE, base.findViewById(R.id.switch_off).getVisibility());
        assertNotNull(shadowOf(am).getNextScheduledAlarm());

        // Turning the switch off stores notify false, swaps the switch images and cancels the
        // alarm. A second tap turns it back on.
        base.findViewById(R.id.switch_back2).performClick();
        assertFalse(PrefDAO.getNotify(app));
        assertEquals(View.INVISIBLE, base.findViewById(R.id.switch_on).getVisibility());
        assertEquals(View.VISIBLE, base.findViewById(R.id.switch_off).getVisibility());
        assertNull(shadowOf(am).getNextScheduledAlarm());
        base.findViewById(R.id.switch_back2).performClick();
        assertTrue(PrefDAO.getNotify(app));
        assertEquals(View.VISIBLE, base.findViewById(R.id.switch_on).getVisibility());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Progress 40 is stored as 40 and sets the music stream to 40% of its maximum, truncated.
        // With a maximum of 15, that is 6.
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        ((SeekBar) base.findViewById(R.id.seekbar)).setProgress(40);
        assertEquals(40f, PrefDAO.getSoundVolume(app), 0f);
        assertEquals((int) (max * 0.4f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
