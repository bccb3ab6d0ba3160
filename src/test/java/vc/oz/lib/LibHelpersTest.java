/*
 * Calls the vc.oz.lib helpers directly: the comma-list and flag storage in PrefDAO, and the
 * scaling math in UtilScale and UtileReSizeBitmap. MainActivity.DISPLAY_SIZE is set by hand before
 * each calculation.
 */
package vc.oz.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import com.app.atumeru.ikusei.AppTest;
import com.app.atumeru.ikusei.activities.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules the vc.oz.lib helpers hold. */
public class LibHelpersTest extends AppTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void prefCommaListsReadFlagsAndOpenCount() {
        assertTrue(PrefDAO.getRireki(app).isEmpty());
        PrefDAO.setRireki(app, new ArrayList<>(Arrays.asList("a", "b")));
        assertEquals(Arrays.asList("a", "b"), PrefDAO.getRireki(app));
        PrefDAO.setOkiniiri(app, new ArrayList<>(Arrays.asList("x")));
        assertEquals(Arrays.asList("x"), PrefDAO.getOkiniiri(app));

        // Only 0 and 1 are read back, so the slot written with 2 keeps its 9. A key that was never
        // written leaves the array unchanged.
        PrefDAO.setReadTrue(app, "read", new int[] {1, 0, 2});
        int[] read = {9, 9, 9};
        PrefDAO.getReadTrue(app, "read", read);
        assertArrayEquals(new int[] {1, 0, 9}, read);
        PrefDAO.getReadTrue(app, "never_written", read);
        assertArrayEquals(new int[] {1, 0, 9}, read);

        // A call with 0 adds nothing, and two calls with 1 give a count of 2.
        PrefDAO.setOpenCount(app, "read", 0);
        assertEquals(0, PrefDAO.getOpenCount(app));
        PrefDAO.setOpenCount(app, "read", 1);
        PrefDAO.setOpenCount(app, "read", 1);
        assertEquals(2, PrefDAO.getOpenCount(app));
    }

    @Test
    public void scaleAndResizeFollowTheDisplay() {
        // This display is expected to give a scale of 0.5 on both axes: 301 becomes 150.5,
        // truncated to 150, and 100 becomes 50.
        MainActivity.DISPLAY_SIZE = new Point(540, 960);
        assertEquals(150, UtilScale.getScaraX(301));
        assertEquals(50, UtilScale.getScaraY(100));
        assertEquals(0.5f, UtilScale.getPointScaraF().x, 0f);

        MainActivity.DISPLAY_SIZE = new Point(1080, 1920);
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // Width is 1080 x 0.5 = 540, and height keeps the 2:1 aspect at 270. The offset is 0.1 x
        // 1080 = 108 and 0.2 x 1920 = 384, so the rect ends at 648, 654.
        assertEquals(new Rect(108, 384, 648, 654), UtileReSizeBitmap.rectReSize(b, 1080, 0.5f, new PointF(0.1f, 0.2f)));
        assertEquals(270, UtileReSizeBitmap.HightSize(b, 1080, 0.5f));
        Bitmap scaled = UtileReSizeBitmap.reScaledWidth(b, 1080, 0.5f);
        assertEquals(540, scaled.getWidth());
        assertEquals(270, scaled.getHeight());
        Bitmap tall = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        // A target width of 1 x 0.1 is expected to give a width of 1, not 0.
        assertEquals(1, UtileReSizeBitmap.reScaledWidth(tall, 1, 0.1f).getWidth());
    }
}
