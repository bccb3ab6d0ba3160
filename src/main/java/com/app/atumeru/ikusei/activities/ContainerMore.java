/*
 * Fills a detail panel for one character, given as a zero-based index, inside a supplied
 * RelativeLayout. It loads the background and character images, writes the number, name,
 * description and caught count, and places each child with Util.setPosition and Util.setImageSize.
 * The view draws nothing itself; it holds the layout logic and acts as the touch listener that
 * tints the close button while pressed. The close button hides the container, and the two share
 * buttons build a message from the same character's name and open Facebook or Twitter. fileSave is
 * separate and writes a bitmap to external storage as a PNG.
 */
package com.app.atumeru.ikusei.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.atumeru.ikusei.R;
import com.app.atumeru.ikusei.db.PrefDAO;
import com.app.atumeru.ikusei.db.Sound;
import com.myemlope.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class ContainerMore extends View implements View.OnTouchListener {
	Context context;
	Activity activity;
    private float mScale = 0;
    int setPositionIntY = 0;
    /**
     * Index of the character last shown by chengeLayout. The share click handlers read it when
     * clicked, so they always use the most recently displayed character.
     */
    int no;
    int WebViewLoopTop,WebViewLoopBottom,layoutWebViewLoopBottom;
    public ContainerMore(Context context) {
        super(context);
        this.context = context;
        // Every Util call and each startActivity on activity uses this instance from MainActivity
        // rather than the constructor's context.
        activity = MainActivity.GetActivity();
    }
    public ContainerMore(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        activity = MainActivity.GetActivity();
    }
    public ContainerMore(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        activity = MainActivity.GetActivity();
    }

    protected void chengeLayout(int picoNumber, final RelativeLayout container) {
    	// エンディング
    	if (picoNumber == 15){
    		MainActivity.ENDING = true;
    	}
    	no = picoNumber;
    	Bitmap bitmap;
    	Resources res = getResources();
        mScale = Util.getScaleSize(context);
        // Set before any Util sizing call in this method; all coordinates below fit inside this
        // 640 by 960 frame.
        Util.SUPPORTSIZEX = 640; 
        Util.SUPPORTSIZEY = 960;
        // Any ratio above 0.6 (for example 0.667) moves the background down by 80; any ratio at or
        // below 0.6 leaves it at 0.
        if (MainActivity.DISPLAY_ASPECT_RATIO > 0.6 ){
        	setPositionIntY = 80;
        }else{
        	setPositionIntY = 0;
        }

    	/**
    	 * 背景
    	 */
        bitmap = BitmapFactory.decodeResource(res, R.drawable.zukan_more_bg);
        ImageView background = (ImageView) container.findViewById(R.id.background);
        background.setImageBitmap(bitmap);
        Util.setPosition(activity, background, 18, setPositionIntY);
        Util.setImageSize(activity, background, 600, 880);

    	/**
    	 * ピコ
    	 */
        int id = res.getIdentifier("common_chara"+(no+1), "drawable", activity.getPackageName());
        bitmap = BitmapFactory.decodeResource(res, id);
        ImageView pico = (ImageView) container.findViewById(R.id.pico);
        pico.setImageBitmap(bitmap);
        Util.setPosition(activity, pico, 72, 305);
        Util.setImageSize(activity, pico, 180, 230);

    	/**
    	 * NO
    	 */
        TextView textNo = (TextView) container.findViewById(R.id.no);
    	// The displayed number is also one-based: index 0 shows "No.1".
    	textNo.setText("No."+(no+1));
        Util.setPosition(activity, textNo, 30, 230);
        Util.setImageSize(activity, textNo, 190, 70);
        // This block sets the final placement, y 240 for ratios above 0.6 and y 230 otherwise; the
        // size is the same in both branches.
        if (MainActivity.DISPLAY_ASPECT_RATIO > 0.6 ){
            Util.setPosition(activity, textNo, 30, 240);
            Util.setImageSize(activity, textNo, 190, 70);
        }else{
            Util.setPosition(activity, textNo, 30, 230);
            Util.setImageSize(activity, textNo, 190, 70);
        }
    	/**
    	 * 名前
    	 */
        TextView name = (TextView) container.findViewById(R.id.name);
        // Both name and desc assume the map for this index has the key; a missing entry makes
        // toString throw NullPointerException.
        name.setText(Util.mPicoInfo.get(no).get("name").toString());
        Util.setPosition(activity, name, 268, 230);
        Util.setImageSize(activity, name, 288, 70);

    	/**
    	 * コメント
    	 */
        TextView desc = (TextView) container.findViewById(R.id.desc);
        desc.setText(Util.mPicoInfo.get(no).get("desc").toString());
        Util.setPosition(activity, desc, 276, 320);
        Util.setImageSize(activity, desc, 286, 252);

    	/**
    	 * つかまえた数
    	 */
        TextView count = (TextView) container.findViewById(R.id.count);
        // Shows the stored caught count for this same index.
        count.setText(String.valueOf(PrefDAO.getGetPico(activity,no)));
        Log.d("RATIO", "RATIO = " + MainActivity.DISPLAY_ASPECT_RATIO);
        if (MainActivity.DISPLAY_ASPECT_RATIO > 0.6 ){
        	Util.setPosition(activity, count, 380, 600);
        	Util.setImageSize(activity, count, 160, 80);
        }else{
        	Util.setPosition(activity, count, 380, 580);
        	Util.setImageSize(activity, count, 160, 80);
        }
    	
    	/**
    	 * 閉じるボタンの処理
    	 */
        ImageView back = (ImageView) container.findViewById(R.id.back);
        Util.setImageSize(activity, back, 260, 72);
        Util.setPosition(activity, back, 0, 700);
        // The touch listener only tints the button; because onTouch returns false, the click
        // listener below still fires.
        back.setOnTouchListener(this);
    	back.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			Sound.button.play();
    			// INVISIBLE hides the panel but keeps its layout space, and the static moreShow
    			// flag in ContainerZukan is cleared together with it.
    			container.setVisibility(View.INVISIBLE);
    			ContainerZukan.moreShow = false;
    		}
    	});

    	/**
    	 * Facebookボタンの処理
    	 */
        ImageView facebook = (ImageView) container.findViewById(R.id.facebook);
        Util.setImageSize(activity, facebook, 80, 80);
        Util.setPosition(activity, facebook, 84, 570);
        facebook.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			Sound.button.play();
    			String facebookUrl = context.getString(R.string.facebook_url);
    			String googlePlayLink = context.getString(R.string.google_play_link_http);
    			String getPico = "「"+ Util.mPicoInfo.get(no).get("name").toString() + "」を捕まえた！";
    			String appName = context.getString(R.string.app_name);
    			String appCombine = getPico + appName;
    			// The format string takes the store link first and the message second; neither
    			// value is URL-encoded before parsing.
    			String url = String.format(facebookUrl,googlePlayLink,appCombine);
    			Uri uri = Uri.parse(url);
    			Intent intent = new Intent(Intent.ACTION_VIEW,uri);
    			activity.startActivity(intent);
    		}
    	});

    	/**
    	 * ツイートボタンの処理
    	 */
        ImageView twitter = (ImageView) container.findViewById(R.id.twitter);
        Util.setImageSize(activity, twitter, 80, 80);
        Util.setPosition(activity, twitter, 170, 570);
        twitter.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			Sound.button.play();
    			String twitterUrl = activity.getString(R.string.twitter_url);
    			String googlePlayLink = activity.getString(R.string.google_play_link_http);
    			String getPico = "「"+ Util.mPicoInfo.get(no).get("name").toString() + "」を捕まえた！";
    			String appName = "【" + activity.getString(R.string.app_name) + "】";
    			String appCombine = getPico + appName;
    			String.format(twitterUrl,appCombine,googlePlayLink);
    	        Log.d("tag", "Twitter送信文　=" + appCombine + " " + googlePlayLink + " #ようじょあつめ");
    	        // Final post text: the caught message, the bracketed app name, a space, the store
    	        // link and the hashtag.
    	        String text = appCombine + " " + googlePlayLink + " #ようじょあつめ"; // 送信文

    	        Intent intent = new Intent(Intent.ACTION_SEND); // インテントのアクションをACTION_SENDに
    	        intent.putExtra(Intent.EXTRA_TEXT, text);      // テキストをセット

    	        intent.setType("text/plain"); // タイプを指定(テキストだけなのでtext/plain)

    	        PackageManager pm = activity.getPackageManager();
    	        // Lists every app that accepts a plain-text SEND. The loop picks the first whose
    	        // package starts with com.twitter.android and targets it explicitly, so no chooser
    	        // is shown.
    	        List<ResolveInfo> activityList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

    	        boolean isIntent = false;
    	        for (final ResolveInfo app : activityList) {
    	            if ((app.activityInfo.packageName).startsWith("com.twitter.android")) {
    	                // クラス名を設定
    	                intent.setClassName(
    	                                app.activityInfo.packageName,
    	                                app.activityInfo.name);
    	                isIntent = true;
    	                break;
    	            }
    	        }
    	        if(isIntent) {
    	            // 処理対象あり
    	            activity.startActivity(intent); // インテントの呼び出し
    	        } else {
    	            // 処理対象がないときはブラウザで開く
    	            Uri uri = Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(text));
    	            // ブラウザ起動
    	            boolean activityStarted = false;
    	            /* 1.ブラウザの起動を試みる */
    	            try {
    	                // 標準ブラウザを設定
    	                Intent tweetIntent = new Intent(Intent.ACTION_VIEW,uri);
    	                // An explicit component throws ActivityNotFoundException when that browser
    	                // is absent; the empty catch lets the next step run.
    	                tweetIntent.setClassName("com.android.browser","com.android.browser.BrowserActivity");
    	                // NEW_TASK is set because these starts go through context, which need not
    	                // be an Activity.
    	                tweetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	                context.startActivity(tweetIntent);
    	                activityStarted = true;
    	            }catch(ActivityNotFoundException e) { } // 無視
    	            /* 2.失敗したら、Chromeの起動を試みる */
    	            if(!activityStarted) {
    	                try {
    	                    // Chromeを設定
    	                    Intent tweetIntent = new Intent(Intent.ACTION_VIEW,uri);
    	                    tweetIntent.setClassName("com.android.chrome","com.google.android.apps.chrome.Main");
    	                    tweetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	                    context.startActivity(tweetIntent);
    	                    activityStarted = true;
    	                }catch(ActivityNotFoundException e) { } // 無視
    	            }
    	            /* 3.失敗したら、どのブラウザでもURLを開く */
    	            if (!activityStarted) {
    	                // Last resort without a component, so the system picks any handler; if
    	                // none exists, the exception is not caught here.
    	                Intent tweetIntent = new Intent(Intent.ACTION_VIEW,uri);
    	                tweetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	                context.startActivity(tweetIntent);
    	            }
    	        }
    		}
    	});

    }

	private ContextWrapper getApplicationContext() {
		return null;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// A press applies a translucent black tint (0x77 alpha); release or cancel removes it. The
		// cast assumes the view is an ImageView, which holds for the back button, the only view
		// given this listener.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: // タッチしたとき
			((ImageView) view).setColorFilter(0x77000000);
			break;
		case MotionEvent.ACTION_UP: // タッチした指を離したとき
		case MotionEvent.ACTION_CANCEL: // タッチ中の指をスライドして他のViewへ移ったときなど
			((ImageView) view).setColorFilter(null);
			break;
		}
		// Returning false leaves the event unconsumed so click handling still happens.
		return false;
	}

	/**
	 * Writes the bitmap as PNG to SareImage/image.png under the app's external files dir,
	 * replacing the file from any earlier call. Returns false when it could not be written.
	 */
	public boolean fileSave(Bitmap bitmap){
		// Any exception, including an I/O failure or a null bitmap, is caught below and turns into
		// false.
		try {

		    // 保存先のフォルダを生成する処理
		    File outputDir = new File(activity.getExternalFilesDir(null) + "/SareImage/");
		    // mkdir creates only this last folder level, so the parent directory must already
		    // exist.
		    if( !outputDir.exists() ){
		        outputDir.mkdir();
		    }

		    // 保存する画像のファイル名を設定
		    String outputFile = outputDir.getAbsolutePath() + "/image.png";

		    FileOutputStream fos = new FileOutputStream(outputFile);

		    // The quality value 100 has no effect for PNG, which is lossless.
		    try {
		        // 画像を保存
		        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

		        fos.flush();
		    } finally {
		        // Closing in finally releases the stream even when compress or flush throws; that
		        // exception still reaches the outer catch, which returns false.
		        fos.close();
		    }
		    return true;

		} catch(Exception e) {
		}
		return false;
	}
}
