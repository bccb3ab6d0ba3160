/* Stand-in for the Crashlytics crash-reporting SDK (not served by any registry): a kit that reports nothing. */
package com.crashlytics.android;

public class Crashlytics {
}
