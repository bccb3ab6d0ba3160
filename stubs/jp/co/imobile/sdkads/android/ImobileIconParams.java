/* Stand-in for the i-mobile ad SDK (not served by any registry): icon ad settings, kept but unused. */
package jp.co.imobile.sdkads.android;

public class ImobileIconParams {

    public void setIconTitleEnable(boolean enable) {
    }

    public void setIconTitleShadowEnable(boolean enable) {
    }

    public void setIconNumber(int number) {
    }

    public void setIconViewLayoutWidth(int width) {
    }

    public void setIconSize(int size) {
    }
}
