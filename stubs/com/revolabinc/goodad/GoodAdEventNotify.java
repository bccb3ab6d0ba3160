/* Stand-in for the GoodAd ad SDK (not served by any registry): holds the listener that hears ad events. */
package com.revolabinc.goodad;

public class GoodAdEventNotify {
    GoodAdListener listener;

    public void setListener(GoodAdListener listener) {
        this.listener = listener;
    }
}
