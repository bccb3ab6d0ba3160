package com.app.atumeru.ikusei;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.LinearLayout;

import com.app.atumeru.ikusei.activities.ContainerZukan;
import com.app.atumeru.ikusei.activities.MainActivity;
import com.app.atumeru.ikusei.view.PikkomuSurface;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Runs each test on a fresh app: the statics the app keeps across screens are cleared, and the host
 * is told how to treat media so that MediaPlayer.create gives a player.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void resetApp() throws Exception {
        for (String name : new String[] {"mSettings", "mEditor"}) {
            Field f = vc.oz.lib.PrefDAO.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        MainActivity.ENDING = false;
        MainActivity.ZUKAN_PAGE = 1;
        ContainerZukan.moreShow = false;
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
    }

    public static MainActivity launchMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        field(main);
        return main;
    }

    /** The field, once ContainerMain's loader thread has handed it to the screen. */
    public static PikkomuSurface field(Activity main) {
        LinearLayout pikkomu = main.findViewById(R.id.pikkomu);
        waitFor(() -> pikkomu.getChildCount() > 0);
        return (PikkomuSurface) pikkomu.getChildAt(0);
    }

    /** Runs the main looper until the condition holds, while worker threads go on. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
