/*
 * Builds the settings-and-help screen. chengeLayout sizes and places the setting panels, the
 * notification switch, a volume seek bar, a help WebView and two labels, choosing one of two
 * coordinate sets by comparing MainActivity.DISPLAY_ASPECT_RATIO with 0.6. The switch shows the
 * stored notify preference; tapping it flips the preference through PrefDAO and, when turning it
 * off, cancels the NotifyService alarm. The seek bar mirrors the music stream volume as a 0 to 100
 * value stored through PrefDAO and writes changes back to the AudioManager. onTouch gives pressed
 * ImageViews a dark tint.
 */
package com.app.atumeru.ikusei.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.atumeru.ikusei.R;
import com.app.atumeru.ikusei.db.PrefDAO;
import com.app.atumeru.ikusei.db.Sound;
import com.app.atumeru.ikusei.services.NotifyService;
import com.myemlope.Util;

@SuppressLint("ClickableViewAccessibility") public class ContainerHelp extends View implements android.view.View.OnTouchListener {

	Context context;
	Activity activity;
	int WebViewLoopTop;
	int WebViewLoopBottom;
	int layoutWebViewLoopBottom;
	
	public ContainerHelp(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		activity = MainActivity.GetActivity();
	}

	public ContainerHelp(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		activity = MainActivity.GetActivity();
	}

