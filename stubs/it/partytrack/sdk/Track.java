/* Stand-in for the PartyTrack install-tracking SDK (not served by any registry): tracks nothing. */
package it.partytrack.sdk;

import android.content.Context;

public class Track {

    public static void start(Context context, int appId, String appKey) {
    }
}
