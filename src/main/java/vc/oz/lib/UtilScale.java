/*
 * Converts sizes laid out for a 1080x1920 design into the current screen size held in
 * MainActivity.DISPLAY_SIZE, which must be set before any call. Each method recomputes the factors
 * from DISPLAY_SIZE, so a changed display size takes effect at the next call.
 */
package vc.oz.lib;

import android.graphics.PointF;

import com.app.atumeru.ikusei.activities.MainActivity;

public class UtilScale {
    public static final String TAG = "UtilScale";

    public static final float baseSizeX = 1080;
    public static final float baseSizeY = 1920;

    private static  PointF dispScaleF;

    public static  int getScaraX(int size) {
        dispScaleF = new PointF(MainActivity.DISPLAY_SIZE.x/baseSizeX,MainActivity.DISPLAY_SIZE.y/baseSizeY);
        // E.g. on a 720-wide screen the factor is 720/1080 ≈ 0.667, so getScaraX(300) returns 200.
        // The int cast truncates any fraction.
        return (int) (size * dispScaleF.x);
    }

    public static  int getScaraY(int size) {
        dispScaleF = new PointF(MainActivity.DISPLAY_SIZE.x / baseSizeX, MainActivity.DISPLAY_SIZE.y / baseSizeY);
        return (int) (size * dispScaleF.y);
    }
    public static  float getScaraFX(int size) {
        dispScaleF = new PointF(MainActivity.DISPLAY_SIZE.x / baseSizeX, MainActivity.DISPLAY_SIZE.y / baseSizeY);
        return size * dispScaleF.x;
    }
    public static  float getScaraFY(int size) {
        dispScaleF = new PointF(MainActivity.DISPLAY_SIZE.x / baseSizeX, MainActivity.DISPLAY_SIZE.y / baseSizeY);
        return size * dispScaleF.y;
    }

    /**
     * A new PointF is built on every call, so a point returned earlier is not changed by later
     * calls.
     */
    public static  PointF getPointScaraF() {
        dispScaleF = new PointF(MainActivity.DISPLAY_SIZE.x/baseSizeX,MainActivity.DISPLAY_SIZE.y/baseSizeY);
        return dispScaleF;
    }

    /**
     * 補正値を返す
     */
    public static float getAspectRevision(float DispWH) {
        float baseAspect = 0.5625f;    // 9:16
        float aspect = (float) MainActivity.DISPLAY_SIZE.x / MainActivity.DISPLAY_SIZE.y;
        float revision = baseAspect / aspect;
        // E.g. a 1080x2160 screen has aspect 0.5, so revision is 0.5625/0.5 = 1.125 and an input
        // of 100 becomes about 88.9. A 9:16 screen returns the input unchanged.
        return DispWH / revision;
    }

}
