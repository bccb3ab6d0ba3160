/*
 * Shows an interstitial ad over an empty layout as soon as it is created. It opens MainActivity
 * when the ad movie ends, when no ad is returned or when the back key is pressed. The ad callbacks
 * reach it because it registers itself as the listener before the ad is requested.
 */
package com.app.atumeru.ikusei.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.app.atumeru.ikusei.R;
import com.app.atumeru.ikusei.db.Sound;
import com.revolabinc.goodad.GoodAdEventNotify;
import com.revolabinc.goodad.GoodAdListener;
import com.revolabinc.goodad.goodADSDK;

public class EmptyActivity extends Activity implements View.OnTouchListener, GoodAdListener {
	public static final boolean DEBUG = false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        GoodAdEventNotify eventNotify = new GoodAdEventNotify();
        eventNotify.setListener(this);
        goodADSDK.setNotify(eventNotify);
        goodADSDK.showInterstitialV2(this);

        setContentView(R.layout.container_main_empty);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases all sound effects when this screen is destroyed, then requests garbage
        // collection.
        Sound.releaseAll();
        System.gc();
    }

    // BackKeyを押したときの動作を設定
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Returns true for back so the default handling is skipped and MainActivity is started
        // instead.
        if (keyCode == KeyEvent.KEYCODE_BACK){
        	Intent intent = new Intent(this, MainActivity.class);
        	startActivity(intent);
        	result = true;
        }else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

	@Override
	public void onPlayGoodAdMovie() {
	}

	@Override
	public void onEndedGoodAdMovie() {
    	Intent intent = new Intent(this, MainActivity.class);
    	startActivity(intent);
	}

	@Override
	public void onReturnNoAd() {
    	Intent intent = new Intent(this, MainActivity.class);
    	startActivity(intent);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Same press shading as the collection screen; returning false lets clicks still fire.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				((ImageView)v).setColorFilter(0x77000000);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				((ImageView)v).setColorFilter(null);
				break;
		}
		return false;
	}

}
