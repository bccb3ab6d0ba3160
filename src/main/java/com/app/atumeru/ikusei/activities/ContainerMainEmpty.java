/*
 * A reduced main-screen view whose layout step only cancels the Util timer. It shows no ads,
 * loader or surface, but keeps the same screen codes, press tint and empty GoodAd callbacks as
 * ContainerMain.
 */
package com.app.atumeru.ikusei.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.myemlope.Util;
import com.revolabinc.goodad.GoodAdListener;

public class ContainerMainEmpty extends View implements View.OnTouchListener, GoodAdListener {

	RelativeLayout base;
	RelativeLayout container;
	RelativeLayout container2;
	private ProgressDialog mPd = null;
	private float mScale = 0;
	String ICON_SPOT_ID_LFFT_UP;
	Context context;
	Activity activity;
	
	public static int ZUKAN_PAGE = 1;
	
	//固定ステータス
	public int STATE = 0;
	
	public final int PLAY   = 0;
	public final int ZUKAN  = 1;
	public final int MORE   = 2;
	public final int HELP   = 3;
	public final int END    = 4;
	
	public ContainerMainEmpty(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		activity = MainActivity.GetActivity();
	}

	public ContainerMainEmpty(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		activity = MainActivity.GetActivity();
	}

	public ContainerMainEmpty(Context context) {
		super(context);
		this.context = context;
		activity = MainActivity.GetActivity();
	}

	protected void chengeLayout(Context context, RelativeLayout base){
		
		// Nothing else is built here, so whatever base holds is left as the layout file defines
		// it.
		Util.cancelTimer(activity);

	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Pressing tints the ImageView with translucent black, and release or cancel clears the
		// tint. Returning false keeps click handling working, and the cast means only ImageViews
		// may be registered.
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
	
	/**
	 * Required by GoodAdListener; each of the three is empty.
	 */
	public void onReturnNoAd(){}
	public void onPlayGoodAdMovie(){}
	public void onEndedGoodAdMovie(){}
	
}
