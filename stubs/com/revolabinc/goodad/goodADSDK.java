/*
 * Stand-in for the GoodAd ad SDK (not served by any registry). No ad can be had here: an
 * interstitial tells the registered listener that there is no ad, and one with a callback runs it
 * at once, as a closed interstitial would.
 */
package com.revolabinc.goodad;

import android.app.Activity;

public class goodADSDK {
    private static GoodAdEventNotify notify;

    public static void setNotify(GoodAdEventNotify eventNotify) {
        notify = eventNotify;
    }

    public static void showInterstitialV2(Activity activity) {
        if (notify != null && notify.listener != null) {
            notify.listener.onReturnNoAd();
        }
    }

    public static void showInterstitialWithSimpleCallBackV2(Activity activity, SimpleCallBack callBack,
            boolean closeButton, boolean sound) {
        callBack.execute(activity);
    }
}