	public ContainerHelp(Context context) {
		super(context);
		this.context = context;
		activity = MainActivity.GetActivity();
	}

	
	protected void chengeLayout(Context context, RelativeLayout base){
		
		// The 640 by 960 support size is set before any Util sizing call below.
		Util.SUPPORTSIZEX = 640;
		Util.SUPPORTSIZEY = 960;
		
		final Resources res = getResources();
		Util.getScaleSize(context);


		Bitmap bmpSettingBgSet = BitmapFactory.decodeResource(res, R.drawable.setting_bg_set);
		ImageView imgBgSet = (ImageView)base.findViewById(R.id.setting_bg_set);
		
		// Ratios above 0.6 use the first coordinate set. A ratio of exactly 0.6 or less uses the
		// second, which moves most controls slightly lower and resizes the help panel to 600 by
		// 584.
		if (MainActivity.DISPLAY_ASPECT_RATIO > 0.6) {
			Util.setImageSize(activity,imgBgSet, 600, 215);
        	Util.setPosition(activity,imgBgSet, 20, 10);
		} else {
			Util.setImageSize(activity,imgBgSet, 600, 240);
        	Util.setPosition(activity,imgBgSet, 20, 10);
		}
		imgBgSet.setImageBitmap(bmpSettingBgSet);

		Bitmap bmpSettingBgHelp = BitmapFactory.decodeResource(res, R.drawable.setting_bg_help);
		ImageView imgBgHelp = (ImageView)base.findViewById(R.id.setting_bg_help);
		
		
		if (MainActivity.DISPLAY_ASPECT_RATIO > 0.6) {
			Util.setImageSize(activity,imgBgHelp, 650, 800);
        	Util.setPosition(activity,imgBgHelp, 10, 270);
		} else {
			Util.setImageSize(activity,imgBgHelp, 600, 584);
        	Util.setPosition(activity,imgBgHelp, 20, 285);
		}
		imgBgHelp.setImageBitmap(bmpSettingBgHelp);
		

		final ImageView switchBackGround = (ImageView)base.findViewById(R.id.switch_back);
		final TextView swithOn= (TextView)base.findViewById(R.id.switch_on);
		final TextView swithOff= (TextView)base.findViewById(R.id.switch_off);
		// Assigned in both branches below, before the listeners are attached.
		ImageView switchBackGround2 = null;
		if (MainActivity.DISPLAY_ASPECT_RATIO > 0.6) {
			Util.setImageSize(activity,switchBackGround, 194, 58);
        	Util.setPosition(activity,switchBackGround, 374, 53);

        	switchBackGround2 = (ImageView)base.findViewById(R.id.switch_back2);
			Util.setImageSize(activity,switchBackGround2, 194, 58);
        	Util.setPosition(activity,switchBackGround2, 374, 53);
        	
        	Util.setImageSize(activity,swithOn, 150, 58);
			Util.setPosition(activity,swithOn, 439, 53);
        	
			Util.setImageSize(activity,swithOff, 150, 58);
			Util.setPosition(activity,swithOff, 354, 53);
		} else {
			Util.setImageSize(activity,switchBackGround, 194, 58);
        	Util.setPosition(activity,switchBackGround, 384, 80);

        	switchBackGround2 = (ImageView)base.findViewById(R.id.switch_back2);
			Util.setImageSize(activity,switchBackGround2, 194, 58);
        	Util.setPosition(activity,switchBackGround2, 384, 80);
        	
        	Util.setImageSize(activity,swithOn, 150, 58);
			Util.setPosition(activity,swithOn, 449, 80);
        	
			Util.setImageSize(activity,swithOff, 150, 58);
			Util.setPosition(activity,swithOff, 364, 80);
		}
		
		//スイッチの描画
		final boolean bool = PrefDAO.getNotify(context);
		// The starting switch face comes from the stored preference: on shows switch_on and
		// removes switch_off from the layout, and off does the reverse.
		if(bool){
			swithOn.setVisibility(View.VISIBLE);
			swithOff.setVisibility(View.GONE);
		}else{
			swithOn.setVisibility(View.GONE);
			swithOff.setVisibility(View.VISIBLE);
		}

		//スイッチのopTouch
		switchBackGround2.setOnTouchListener(new View.OnTouchListener() {
	            // Pressing gives both switch backgrounds the focused drawable, and release or
	            // cancel restores the dark one; returning false lets the click listener below
	            // still fire.
	            public boolean onTouch(View v, MotionEvent ev) {
	            	View v1 = base.findViewById(R.id.switch_back);
	            	View v2 = base.findViewById(R.id.switch_back2);
	            	switch (ev.getAction()) {
					case MotionEvent.ACTION_DOWN:
						v1.setBackgroundResource(R.drawable.switch_bg_focused_holo_light);
			            v2.setBackgroundResource(R.drawable.switch_bg_focused_holo_light);
						break;
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						v1.setBackgroundResource(R.drawable.switch_bg_holo_dark);
			            v2.setBackgroundResource(R.drawable.switch_bg_holo_dark);
						break;
					}
	                return false;
	            }
		});
		
		//スイッチのOnClickListener
		switchBackGround2.setOnClickListener(new View.OnClickListener() {            
            @SuppressWarnings("deprecation")
			@Override
            public void onClick(View v) {
            	//サウンドの再生
        		Sound.button.play();
        		//スイッチの描画変更
        		TextView swithOn= (TextView)base.findViewById(R.id.switch_on);
				TextView swithOff= (TextView)base.findViewById(R.id.switch_off);
				// The preference is read again on each click instead of using the captured
				// starting value, so repeated taps keep toggling.
				if(PrefDAO.getNotify(activity)){
					PrefDAO.setNotify(activity, false);
					swithOn.setVisibility(View.INVISIBLE);
					swithOff.setVisibility(View.VISIBLE);
					// 通知をキャンセル
					AlarmManager am = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
					Intent intent = new Intent(activity, NotifyService.class);
					// AlarmManager.cancel only removes alarms whose PendingIntent matches this one
					// by target service, data "0" and request code 0, so these must stay in step
					// with wherever the alarm is scheduled.
					intent.setData(Uri.parse("0"));
					PendingIntent pi = PendingIntent.getService(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					am.cancel(pi);
				}else{
					// Turning on only stores the preference and flips the labels; no alarm is
					// scheduled here.
					PrefDAO.setNotify(activity, true);
					swithOn.setVisibility(View.VISIBLE);
					swithOff.setVisibility(View.INVISIBLE);
				}
            }
		});
		
		final AudioManager audioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE); 
		final int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// 0〜100の現在のボリュームを求める
		int per = (int)(((float)current / (float)max) * 100);
		// The current volume as a truncated 0 to 100 value: 7 of 15 gives 46.67, stored as 46. It
		// is written to preferences each time this layout is built, replacing any earlier value.
		PrefDAO.setSoundVolume(context, per);
		
		SeekBar volumeSeekBar = (SeekBar)base.findViewById(R.id.seekbar);
		volumeSeekBar.setMax(100);
		// Progress is set before the listener is attached, so this starting value does not trigger
		// a volume write.
		volumeSeekBar.setProgress(per);
		volumeSeekBar.setOnSeekBarChangeListener(

			    new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						PrefDAO.setSoundVolume(activity, progress);
						// Maps progress back to the stream's range with truncation; for example,
						// progress 50 with max 15 gives 7.5, which is set as 7. Flag 0 shows no
						// volume UI and plays no sound. This runs on every change, including
						// during a drag.
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)(max * ((float)progress / (float)100)), 0);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {}
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {}
			    }
				);

			if (MainActivity.DISPLAY_ASPECT_RATIO > 0.6) {
				Util.setImageSize(activity,volumeSeekBar, 235, 46);
	        	Util.setPosition(activity,volumeSeekBar, 350, 150);
			} else {
				Util.setImageSize(activity,volumeSeekBar, 230, 46);
	        	Util.setPosition(activity,volumeSeekBar, 370, 170);
			}
		
		// A wide viewport with overview mode makes the help page load zoomed out to fit the
		// WebView width.
		WebView web = (WebView)base.findViewById(R.id.desc_web);
		web.getSettings().setLoadWithOverviewMode(true);
		web.getSettings().setUseWideViewPort(true);
		web.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		web.loadUrl(activity.getString(R.string.url_help));
		
		if (MainActivity.DISPLAY_ASPECT_RATIO > 0.6) {
			Util.setImageSize(activity,web, 510, 480);
        	Util.setPosition(activity,web, 70, 310);
		} else {
			Util.setImageSize(activity,web, 560, 500);
        	Util.setPosition(activity,web, 40, 330);
		}
		
		// The labels are only moved, not resized.
		TextView notifyDesc = (TextView)base.findViewById(R.id.notify_desc);
		if (MainActivity.DISPLAY_ASPECT_RATIO > 0.6) {
        	Util.setPosition(activity,notifyDesc, 150, 70);
		} else {
        	Util.setPosition(activity,notifyDesc, 150, 90);
		}

		TextView volumeDesc = (TextView)base.findViewById(R.id.volume_desc);
		if (MainActivity.DISPLAY_ASPECT_RATIO > 0.6) {
        	Util.setPosition(activity,volumeDesc, 150, 160);
		} else {
        	Util.setPosition(activity,volumeDesc, 150, 170);
		}
}
	
	@Override
    public boolean onTouch(View v, MotionEvent event) {
            // Pressing tints the ImageView with translucent black (0x77000000), release or cancel
            // clears the tint, and a move changes nothing. Returning false leaves the event for
            // click handling, and the cast requires that this listener be set only on ImageViews.
            switch(event.getAction() ) {

            case MotionEvent.ACTION_DOWN:
                    ((ImageView)v).setColorFilter(0x77000000);
                    break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:             
                    ((ImageView)v).setColorFilter(null);
                    break;
            case MotionEvent.ACTION_MOVE:
                    break;
            default:
                    break;
            }
            return false;
    }

}
