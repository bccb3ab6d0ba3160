/*
 * Follows the real start path. The manifest's launch intent names the first activity, which is
 * built by reflection, and the intent that activity starts is replayed into MainActivity by hand.
 * NATIVE graphics mode makes the decor view render real pixels for the saved image.
 */
package com.app.atumeru.ikusei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import com.app.atumeru.ikusei.activities.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: the manifest's launcher asks for the interstitial, which has no ad, so it
 * moves on to MainActivity's top screen with the play field. Writes target/screenshot.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest extends AppTest {

    @Test
    public void launcherOpensTopScreenWithField() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws if the launcher class is not an Activity.
        Activity launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        // Robolectric records the start instead of performing it, so MainActivity is built with
        // that intent below.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Waits for ContainerMain's loader thread to attach the field.
        View field = field(main);

        assertEquals(0, MainActivity.STATE);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.container2).getVisibility());
        for (int id : new int[] {R.id.background, R.id.harvest_button, R.id.zukan_button, R.id.help_button,
                R.id.ad_icon_right_up}) {
            // Each of these views must have received an image.
            assertNotNull(((ImageView) main.findViewById(id)).getDrawable());
        }
        // The bottom ad layout must hold exactly one child view.
        assertEquals(1, ((android.view.ViewGroup) main.findViewById(R.id.Layout_ad_wbv_bottom)).getChildCount());

        View root = main.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // FileOutputStream fails if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream(new File("target", "screenshot.png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(main.findViewById(R.id.pikkomu), field.getParent());
    }
}
