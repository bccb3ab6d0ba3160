/*
 * Runs the ending screen. chengeLayout stores the base layout, sizes the container and a WebView
 * showing the finish page, and fades the container in over two seconds. When the fade ends, the
 * background music stops, the dictionary sound starts and startKirakira throws 200 sparkle images
 * outward from one point; each sparkle removes itself when its move ends. onTouch darkens a
 * pressed ImageView and clears MainActivity.ENDING. chengeLayout must run before startKirakira,
 * because that method finds container2 through base.
 */
package com.app.atumeru.ikusei.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.atumeru.ikusei.R;
import com.app.atumeru.ikusei.db.Sound;
import com.myemlope.Util;

import java.util.Random;

public class ContainerEnding extends View implements android.view.View.OnTouchListener {

	Context context;
	Activity activity;
	/**
	 * Set by chengeLayout and read later by startKirakira; it stays null until chengeLayout runs.
	 */
	RelativeLayout base;
	int WebViewLoopTop;
	int WebViewLoopBottom;
	int layoutWebViewLoopBottom;
	
	public ContainerEnding(Context context) {
		super(context);
		this.context = context;
		activity = MainActivity.GetActivity();
	}

	public ContainerEnding(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		activity = MainActivity.GetActivity();
	}

	public ContainerEnding(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		this.context = context;
		activity = MainActivity.GetActivity();
	}

	protected void chengeLayout(Context context, RelativeLayout base){
		
		this.base = base;
		
		// The support size is set before any Util sizing call below, so the sizes given here go
		// with a 640 by 960 layout.
		Util.SUPPORTSIZEX = 640;
		Util.SUPPORTSIZEY = 960;
		
		Util.setImageSize(activity,R.id.container, 640, 960);
		
		WebView web = (WebView)base.findViewById(R.id.web);
		web.getSettings().setLoadWithOverviewMode(true);
		web.getSettings().setUseWideViewPort(true);
		web.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		web.loadUrl(context.getString(R.string.url_finish));
		Util.setImageSize(activity,web, 500, 760);
		Util.setPosition(activity,web, 0, 45);

		//フェードイン処理
		View containerView = base.findViewById(R.id.container);
        AlphaAnimation animationIn = new AlphaAnimation(0, 1); // in
        animationIn.setDuration(2000); // milliseconds
        // The alpha is not held after the end, but the fade finishes at full opacity, so the view
        // stays visible.
        animationIn.setFillAfter(false);
        
        //フェードイン終了後の処理の追加
        animationIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// The sound switch waits for the fade to finish, so the ending music starts once
				// the screen is fully shown.
				Sound.bgm.stop();
				Sound.dictionary.start();
				
				// キラキラエフェクト
				startKirakira();
			}
		});
		containerView.startAnimation(animationIn);
	}
			
	@SuppressLint("ClickableViewAccessibility")
	@Override
	@SuppressWarnings("deprecation")
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the event is not consumed and click handling still runs; the cast means
		// this listener may only be attached to ImageViews. Pressing lays a translucent black
		// filter (alpha 0x77) over the image and clears MainActivity.ENDING, and release or cancel
		// removes the filter.
		switch(event.getAction() ) {
		case MotionEvent.ACTION_DOWN:
			((ImageView)v).setColorFilter(0x77000000);
			MainActivity.ENDING = false;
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
     * Created along with the view, so it posts to the looper of the thread that built this view;
     * it is used to defer sparkle removal.
     */
    private Handler mHandler = new Handler();

	// キラキラエフェクト
	private void startKirakira() {
		// エフェクト画像
		Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.fin_effect_kira);

		// Each sparkle gets its own ImageView that shares the one decoded bitmap, and each starts
		// at 320,350 in a 100 by 100 box.
		for (int i=0; i<200; i++) {
			// ImageView生成
			final ImageView kira = new ImageView(activity);
			kira.setImageBitmap(bmp);
			
			// ImageViewを画面に追加
	        final RelativeLayout kiraContainer = (RelativeLayout)base.findViewById(R.id.container2);
	        kiraContainer.addView(kira);
	        Util.setImageSize(activity,kira, 100, 100);
	        Util.setPosition(activity,kira, 320, 350);
	          
	        // ランダム
	        Random rand = new Random();
	        
            // 表示アニメーション
            TranslateAnimation translate = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, (float)(Math.sin(rand.nextDouble())-0.5)*2000, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, (float)(Math.cos(rand.nextDouble())-0.75)*2000);
            // The offsets use two random values r in [0,1). x = (sin r − 0.5)·2000 spans about
            // −1000 to 683, and y = (cos r − 0.75)·2000 spans about −419 to 500; for example r =
            // 0.5 gives x ≈ −41. The duration is 700 to 7000 ms in steps of 700.
            translate.setDuration((rand.nextInt(10)+1)*700);
            translate.setInterpolator(new DecelerateInterpolator());

            translate.setAnimationListener(new Animation.AnimationListener(){

                @Override
                public void onAnimationEnd(Animation animation) {
                	// Removal is posted rather than done inside the callback, so the view leaves
                	// its parent after the animation pass has returned; the image is cleared first
                	// so the view drops its bitmap reference.
                	mHandler.post(new Runnable(){
                		@Override
            			public void run() {
                        	// 開放
                        	kira.setVisibility(View.GONE);
                        	kira.setImageDrawable(null);
                        	kiraContainer.removeView(kira);            			
            			}});
                    
                }
                @Override
                public void onAnimationRepeat(Animation animation) {	
                }
                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            kira.startAnimation(translate);
            
		}
	}

}
