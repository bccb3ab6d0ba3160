/*
 * Video-ad callback: execute logs the call, then restarts music and relaunches MainActivity
 * through jumpPlay.
 */
package com.app.atumeru.ikusei.activities;

import android.app.Activity;
import android.util.Log;

import com.revolabinc.goodad.SimpleCallBack;

public class goodADcallBack implements SimpleCallBack {

  @Override
  public void execute(Activity activity) {
    Log.d("GoodAd", "execute");
    MainActivity.jumpPlay();
  }
}
