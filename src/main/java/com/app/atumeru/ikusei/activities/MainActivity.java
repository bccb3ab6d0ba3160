/*
 * Hosts the app's main screen. onCreate measures the display, starts crash reporting, install
 * tracking and several ad networks, builds the scaled background and three tab buttons, then shows
 * the play tab and may ask for a review. changeLayout swaps the content inflated into the static
 * container and container2 layouts and records the tab in the static STATE, which the tab buttons
 * and the interstitial's close callback consult. Lifecycle callbacks start and stop the banner ad
 * and background music with visibility, and onDestroy releases the sounds. Static fields set in
 * onCreate, above all activity, are what the static helpers jumpPlay, soundOn and GetActivity work
 * through.
 */
package com.app.atumeru.ikusei.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.atumeru.ikusei.R;
import com.app.atumeru.ikusei.db.PrefDAO;
import com.app.atumeru.ikusei.db.Sound;
import com.app.atumeru.ikusei.view.PikkomuSurface;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.myemlope.Util;
import com.revolabinc.goodad.GoodAdEventNotify;
import com.revolabinc.goodad.GoodAdListener;
import com.revolabinc.goodad.goodADSDK;
import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGConsts;
import com.socdm.d.adgeneration.ADGListener;

import io.fabric.sdk.android.Fabric;

import it.partytrack.sdk.Track;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.co.imobile.sdkads.android.ImobileIconParams;
import jp.co.imobile.sdkads.android.ImobileSdkAd;

import net.nend.android.NendAdInterstitial;

import vc.oz.lib.GoogleAnalyticsTracking;
import vc.oz.lib.UtilAsyncTaskLoader;

/**
 * Acts as its own touch listener, to tint pressed buttons, and as the video-ad listener registered
 * in onCreate.
 */
public class MainActivity extends Activity implements View.OnTouchListener, GoodAdListener  {
	public final static boolean DEBUG = false;

	// AD広告
	public static String PUBLISHER_ID; // publisher_id
  public static String MEDIA_ID; // media_id
  public static String BACK_SPOT_ID; // バック広告（全画面）
  static String ICON_SPOT_ID_LFFT_UP; // アイコン広告（左上にアクティブ状態で表示）
  static String ICON_SPOT_ID_LFFT_BOTTOM; // アイコン広告（左下にアクティブ状態で表示）
  String ICON_SPOT_ID_RIGHT_BOTTOM; // アイコン広告（右下にアクティブ状態で表示）
  int WebViewLoopBottom;
  int layoutWebViewLoopBottom;

	/**
	 * Display width divided by height, computed once in onCreate from DISPLAY_SIZE; changeLayout
	 * compares it with 0.6 to choose the zukan layout.
	 */
	public static float DISPLAY_ASPECT_RATIO;
	public static Point  DISPLAY_SIZE;

	/**
	 * タブ関連
	 */
	public final int PLAY = 0;
	public final int ZUKAN = 1;
	public final int MORE = 2;
	public final int HELP = 3;
	/**
	 * Unlike the other tab codes it is static, so it can be referenced without an instance of this
	 * class.
	 */
	public static final int END = 4;
	public final int EMPTY = 5;
	public static int ZUKAN_PAGE = 1;
	/**
	 * Code of the tab currently shown, written here by changeLayout; the zukan and help buttons
	 * read it to avoid reinflating the tab already on screen.
	 */
	public static int STATE = 0;
	/**
	 * When true, closing the interstitial leads to the ending screen instead of play;
	 * changeLayout(END) sets it back to false.
	 */
	public static boolean ENDING = false; // 無限エンド
	public static boolean pkkomShow = true;

	// pikkomu
	public PikkomuSurface mPikkomu = null;
	private ProgressDialog mPd = null;
	public Context context;
	/**
	 * Factor from Util.getScaleSize, applied to both dimensions of every button bitmap.
	 */
	private float mScale = 0.0f;

	/**
	 * Assigned in onCreate; jumpPlay, soundOn, GetActivity and askReview dereference it, so they
	 * depend on onCreate having run.
	 */
	static Activity activity;

