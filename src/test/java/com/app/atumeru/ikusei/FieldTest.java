/*
 * Drives PikkomuSurface through MainActivity and checks the effects in the database, PrefDAO, the
 * sound shadows, and the alarm and notification shadows. Time is simulated by moving PrefDAO's
 * HomeTime back rather than advancing the clock. play returns to the field screen so that its
 * growth runs again.
 */
package com.app.atumeru.ikusei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.MotionEvent;

import com.app.atumeru.ikusei.activities.MainActivity;
import com.app.atumeru.ikusei.db.DB;
import com.app.atumeru.ikusei.db.PrefDAO;
import com.app.atumeru.ikusei.db.Sound;
import com.app.atumeru.ikusei.services.NotifyService;
import com.app.atumeru.ikusei.view.PikkomuSurface;
import com.myemlope.Util;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

/** The field: growth and persistence, harvest, and the notification. */
public class FieldTest extends AppTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Reads the rows saved in pikkomu_list, so each check sees what save wrote.
     */
    private int rows() {
        Cursor c = new DB(app).select_pikkomu_list00();
        int n = c.getCount();
        c.close();
        return n;
    }

    private void moveHomeTimeBack(double intervals) {
        PrefDAO.setHomeTime(app, PrefDAO.getHomeTime(app) - (long) (intervals * PikkomuSurface.GROW_INTERVAL));
    }

    private static void play(MainActivity main) {
        main.findViewById(R.id.harvest_button).performClick();
        field(main);
    }

    @Test
    public void fieldGrowsOverTimeAndIsKept() {
        MainActivity main = launchMain();
        // The first growth only records HomeTime, because it was zero, and adds nothing.
        assertEquals(0, rows());
        long home = PrefDAO.getHomeTime(app);
        assertTrue(home != 0);

        moveHomeTimeBack(3.5);
        play(main);
        // 3.5 intervals plus a few elapsed milliseconds floor to 3 pikkomu, and HomeTime advances
        // exactly three intervals, leaving it half an interval before its first value.
        assertEquals(3, rows());
        assertEquals(home - PikkomuSurface.GROW_INTERVAL / 2, PrefDAO.getHomeTime(app));

        moveHomeTimeBack(1);
        // Advancing the looper one second runs the field's tick, whose grow finds one whole
        // interval and adds the fourth pikkomu.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(4, rows());

        moveHomeTimeBack(100);
        play(main);
        // Over 100 intervals are due, but only 6 spaces remain, so the field stops at MAX_PIKKOMU.
        assertEquals(PikkomuSurface.MAX_PIKKOMU, rows());

        launchMain();
        assertEquals(PikkomuSurface.MAX_PIKKOMU, rows());
    }

    private static void touch(PikkomuSurface field, float gridX, float gridY) {
        float scale = Util.getScaleSize(field.getContext());
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, gridX * scale, gridY * scale, 0));
    }

    @Test
    public void touchHarvestsAndUnlocksByTheEntrysNeeds() {
        // A HomeTime far in the future keeps now minus HomeTime negative, so grow adds nothing and
        // only the three rows below are on the field.
        PrefDAO.setHomeTime(app, Long.MAX_VALUE / 2);
        DB db = new DB(app);
        db.insert_pikkomu_list(0, 40f, 300f);
        db.insert_pikkomu_list(0, 300f, 300f);
        db.insert_pikkomu_list(2, 40f, 600f);
        db.close();
        // entry No.4 needs 5 of No.1 and 2 of No.3
        PrefDAO.setPicoCount(app, 3);
        for (int i = 0; i < 3; i++) PrefDAO.setGetPico(app, 0);
        PrefDAO.setGetPico(app, 2);
        PrefDAO.setNewPico(app, 2);
        PikkomuSurface field = field(launchMain());

        touch(field, 200, 200);
        assertEquals(3, rows());
        touch(field, 50, 310);
        assertEquals(2, rows());
        // The first touch on an entry 0 raises its harvests to 4, marks it new-seen and starts
        // new_get, while get1 or get2 is picked at random.
        assertEquals(4, PrefDAO.getGetPico(app, 0));
        assertEquals(1, PrefDAO.getNewPico(app, 0));
        assertTrue(Sound.new_get.getMP().isPlaying());
        assertTrue(shadowOf(Sound.SP).wasResourcePlayed(R.raw.get1) || shadowOf(Sound.SP).wasResourcePlayed(R.raw.get2));

        touch(field, 310, 310);
        assertEquals(5, PrefDAO.getGetPico(app, 0));
        // Entry 0 now has 5 harvests but entry 2 has only 1, so the unlock count stays at 3.
        assertEquals(3, PrefDAO.getPicoCount(app));

        Sound.new_get.stop();
        touch(field, 50, 610);
        assertEquals(0, rows());
        assertEquals(2, PrefDAO.getGetPico(app, 2));
        // Entry 2 was already seen, so new_get is not started again after the stop.
        assertFalse(Sound.new_get.getMP().isPlaying());
        // Entry 2's second harvest meets the remaining need and raises the unlock count to 4.
        assertEquals(4, PrefDAO.getPicoCount(app));
    }

    @Test
    public void leavingTheFieldSetsTheNotificationAlarm() {
        MainActivity main = launchMain();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        main.findViewById(R.id.zukan_button).performClick();
        // Leaving for the zukan screen with an empty field sets the alarm 10 intervals past
        // HomeTime.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        assertEquals(PrefDAO.getHomeTime(app) + PikkomuSurface.MAX_PIKKOMU * PikkomuSurface.GROW_INTERVAL,
                alarm.getTriggerAtMs());
        Intent service = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotifyService.class.getName(), service.getComponent().getClassName());
        assertEquals("0", service.getDataString());

        play(main);
        assertNull(shadowOf(am).getNextScheduledAlarm());

        PrefDAO.setNotify(app, false);
        main.findViewById(R.id.help_button).performClick();
        // With notify off, leaving the field sets no alarm.
        assertNull(shadowOf(am).getNextScheduledAlarm());

        // Starting NotifyService directly checks the notification it posts under id 0, and that
        // the service stops itself.
        ServiceController<NotifyService> controller = Robolectric.buildService(NotifyService.class).create().startCommand(0, 1);
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals(app.getString(R.string.notification_text_title), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.notification_text_eventinfo), n.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
