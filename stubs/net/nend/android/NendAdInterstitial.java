/*
 * Stand-in for the nend interstitial ad SDK (not served by any registry). No ad can be had here:
 * showAd has nothing to show and reports CLOSE to the listener at once; loading and dismissing do
 * nothing.
 */
package net.nend.android;

import android.app.Activity;
import android.content.Context;

public class NendAdInterstitial {

    public enum NendAdInterstitialClickType { DOWNLOAD, CLOSE }

    public interface OnClickListenerSpot {
        void onClick(NendAdInterstitialClickType clickType);

        void onClick(NendAdInterstitialClickType clickType, int spotId);
    }

    public static void loadAd(Context context, String apiKey, int spotId) {
    }

    public static void showAd(Activity activity, int spotId, OnClickListenerSpot listener) {
        listener.onClick(NendAdInterstitialClickType.CLOSE, spotId);
    }

    public static void dismissAd() {
    }
}