	// Viewリソース
	public static RelativeLayout container;
	public static RelativeLayout container2;
	public static RelativeLayout base;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Crashlytics
    Fabric.with(this, new Crashlytics());
    // A window feature has to be requested before setContentView below, otherwise the platform
    // throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // ステータスバー非表示

		Display display = getWindowManager().getDefaultDisplay();
		DISPLAY_SIZE = new Point();
		// Fills DISPLAY_SIZE first, because the aspect ratio on the next line and the background
		// scaling both read it.
		overrideGetSize(display, DISPLAY_SIZE);
		DISPLAY_ASPECT_RATIO = (float) DISPLAY_SIZE.x / (float) DISPLAY_SIZE.y;

		// GoodAd
  	GoodAdEventNotify notify = new GoodAdEventNotify();
  	// Routes video-ad events to this activity's listener methods further down.
  	notify.setListener(this);
    goodADSDK.setNotify(notify);

    context = this.getApplicationContext();

    // Must come before every findViewById call below, which would otherwise find no views.
    setContentView(R.layout.top);
    // Track（パーティトラック）
    Track.start(context, Integer.parseInt(this.getString(R.string.partytrack_id)), this.getString(R.string.partytrack_key));

    // Stored before askReview runs, since that method builds its dialog and reads preferences
    // through this static reference.
    activity = this;

    // Layout
    base = (RelativeLayout) findViewById(R.id.base);

    // Nend（全画面広告）
    NendAdInterstitial.loadAd(
    		getApplicationContext(),
    		this.getString(R.string.nend_apikey_top),
    		Integer.parseInt(this.getString(R.string.nend_id_top)));
    // A second interstitial is preloaded with the back id pair; nendShow only shows the one keyed
    // by nend_id_top.
    NendAdInterstitial.loadAd(
    		getApplicationContext(),
    		this.getString(R.string.nend_apikey_back),
    		Integer.parseInt(this.getString(R.string.nend_id_back)));


    // ADG広告（バナー広告）
    RelativeLayout ad_container = (RelativeLayout) findViewById(R.id.Layout_ad_wbv_bottom);
    // Kept in the adg field so onResume, onPause and the listener's retry can start and stop the
    // same banner.
    adg = new ADG(this);
      adg.setLocationId("34498");
    adg.setAdFrameSize(ADG.AdFrameSize.SP);
    adg.setAdListener(new AdListener());
    // Automatic reloads on visibility change and filler retries are off, so loading happens only
    // through the start calls in onResume and AdListener.
    adg.setReloadWithVisibilityChanged(false);
    adg.setFillerRetry(false);
    ad_container.addView(adg);

    // Layout
    container = (RelativeLayout) findViewById(R.id.container);
    container2 = (RelativeLayout) findViewById(R.id.container2);
    // Starts hidden; changeLayout shows it for the zukan, help and end tabs and hides it for play
    // and empty.
    container2.setVisibility(View.INVISIBLE);

    //バナー・アイコン広告など
    // 読み込み
    PUBLISHER_ID = getResources().getString(R.string.publisher_id);
    MEDIA_ID = getResources().getString(R.string.media_id);
    // バック広告（全画面）
    BACK_SPOT_ID = getResources().getString(R.string.back_spot_id);
    // アイコン広告（左上にアクティブ状態で表示）
    ICON_SPOT_ID_LFFT_UP = getResources().getString(R.string.icon_spot_id_left_up);
    // アイコン広告（左下にアクティブ状態で表示）
    ICON_SPOT_ID_LFFT_BOTTOM = getResources().getString(R.string.icon_spot_id_left_down);
    // アイコン広告（右下にアクティブ状態で表示）
    ICON_SPOT_ID_RIGHT_BOTTOM = getResources().getString(R.string.icon_spot_id_right_bottom);

    // バナー・アイコン広告などのSPOT登録(inline)
    ImobileSdkAd.registerSpotInline(this, PUBLISHER_ID, MEDIA_ID, ICON_SPOT_ID_LFFT_UP);
    ImobileSdkAd.registerSpotInline(this, PUBLISHER_ID, MEDIA_ID, ICON_SPOT_ID_LFFT_BOTTOM);
    ImobileSdkAd.registerSpotFullScreen(this, PUBLISHER_ID, MEDIA_ID, BACK_SPOT_ID);

