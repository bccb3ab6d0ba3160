/*
 * Builds the main screen. chengeLayout hides container2, shows two i-mobile icon ads, scales and
 * wires a GoodAd button, then shows a loading dialog while a background thread runs
 * Util.setPicoInfo. When that thread finishes it messages handler, which runs on the looper that
 * built this view; the handler closes the dialog and adds a full-size PikkomuSurface into the
 * pikkomu layout, filling mPikkomu. Tapping the GoodAd button sets MainActivity.STATE to EMPTY,
 * hides the surface if it exists, turns sound off and opens the interstitial.
 */
package com.app.atumeru.ikusei.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.atumeru.ikusei.R;
import com.app.atumeru.ikusei.db.Sound;
import com.app.atumeru.ikusei.view.PikkomuSurface;
import com.myemlope.Util;
import com.revolabinc.goodad.GoodAdListener;
import com.revolabinc.goodad.goodADSDK;

import jp.co.imobile.sdkads.android.ImobileIconParams;
import jp.co.imobile.sdkads.android.ImobileSdkAd;

public class ContainerMain extends View implements View.OnTouchListener, GoodAdListener {

	RelativeLayout base;
	RelativeLayout container;
	RelativeLayout container2;
	public PikkomuSurface mPikkomu = null;
	private ProgressDialog mPd = null;
	private float mScale = 0;
	String ICON_SPOT_ID_LFFT_UP;
	Context context;
	Activity activity;
	
	public static int ZUKAN_PAGE = 1;
	
	//固定ステータス
	public int STATE = 0;
	
	/**
	 * Screen codes; EMPTY (5) is written to MainActivity.STATE when the ad opens.
	 */
	public final int PLAY   = 0;
	public final int ZUKAN  = 1;
	public final int MORE   = 2;
	public final int HELP   = 3;
	public final int END    = 4;
	public final int EMPTY  = 5;
	
	public ContainerMain(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		activity = MainActivity.GetActivity();
	}

	public ContainerMain(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		activity = MainActivity.GetActivity();
	}

	public ContainerMain(Context context) {
		super(context);
		this.context = context;
		activity = MainActivity.GetActivity();
	}

	protected void chengeLayout(Context context, RelativeLayout base){
		
		container = (RelativeLayout)base.findViewById(R.id.container);
		container2 = (RelativeLayout)base.findViewById(R.id.container2);
		container2.setVisibility(View.INVISIBLE);
		
		
		//imobile左上のバナー設定
		String spot_id = MainActivity.ICON_SPOT_ID_LFFT_UP;
		// Both icon spots show one untitled icon of size 65; the left-up view is 75 wide and the
		// left-down view is 95 wide.
		ImobileIconParams params = new ImobileIconParams();
		params.setIconNumber(1);
		params.setIconTitleEnable(false);
		params.setIconTitleShadowEnable(false);
		params.setIconViewLayoutWidth(75);
		params.setIconSize(65);
		RelativeLayout adIconLayout_left_up = (RelativeLayout) base.findViewById(R.id.ad_icon_left_up);
		ImobileSdkAd.showAd(activity, spot_id, adIconLayout_left_up, params);
		
		//imobile左下のバナー設定
		spot_id = MainActivity.ICON_SPOT_ID_LFFT_BOTTOM;
		params = new ImobileIconParams();
		params.setIconNumber(1);
		params.setIconTitleEnable(false);
		params.setIconTitleShadowEnable(false);
		params.setIconViewLayoutWidth(95);
		params.setIconSize(65);
		RelativeLayout adIconLayout_left_down = (RelativeLayout) base.findViewById(R.id.ad_icon_left_down);
		ImobileSdkAd.showAd(activity, spot_id, adIconLayout_left_down, params);

		mScale = Util.getScaleSize(activity);
		
		Util.SUPPORTSIZEX = 640;
		Util.SUPPORTSIZEY = 960;

		Util.cancelTimer(activity);

		//GoodAdのボタン描画
		Bitmap bmpGoodAdBtn = BitmapFactory.decodeResource(getResources(), R.drawable.gama_header_btn_ad);
		// Scaled by the factor from Util.getScaleSize with truncation; for example, a 120 by 60
		// image at scale 1.5 becomes 180 by 90.
		bmpGoodAdBtn = Bitmap.createScaledBitmap(bmpGoodAdBtn, (int)(bmpGoodAdBtn.getWidth()*mScale), (int)(bmpGoodAdBtn.getHeight()*mScale), true);
		ImageView imgGoodAdBtn = (ImageView)base.findViewById(R.id.ad_icon_right_up);
		imgGoodAdBtn.setImageBitmap(bmpGoodAdBtn);
		// This view's onTouch gives the button its press tint and returns false, so the click
		// listener still runs.
		imgGoodAdBtn.setOnTouchListener(this);
		//GoodAdの呼び出し
		imgGoodAdBtn.setOnClickListener(new OnClickListener() {
			@Override
	       	public void onClick(View v) {
				//サウンドの再生
			Sound.tab_button.play();

        	// STATE is set first, then the surface is hidden and sound is turned off, and only
        	// then is the interstitial shown with the callback object.
        	MainActivity.STATE = EMPTY;
        	// The field is null until the loader has handed it over.
        	if (mPikkomu != null) mPikkomu.setVisibility(View.INVISIBLE);
        	
        	MainActivity.soundOn(false);
        	goodADcallBack callBack = new goodADcallBack();
   		    goodADSDK.showInterstitialWithSimpleCallBackV2(activity, callBack, true, true);
   		}
  		});

		//ロード画面
		mPd = new ProgressDialog(activity);
		mPd.setMessage("Now Loading...");
		mPd.setIndeterminate(false);
		mPd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mPd.show();

		// setPicoInfo runs off the UI thread while the dialog spins; the view work waits for the
		// message because views must be changed on the thread that owns them.
		new Thread(new Runnable(){
			public void run(){
				Util.setPicoInfo(activity);
				handler.sendEmptyMessage(0);
	        }
	    }).start();
	}

	/**
	 * Created in a field initializer, so it binds to the looper of the thread that constructs this
	 * view.
	 */
	private Handler handler = new Handler() {
	    public void handleMessage(Message msg) {
	    	// Any exception is logged and dropped; if it happens before the surface is created,
	    	// mPikkomu stays null, which is why the ad click checks it.
	    	try {
	    		Log.d("printStackTrace", "mPikkomu");
				mPd.dismiss();
				LinearLayout ll = (LinearLayout)container.findViewById(R.id.pikkomu);
				mPikkomu = new PikkomuSurface(activity);
				LinearLayout.LayoutParams params_surface = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				mPikkomu.setLayoutParams(params_surface);
				ll.addView(mPikkomu);
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    		Log.d("printStackTrace",""+e);
	    	}
	    }
	};
	/**
	 * GoodAdListener callbacks; all three do nothing here.
	 */
	public void onReturnNoAd(){}
	public void onPlayGoodAdMovie(){}
	public void onEndedGoodAdMovie(){}
	
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction() ) {
		case MotionEvent.ACTION_DOWN:
			((ImageView)v).setColorFilter(0x77000000);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:				
			((ImageView)v).setColorFilter(null);
			break;
		default:
			break;
		}
		return false;
	}
	
}
