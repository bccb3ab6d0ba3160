/*
 * Drives a four-page collection screen of sixteen characters, shown four per page in slots c1 to
 * c4. chengeLayout sizes and positions the header, slots and navigation buttons once, wires the
 * back and next buttons, then calls setValues. setValues fills each slot from
 * MainActivity.ZUKAN_PAGE and the counts in PrefDAO, then plays a staggered scale-in animation.
 * The static moreShow flag is read by every listener here: while the detail panel in container3 is
 * open, page turns, press shading and slot clicks are ignored. mPush blocks further page turns
 * until the last slot's animation ends.
 */
package com.app.atumeru.ikusei.activities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.atumeru.ikusei.R;
import com.app.atumeru.ikusei.db.PrefDAO;
import com.app.atumeru.ikusei.db.Sound;
import com.myemlope.Util;

import vc.oz.lib.UtilAsyncTaskLoader;

public class ContainerZukan extends View implements View.OnTouchListener{
	public ContainerZukan(Context context) {
		super(context);
        this.context = context;
        // Later layout lookups and inflation use this Activity from MainActivity rather than the
        // passed context.
        activity = MainActivity.GetActivity();
	}

	public ContainerZukan(Context context, AttributeSet attrs) {
		super(context, attrs);
        this.context = context;
        activity = MainActivity.GetActivity();
	}

	public ContainerZukan(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        this.context = context;
        activity = MainActivity.GetActivity();
	}

	RelativeLayout container3;
	/**
	 * Static, so its value is shared across instances; it is set true when a slot opens the detail
	 * panel and cleared by chengeLayout.
	 */
	public static boolean moreShow = false;
	RelativeLayout base;
	Context context;
	private float	mScale		= 0.0f;
	private ScaleAnimation mScaleAnim = null;
	/**
	 * Zero when a page turn is allowed; the back and next buttons set it to 1, and chengeLayout or
	 * the end of the fourth slot's animation sets it back to 0.
	 */
	private int mPush = 0;
	
	int pico_cnt = 0;
	Activity activity;
	/**
	 * Vertical offset added to the navigation row, chosen in chengeLayout from the display aspect
	 * ratio.
	 */
	int setPositionIntY =0;