    // バナー・アイコン広告などのSPOT表示(inline)
        	ImobileSdkAd.start(ICON_SPOT_ID_LFFT_UP);
        	ImobileSdkAd.start(ICON_SPOT_ID_LFFT_BOTTOM);
        	ImobileSdkAd.start(BACK_SPOT_ID);

    // 音量調整キーのイベントを最初に受け取れるようにする
    this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

    AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
    am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    PrefDAO.getSoundVolume(this);

		Resources res = getResources();
    mScale = Util.getScaleSize(this);
    // Assigned after the getScaleSize call above, so that call runs with whatever values Util held
    // for these fields before.
    Util.SUPPORTSIZEX = 640;
    Util.SUPPORTSIZEY = 960;

		// 背景
		Bitmap bitmapBack;
		// loadInBackground is called directly, so the bitmap loads synchronously on this thread;
		// it is then stretched to exactly the display size, without keeping its aspect.
		bitmapBack = new UtilAsyncTaskLoader(context, R.drawable.gama_main_bg).loadInBackground();
		bitmapBack = Bitmap.createScaledBitmap(bitmapBack, DISPLAY_SIZE.x, DISPLAY_SIZE.y, false);
		ImageView imageView = (ImageView)findViewById(R.id.background);
		imageView.setImageBitmap(bitmapBack);

