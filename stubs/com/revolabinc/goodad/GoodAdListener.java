/* Stand-in for the GoodAd ad SDK (not served by any registry): the listener the app implements. */
package com.revolabinc.goodad;

public interface GoodAdListener {
    void onReturnNoAd();

    void onPlayGoodAdMovie();

    void onEndedGoodAdMovie();
}