	/**
	 * Must run before any page is shown, since setValues reads base, container3 and mScale set
	 * here. Hiding container3 and clearing moreShow means a rebuilt screen always starts with the
	 * panel closed.
	 */
	public void chengeLayout(Context context,RelativeLayout base){
		container3 = (RelativeLayout)base.findViewById(R.id.container3);
		container3.setVisibility(View.INVISIBLE);
		moreShow = false;
		this.base = base;
		Resources res = context.getResources();
		mScale = Util.getScaleSize(context);
		mPush = 0;
		// Reference size set before the Util sizing and positioning calls that follow.
		Util.SUPPORTSIZEX = 640;
		Util.SUPPORTSIZEY = 960;
		Bitmap bitmapHeader = new UtilAsyncTaskLoader(context, R.drawable.zukan_header_bg).loadInBackground();
		// Keeps the header's 640 by 97 proportion at full display width: a 1080-pixel-wide display
		// gives 1080 / 640 * 97 = 163.6, truncated to 163.
		int bitmapHeaderH = (int)( (float)MainActivity.DISPLAY_SIZE.x / 640f*97f);
		bitmapHeader = Bitmap.createScaledBitmap(bitmapHeader, MainActivity.DISPLAY_SIZE.x, bitmapHeaderH, false);
		ImageView view = (ImageView)base.findViewById(R.id.header);
		view.setImageBitmap(bitmapHeader);

		TextView v = (TextView)base.findViewById(R.id.percent);
		Util.setImageSize(activity, v, 140, 80);
		Util.setPositionR(activity, v, 40, 6);
		
		// When DISPLAY_ASPECT_RATIO exceeds 0.6, the button row placed at y 780 moves up to 700.
		if(MainActivity.DISPLAY_ASPECT_RATIO > 0.6){
			setPositionIntY = -80;
		}else{
			setPositionIntY = 0;
		}
		
		mScaleAnim	= new ScaleAnimation(0.2f, 1.0f, 0.2f, 1.0f, 317.0f * mScale, 75.0f * mScale);
		mScaleAnim.setDuration(200);
		
		// Slots are found by resource name c1 to c4, sized to 634 by 149 together with their
		// image, name and both description texts, and left invisible until setValues animates them
		// in. desc and desc2 share one position because setValues makes only one of them visible.
		for(int i = 0; i < 4; i++){
			int id = res.getIdentifier("c"+(i+1), "id", activity.getPackageName());
			View v1 = base.findViewById(id);
			Util.setImageSize(activity, v1, 634, 149);
			ImageView img = (ImageView)v1.findViewById(R.id.collection);
			Util.setImageSize(activity, img, 634, 149);
			ImageView img1 = (ImageView)v1.findViewById(R.id.image);
			Util.setImageSize(activity, img1, 120, 120);
			Util.setPosition(activity, img1,22, 10);
			
			TextView txt = (TextView)v1.findViewById(R.id.name);
			Util.setPosition(activity, txt, 150, 20);
			
			TextView txt1 = (TextView)v1.findViewById(R.id.desc);
			Util.setImageSize(activity, txt1, 340, 58);

			Util.setPosition(activity, txt1, 150, 71);
			
			TextView txt2 = (TextView)v1.findViewById(R.id.desc2);
			Util.setImageSize(activity, txt2, 340, 58);
			Util.setPosition(activity, txt2, 150, 71);

			
			v1.setVisibility(View.INVISIBLE);
		}
		
        ImageView v1 = (ImageView) base.findViewById(R.id.back);
		Util.setImageSize(activity, v1, 72, 73);
		Util.setPosition(activity, v1, 146, setPositionIntY+780);

		v1.setOnTouchListener(this);
		v1.setOnClickListener(new OnClickListener() {public void onClick(View v) {
			// Ignored while a previous turn is still animating or the detail panel is open; going
			// back from page 1 gives 0, which wraps to 4.
			if(mPush==0 && !moreShow){
				Sound.button.play();
				mPush = 1;
				MainActivity.ZUKAN_PAGE--;
				if(MainActivity.ZUKAN_PAGE == 0){
					MainActivity.ZUKAN_PAGE = 4;
				}
				setValues();
			}
		}});

        ImageView v2 = (ImageView) base.findViewById(R.id.next);
		Util.setImageSize(activity, v2, 72, 73);
		Util.setPosition(activity, v2, 422, setPositionIntY+780);
		v2.setOnTouchListener(this);
        v2.setOnClickListener(new OnClickListener() {public void onClick(View v) {
			// Going forward from page 4 gives 5, which wraps to 1.
			if(mPush==0 && !moreShow){
				Sound.button.play();
				mPush = 1;
				MainActivity.ZUKAN_PAGE++;
				if(MainActivity.ZUKAN_PAGE == 5){
					MainActivity.ZUKAN_PAGE = 1;
				}
				setValues();
			}
		}});

        ImageView v3 = (ImageView) base.findViewById(R.id.center);
		Util.setImageSize(activity, v3, 125, 72);
        Util.setPosition(activity, v3, 0, setPositionIntY+781);
        
		TextView v4 = (TextView)base.findViewById(R.id.pages);
		Util.setPosition(activity, v4, 0, setPositionIntY+780);
		
		setValues();
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Darkens the pressed button and clears it on release or cancel; returning false lets the
		// click listener still fire.
		if(!moreShow){
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					((ImageView)v).setColorFilter(0x77000000);
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					((ImageView)v).setColorFilter(null);
					break;
			}
		}
		return false;
	}
	
	/**
	 * Repaints all four slots for the current page, updates the page and percent labels, and
	 * restarts the slot animations.
	 */
	private void setValues(){
		Resources res = getResources();
		int pico_no = 0;
		
		TextView t = (TextView)base.findViewById(R.id.pages);
		t.setText(MainActivity.ZUKAN_PAGE + "/"+4);

		// First character index of the page: page 3 gives 8, so the slots show characters 8 to 11,
		// zero-based. Any other page value leaves 0.
		if(MainActivity.ZUKAN_PAGE == 1){
			pico_no = 0;
		}else if(MainActivity.ZUKAN_PAGE == 2){
			pico_no = 4;
		}else if(MainActivity.ZUKAN_PAGE == 3){
			pico_no = 8;
		}else if(MainActivity.ZUKAN_PAGE == 4){
			pico_no = 12;
		}
		pico_cnt = PrefDAO.getPicoCount(context);
		
		for(int i = 0; i < 4; i++){
			int id = res.getIdentifier("c"+(i+1), "id", activity.getPackageName());
			View v = base.findViewById(id);

			ImageView c = (ImageView)v.findViewById(R.id.collection);
			c.setTag(pico_no);
			
			// A slot shows its character only when the stored count reaches it and its new flag is
			// 1; pico_no 8 needs a count of at least 9.
			if(pico_cnt >= (pico_no+1) && PrefDAO.getNewPico(context, pico_no) == 1){
				int img_id = res.getIdentifier("common_chara"+(pico_no+1), "drawable", activity.getPackageName());
				Bitmap b = BitmapFactory.decodeResource(res,img_id);
				b = Bitmap.createScaledBitmap(b, (int)(b.getWidth() * mScale), (int)(b.getHeight()  * mScale), true);
				final ImageView img = (ImageView)v.findViewById(R.id.image);
				img.setImageBitmap(b);
				img.setColorFilter(null);
				
				TextView txt = (TextView)v.findViewById(R.id.name);
				txt.setText(Util.mPicoInfo.get(pico_no).get("name").toString());
				
				TextView txt1 = (TextView)v.findViewById(R.id.desc);
				txt1.setVisibility(View.VISIBLE);
				txt1.setText(Util.mPicoInfo.get(pico_no).get("desc").toString());
				
				TextView txt2 = (TextView)v.findViewById(R.id.desc2);
				txt2.setVisibility(View.INVISIBLE);
				// Shades the slot background and the character image together, since the image is
				// a separate view.
				c.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(!moreShow){
							switch (event.getAction()) {
								case MotionEvent.ACTION_DOWN:
									img.setColorFilter(0x77000000);
									((ImageView)v).setColorFilter(0x77000000);
									break;
								case MotionEvent.ACTION_CANCEL:
								case MotionEvent.ACTION_UP:
									img.setColorFilter(null);
									((ImageView)v).setColorFilter(null);
									break;
							}
						}
						return false;
					}
				});
				
				// Final copy for the click listener, because pico_no keeps changing as the loop
				// runs.
				final int pico_no_final = pico_no;
				c.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if(!moreShow){
							Sound.button.play();
							// Replaces any earlier panel content and hands the character index to
							// ContainerMore. moreShow is then set so the rest of the screen
							// ignores input.
							container3.removeAllViews();
							activity.getLayoutInflater().inflate(R.layout.container_more, container3);
							ContainerMore containerMore = new ContainerMore(context);
							containerMore.chengeLayout(pico_no_final, container3);
							container3.setVisibility(View.VISIBLE);
							moreShow = true;
						}
					}
				});


			}else{
				ImageView img = (ImageView)v.findViewById(R.id.image);
				Bitmap b = BitmapFactory.decodeResource(res,R.drawable.common_chara0);
				img.setImageBitmap(b);

				TextView txt = (TextView)v.findViewById(R.id.name);
				txt.setText("???");
				
				TextView txt1 = (TextView)v.findViewById(R.id.desc2);
				txt1.setVisibility(View.VISIBLE);
				// pico1 and pico2 are one-based character numbers, 0 meaning no prerequisite;
				// picoCnt1 and picoCnt2 are how many of each are needed.
				int p1 = (Integer) Util.mPicoInfo.get(pico_no).get("pico1");
				int p2 = (Integer) Util.mPicoInfo.get(pico_no).get("pico2");
				int p1cnt = (Integer) Util.mPicoInfo.get(pico_no).get("picoCnt1");
				int p2cnt = (Integer) Util.mPicoInfo.get(pico_no).get("picoCnt2");
				
				String str = "";
				if(p1 != 0){
					// Remaining amount, clamped at zero: needing 3 with 1 stored gives 2, and with
					// 5 stored gives 0.
					int get = p1cnt - PrefDAO.getGetPico(context, p1-1);
					if(get < 0)get = 0;
							
					// The prerequisite's name appears only if it passes the same unlock rule as
					// the slot itself; otherwise ??? is shown.
					if(p1 <= pico_cnt && PrefDAO.getNewPico(context, p1-1) ==1){
						str += Util.mPicoInfo.get(p1-1).get("name").toString();
					}else{
						str += "???";
					}
					str +="を"+get+"体";
				}
				if(p2 != 0){
					int get = p2cnt - PrefDAO.getGetPico(context, p2-1);
					if(get < 0)get = 0;
					
					if(p2 <= pico_cnt && PrefDAO.getNewPico(context, p2-1) == 1){
						str +="、"+Util.mPicoInfo.get(p2-1).get("name").toString();
					}else{
						str +="、???";
					}
					str +="を"+get+"体";
				}
				// The first character's slot gets no hint text.
				if(pico_no != 0){
					txt1.setText("あと、"+str+"収穫すると出現!");
				}
				TextView txt2 = (TextView)v.findViewById(R.id.desc);
				txt2.setVisibility(View.INVISIBLE);

				c.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(!moreShow){
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								((ImageView)v).setColorFilter(0x77000000);
								break;
							case MotionEvent.ACTION_CANCEL:
							case MotionEvent.ACTION_UP:
								((ImageView)v).setColorFilter(null);
								break;
							}
						}
						return false;
					}
				});
				// Locked slots still shade on press but open nothing; clearing the listener also
				// drops one set for an unlocked character on an earlier page.
				c.setOnClickListener(null);
			}
			
			v.setVisibility(View.INVISIBLE);
			pico_no++;
		}
		
		// Progress percent: the count drops by one when the latest character's new flag is 0. A
		// count of 5 with flag 0 gives 100 / 16 * 4 = 25%, and 16 unlocked gives 100%.
		int pico_cnt = PrefDAO.getPicoCount(context);
		
		if(PrefDAO.getNewPico(context,pico_cnt-1)==0){
			pico_cnt--;
		}
		int p = (int)(100.0f/16 * pico_cnt);
		TextView v = (TextView)base.findViewById(R.id.percent);
		v.setText(p + "%");

		// All four animations share one pivot, 317 and 75 scaled, which is half of the 634 by 149
		// slot. Each lasts 220 ms, starting at 0, 120, 240 and 360 ms, so the slots pop in one
		// after another.
		ScaleAnimation ScaleAnim1 = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 317.0f * mScale, 75.0f * mScale);
        ScaleAnim1.setInterpolator(new DecelerateInterpolator());
		ScaleAnim1.setDuration(220);
		
		ScaleAnimation ScaleAnim2 = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 317.0f * mScale, 75.0f * mScale);
		ScaleAnim2.setInterpolator(new DecelerateInterpolator());
		ScaleAnim2.setDuration(220);
		ScaleAnim2.setStartOffset(120);
		
		ScaleAnimation ScaleAnim3 = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 317.0f * mScale, 75.0f * mScale);
		ScaleAnim3.setInterpolator(new DecelerateInterpolator());
		ScaleAnim3.setDuration(220);
		ScaleAnim3.setStartOffset(240);
		
		ScaleAnimation ScaleAnim4 = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 317.0f * mScale, 75.0f * mScale);
		ScaleAnim4.setInterpolator(new DecelerateInterpolator());
		ScaleAnim4.setDuration(220);
		ScaleAnim4.setStartOffset(360);

		// The last animation ends at 580 ms, and only then can another page turn start.
		ScaleAnim4.setAnimationListener(new Animation.AnimationListener() {
			 public void onAnimationStart(Animation animation) {}
			 public void onAnimationRepeat(Animation animation) {}
			 public void onAnimationEnd(Animation animation) {
				 mPush = 0;
			 }	
		 });

		View vc1 = base.findViewById(R.id.c1);
		vc1.setVisibility(View.VISIBLE);
		vc1.startAnimation(ScaleAnim1);
		
		View vc2 = base.findViewById(R.id.c2);
		vc2.setVisibility(View.VISIBLE);
		vc2.startAnimation(ScaleAnim2);
		
		View vc3 = base.findViewById(R.id.c3);
		vc3.setVisibility(View.VISIBLE);
		vc3.startAnimation(ScaleAnim3);

		View vc4 = base.findViewById(R.id.c4);
		vc4.setVisibility(View.VISIBLE);
		vc4.startAnimation(ScaleAnim4);
	}
}