		// 収穫ボタン
    Bitmap b = BitmapFactory.decodeResource(res, R.drawable.common_btn_game);
    // Keeps the button's proportions: a 200x100 bitmap at mScale 1.5 becomes 300x150, with
    // fractions truncated by the int casts.
    b = Bitmap.createScaledBitmap(b, (int) (b.getWidth() * mScale), (int) (b.getHeight() * mScale), true);
    ImageView v = (ImageView) findViewById(R.id.harvest_button);
    v.setImageBitmap(b);
    // onTouch only tints the button and returns false, so the click listener still fires.
    v.setOnTouchListener(this);
    v.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
    	  // This button does not switch tabs itself; the tab changes when the interstitial is
    	  // closed, in the CLOSE branch of nendShow.
    	  nendShow();
        Sound.tab_button.play();
      }
    });

    // 図鑑ボタン
    b = BitmapFactory.decodeResource(res, R.drawable.common_btn_zukan);
    b = Bitmap.createScaledBitmap(b, (int) (b.getWidth() * mScale), (int) (b.getHeight() * mScale), true);
    v = (ImageView) findViewById(R.id.zukan_button);
    v.setImageBitmap(b);
    v.setOnTouchListener(this);
    v.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Sound.tab_button.play();
        // The guard skips reinflating the zukan tab when it is already the current state.
        if (STATE != ZUKAN) changeLayout(ZUKAN);
      }
    });

    // ヘルプボタン
    b = BitmapFactory.decodeResource(res, R.drawable.common_btn_help);
    b = Bitmap.createScaledBitmap(b, (int) (b.getWidth() * mScale), (int) (b.getHeight() * mScale), true);
    v = (ImageView) findViewById(R.id.help_button);
    v.setImageBitmap(b);
    v.setOnTouchListener(this);
    v.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Sound.tab_button.play();
        if (STATE != HELP) changeLayout(HELP);
      }
    });

    // アイコン広告（右下）を表示
        ImobileSdkAd.registerSpotInline(this, PUBLISHER_ID, MEDIA_ID, ICON_SPOT_ID_RIGHT_BOTTOM);
        ImobileSdkAd.start(ICON_SPOT_ID_RIGHT_BOTTOM);

        // One icon per row, without a title, size 65 inside an area 80 wide.
        ImobileIconParams iconParam3 = new ImobileIconParams();
        iconParam3.setIconTitleEnable(false);  //アイコン下のテキストを表示するか
        iconParam3.setIconNumber(1);        //アイコンを一列に表示する数
        iconParam3.setIconViewLayoutWidth(80);     //アイコンエリアの幅

        iconParam3.setIconSize(65);            //アイコンの大きさ

        RelativeLayout ad_icon_right_bottom = (RelativeLayout) findViewById(R.id.ad_icon_right_bottom);
        ImobileSdkAd.showAd(this, ICON_SPOT_ID_RIGHT_BOTTOM, ad_icon_right_bottom, iconParam3);


        // Replaces the container's layout params: wrap content, placed right of the help button
        // with a top margin of 40, which setMargins takes in pixels.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl.setMargins(0, 40, 0, 0);
        rl.addRule(RelativeLayout.RIGHT_OF, R.id.help_button);
        ad_icon_right_bottom.setLayoutParams(rl);

    // 開始
    layoutWebViewLoopBottom = R.id.base;
    // Shows the play tab on every creation, which also sets STATE to PLAY.
    changeLayout(PLAY);
    // Called on every creation, so the stored boot count counts activity creations.
    askReview();
  }

  /**
   * The parameter shadows the static field, hence MainActivity.STATE on the next line; inside the
   * switch STATE means the argument. Play and empty inflate into container and hide container2,
   * while zukan, help and end inflate into container2 and show it. Every case except zukan first
   * clears an open more panel in container3, and MORE or an unknown code only updates STATE. Each
   * case hands the inflated views to its Container class through chengeLayout with base.
   */
  public void changeLayout(int STATE) {
      MainActivity.STATE = STATE;

    switch (STATE) {
      case PLAY:
        // The more panel flag is reset together with clearing container3, so the next switch does
        // not try to clear it again.
        if(ContainerZukan.moreShow){
            RelativeLayout container3 = (RelativeLayout)findViewById(R.id.container3);
            container3.removeAllViews();
            ContainerZukan.moreShow = false;
        }

        // Layout
        container.removeAllViews();
        container2.removeAllViews();
        getLayoutInflater().inflate(R.layout.container_main, container);
        ContainerMain containerMain = new ContainerMain(context);
        containerMain.chengeLayout(context, base);
        container2.setVisibility(View.INVISIBLE);
        break;

      case ZUKAN:
        //Nend
        NendAdInterstitial.dismissAd();

        // Layout
        container.removeAllViews();
        container2.removeAllViews();

        // Wider screens get container_zukan2: 640x960 gives about 0.667, above 0.6, while 720x1280
        // gives 0.5625 and gets container_zukan.
        if (DISPLAY_ASPECT_RATIO > 0.6) {
          getLayoutInflater().inflate(R.layout.container_zukan2, container2);
        } else {
        	getLayoutInflater().inflate(R.layout.container_zukan, container2);
        }
        ContainerZukan containerZukan = new ContainerZukan(context);
        containerZukan.chengeLayout(context, base);
        container2.setVisibility(View.VISIBLE);
        break;

      case MORE:
        break;

      case HELP:
        //Nend
        NendAdInterstitial.dismissAd();
        if(ContainerZukan.moreShow){
          RelativeLayout container3 = (RelativeLayout)findViewById(R.id.container3);
          container3.removeAllViews();
          ContainerZukan.moreShow = false;
        }
        // Layout
        container.removeAllViews();
        container2.removeAllViews();

        getLayoutInflater().inflate(R.layout.container_help, container2);
        ContainerHelp containerHelp = new ContainerHelp(context);
        containerHelp.chengeLayout(context, base);
        container2.setVisibility(View.VISIBLE);
        break;

      case END:
          if(ContainerZukan.moreShow){
              RelativeLayout container3 = (RelativeLayout)findViewById(R.id.container3);
              container3.removeAllViews();
              ContainerZukan.moreShow = false;
          }

          // Layout
          container.removeAllViews();
          container2.removeAllViews();

          getLayoutInflater().inflate(R.layout.container_end, container2);
          ContainerEnding containerEnding = new ContainerEnding(context);
          containerEnding.chengeLayout(context, base);
          container2.setVisibility(View.VISIBLE);
          // Cleared once the ending is shown, so the next interstitial close returns to play.
          ENDING = false;
          break;

      case EMPTY:
          if(ContainerZukan.moreShow){
              RelativeLayout container3 = (RelativeLayout)findViewById(R.id.container3);
              container3.removeAllViews();
              ContainerZukan.moreShow = false;
          }

          // Layout
          container.removeAllViews();
          container2.removeAllViews();

          getLayoutInflater().inflate(R.layout.container_main_empty, container);
          ContainerMainEmpty containerEmptyMain = new ContainerMainEmpty(context);
          containerEmptyMain.chengeLayout(context, base);
          container2.setVisibility(View.INVISIBLE);
          break;
    }
  }

  /**
   * Shows the preloaded top interstitial. When the user closes it, the CLOSE branch goes to the
   * ending if ENDING is set and to play otherwise; the other branches and the single-argument
   * callback only log.
   */
  void nendShow(){
	  // 「スポット広告」のリクエストを発行します
	  NendAdInterstitial.showAd(this, Integer.parseInt(this.getString(R.string.nend_id_top)),
			  new NendAdInterstitial.OnClickListenerSpot() {

	      @Override
	      public void onClick(NendAdInterstitial.NendAdInterstitialClickType clickType) {
	    	  Log.d("tag = ","1");
	      }

	      @Override
	      public void onClick(NendAdInterstitial.NendAdInterstitialClickType clickType, int id) {
	    	  Log.d("tag = ","2");
	        switch (clickType) {
	          case DOWNLOAD:
	        	  Log.d("tag = ","4");
	            break;
	          case CLOSE:
	        	  Log.d("tag = ","3");
	        	  // 閉じたらエンディングかメイン画面へ戻る
	        	  if(ENDING){
		              changeLayout(END);
	        	  }else{
		              changeLayout(PLAY);
	        	  }
	            break;
	          default:
	        	  Log.d("tag = ","5");
	            break;
	        }
    	  Log.d("tag = ","6");
	      }
	    });
  }
    /**
     * GoogleAnalyticsトラッキング
     */
    @Override
    public void onStart(){
    super.onStart();
    // The cast requires the Application object to be a GoogleAnalyticsTracking; a screen view
    // named after this class is sent each time the activity starts.
    Tracker t = ((GoogleAnalyticsTracking)this.getApplication()).
        getTracker(GoogleAnalyticsTracking.TrackerName.GLOBAL_TRACKER);
    t.setScreenName(this.getClass().getName());
    t.send(new HitBuilders.AppViewBuilder().build());
    }


    /**
     * Restarts the music, then starts MainActivity with an intent from the stored activity;
     * goodADcallBack calls it after a video ad.
     */
    public static void jumpPlay() {
      soundOn(true);
      Intent intent = new Intent(activity, MainActivity.class);
      activity.startActivity(intent);
    }

    /**
     * true preloads every sound into activity and starts bgm; false only stops bgm. In both
     * branches a NullPointerException is printed and not rethrown.
     */
    public static void soundOn(boolean boo){
	if(boo){
	    try {
		Sound.preloadAll(activity);
		Sound.bgm.start();
	    } catch (NullPointerException e) {
		e.printStackTrace();
	    }
	}else{
	    try {
		Sound.bgm.stop();
	    } catch (NullPointerException e) {
		e.printStackTrace();
	    }
	}
    }

	/*********************************************************************
	 * Lifecycle
	 ********************************************************************/

		@Override
		public void onResume() {
			super.onResume();

			// The banner runs only between onResume and onPause, which stops it again.
			if(adg != null) adg.start();
			// サウンド再生
			try {
		// Preloads sounds with the application context before starting bgm, and onPause stops it
		// whenever the screen is left.
		Sound.preloadAll(this.getApplicationContext());
		Sound.bgm.start();
			} catch (NullPointerException e) {
			    e.printStackTrace();
			}
		}

		@Override
		public void onPause() {
			super.onPause();
			if(adg != null) adg.stop();
			try {
		Sound.bgm.stop();
			} catch (NullPointerException e) {
			    e.printStackTrace();
			}
		}

		@Override
		public void onDestroy(){
			ImobileSdkAd.activityDestory();

			super.onDestroy();
			// Releases every sound after teardown; onResume and soundOn call preloadAll again
			// before starting bgm.
			Sound.releaseAll();
			
			System.gc();
		}

		// 戻るボタン禁止
	  @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event){
	    	// Returning true consumes the back key, so it never closes this activity; every other
	    	// key gets the default handling.
	    	switch (keyCode) {
	      case KeyEvent.KEYCODE_BACK:
	      	return true;
	      default:
	          return super.onKeyDown(keyCode, event);
	    	}
	    }

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  }


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Dims the pressed image with a translucent black filter on down and clears it on up or
		// cancel; returning false leaves the event for the click listener.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			((ImageView)v).setColorFilter(0x77000000);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			((ImageView)v).setColorFilter(null);
			break;
		}
		return false;
	}

	/**
	 * Looks up Display.getSize(Point) by reflection and calls it; if the method does not exist,
	 * getWidth and getHeight fill outSize instead. Any other reflection failure is only printed
	 * and leaves outSize as passed in, which is (0, 0) for the fresh Point from onCreate.
	 */
	void overrideGetSize(Display display, Point outSize) {
		try {
			// test for new method to trigger exception
			Class<?> pointClass = Class.forName("android.graphics.Point");
			Method newGetSize = Display.class.getMethod("getSize", new Class[] { pointClass });

			// good to go - use new method
			newGetSize.invoke(display, outSize);

		} catch (NoSuchMethodException e) {
			// getSize not available - use old methods
			outSize.x = display.getWidth();
			outSize.y = display.getHeight();

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the instance stored by the latest onCreate, or null before any has run.
	 */
	public static Activity GetActivity(){
		return activity;
	}

	// GoodAd
    @Override
    public void onReturnNoAd() {
    }

    @Override
    public void onPlayGoodAdMovie() {
    	Log.d("GoodAd", "END");
    }

    @Override
    public void onEndedGoodAdMovie() {
        Log.d("GoodAd", "Play");
    }

    /**
     * ADG
     */
    private ADG adg;


	/**
	 * Logs each banner event; after a failed load it starts the banner again, except for a missing
	 * connection or an exceeded limit, which are not retried.
	 */
	class AdListener extends ADGListener {
		private final static String _TAG = "ADGListener";

		@Override
		public void onReceiveAd () {
			Log.d(_TAG,"onReceiveAd");
		}

		@Override
		public void onFailedToReceiveAd (ADGConsts.ADGErrorCode errorCode) {
			Log.d(_TAG,"onFailedToReceiveAd");

			// 未接続・配信停止以外は再取得
			switch (errorCode) {
			case NEED_CONNECTION:
	    case EXCEED_LIMIT:
	      break;

	    default:
	      if(adg != null) adg.start();
			}
		}

		@Override
		public void onOpenUrl () {
			Log.d(_TAG,"onOpenUrl");
		}
	}




  /**
   * Reads the stored boot count plus one and shows the review dialog from the third creation on
   * while asking is still allowed: stored 1 becomes 2 and nothing is shown, stored 2 becomes 3 and
   * the dialog appears. The negative button leaves the flag set so it asks again next time, while
   * the neutral and positive buttons clear it and the positive one also opens the store link.
   */
  private void askReview() {
    int bootCount = PrefDAO.getBootCount(activity) + 1;
    boolean canAsk = PrefDAO.getAskReview(activity);
    final Context ctx = context;
    if (bootCount >= 3 && canAsk) {
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setMessage(activity.getString(R.string.review_request));
      builder.setNegativeButton("後で", null);
      builder.setNeutralButton("以後表示しない", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          PrefDAO.setAskReview(ctx, false);
        }
      });
      builder.setPositiveButton("協力", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          PrefDAO.setAskReview(ctx, false);
          Uri uri = Uri.parse(ctx.getString(R.string.google_play_link));
          Intent intent = new Intent(Intent.ACTION_VIEW, uri);
          activity.startActivity(intent);
        }
      });
      AlertDialog alert = builder.create();
      // Touches outside the dialog do not dismiss it.
      alert.setCanceledOnTouchOutside(false);
      alert.show();
    }
    // Written back whether or not the dialog was shown, so the count grows on every creation.
    PrefDAO.setBootCount(activity, bootCount);
  }


}
