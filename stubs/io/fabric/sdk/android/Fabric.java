/* Stand-in for the Fabric SDK (not served by any registry): starting kits does nothing here. */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
