/* Stand-in for the i-mobile ad SDK (not served by any registry): registers and shows no ads. */
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.view.ViewGroup;

public class ImobileSdkAd {

    public static void registerSpotInline(Activity activity, String publisherId, String mediaId, String spotId) {
    }

    public static void registerSpotFullScreen(Activity activity, String publisherId, String mediaId, String spotId) {
    }

    public static void start(String spotId) {
    }

    public static void showAd(Activity activity, String spotId, ViewGroup layout, ImobileIconParams params) {
    }

    public static void activityDestory() {
    }
}
