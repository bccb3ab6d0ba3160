/* Stand-in for the GoodAd ad SDK (not served by any registry): the callback run when an interstitial closes. */
package com.revolabinc.goodad;

import android.app.Activity;

public interface SimpleCallBack {
    void execute(Activity activity);
}
