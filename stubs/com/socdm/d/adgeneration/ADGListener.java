/* Stand-in for the ADG banner SDK (not served by any registry): the listener the app extends. */
package com.socdm.d.adgeneration;

public abstract class ADGListener {
    public abstract void onReceiveAd();

    public abstract void onFailedToReceiveAd(ADGConsts.ADGErrorCode errorCode);

    public abstract void onOpenUrl();
}
