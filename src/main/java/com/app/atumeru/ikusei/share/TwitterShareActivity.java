/*
 * Shows a screen where the user edits a message and posts it, with a saved image, to Twitter
 * through twitter4j. onCreate finds the views and gets the Twitter client, then calls tapTweetBtn.
 * If no access token is stored, tapTweetBtn hands off to the OAuth screen. If one is stored, it
 * loads and sizes the title image, the preview and the text field. The left button starts an
 * AsyncTask that posts in the background. When the post finishes, with either result, the screen
 * opens MainActivity and closes itself, and the two buttons are the only other way out.
 */
package com.app.atumeru.ikusei.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.app.atumeru.ikusei.R;
import com.app.atumeru.ikusei.activities.MainActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;

import vc.oz.lib.GoogleAnalyticsTracking;
import vc.oz.lib.PrefDAO;
import vc.oz.lib.UtilScale;
import vc.oz.lib.UtileReSizeBitmap;

/**
 * The activity keeps the Twitter client, the loaded bitmaps and the layout objects as fields,
 * because tweet() and its background task reach them after setup.
 */
public class TwitterShareActivity extends Activity {


    private final String TAG = "TwitterShareActivity";

    Activity activity;
    LinearLayout base;
    LinearLayout dialogFream;
    LinearLayout.LayoutParams layoutParamsButtonLeft;
    LinearLayout.LayoutParams layoutParamsSnsText;
    LinearLayout.LayoutParams layoutParamsbuttonRight;
    LinearLayout.LayoutParams layoutParamsImageTitle;
    LinearLayout.LayoutParams layoutParamsDialogFream;
    ImageView imageTitle;
    Button buttonLeft, buttonRight;
    EditText tweetText;
    Twitter mTwitter;
    Context context;
    ImageView imageViewMainImage;
    Bitmap bitmap;
    String tweetMsg;
    Bitmap bitmapDialogTitle;

    public static int[]intArrayExtra;


    ProgressDialog progressDialog;



    int picoNo;

    int button;

    /**
     * Holds the URL text that tweet() appends to every post, after the message and the time.
     */
    String sUrl;

    Rect rectDrawBitmapDialogTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share_twitter);
        activity = this;

        Intent intent = getIntent();
        // Defaults to 0 when the launching intent carries no "picoNo" extra.
        picoNo = intent.getIntExtra("picoNo", 0);


        base = (LinearLayout) findViewById(R.id.base);
        base.setGravity(Gravity.CENTER_HORIZONTAL);

        imageViewMainImage = (ImageView) findViewById(R.id.imageViewMainImage);


        dialogFream = (LinearLayout) findViewById(R.id.dialogFream);

        imageTitle = (ImageView) findViewById(R.id.imageTitle);

        dialogFream.setGravity(Gravity.CENTER_HORIZONTAL);
        // The dialog frame stays hidden until tapTweetBtn confirms that a token exists, so the
        // account-linking path never shows it.
        dialogFream.setVisibility(View.INVISIBLE);

        // Created before tapTweetBtn runs, because the posting task later calls updateStatus on
        // this instance.
        mTwitter = TwitterUtils.getTwitterInstance(this);

        sUrl = getResources().getString(R.string.twitter_text_url);

        tapTweetBtn();
    }

    public void tapTweetBtn() {

        // Without a stored token the user is sent to TwitterOAuthActivity. This screen then
        // finishes, so the user must open it again after linking.
        if (!TwitterUtils.hasAccessToken(this)){

            Intent intent = new Intent(this,TwitterOAuthActivity.class);
            startActivity(intent);
            showToast("Twitterの連携を行います。");
            Log.d(TAG, "Twitterの連携を行います。" + intent);

            finish();
        } else {

            dialogFream.setVisibility(View.VISIBLE);

            tweetText = (EditText) findViewById(R.id.tweetText);


            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inPurgeable = true;
            options.inMutable = true;

            bitmapDialogTitle = BitmapFactory.decodeResource(getResources(), R.drawable.camera_title, options);

            // Rescales the title bitmap from the display width and a factor of 0.8. The image view
            // below is then sized to the bitmap's resulting pixel size.
            bitmapDialogTitle = UtileReSizeBitmap.reScaledWidth(bitmapDialogTitle, MainActivity.DISPLAY_SIZE.x, 0.8f); //通常時


            imageTitle.setImageBitmap(bitmapDialogTitle);

            layoutParamsImageTitle = new LinearLayout.LayoutParams(bitmapDialogTitle.getWidth(), bitmapDialogTitle.getHeight());
            layoutParamsImageTitle.setMargins(0, 10, 0, 10);
            imageTitle.setLayoutParams(layoutParamsImageTitle);





            // This is the same path that tweet() attaches as media, so the preview shows exactly
            // what is posted.
            File file = new File(activity.getExternalFilesDir(null) +"/SareImage/image.png");

            // FileNotFoundException is a subclass of IOException, so a missing file is caught here
            // and leaves bitmap null rather than stopping setup.
            try {
                FileInputStream fileInputStream = new FileInputStream(file);
                bitmap = BitmapFactory.decodeStream(fileInputStream);
                fileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            imageViewMainImage.setImageBitmap(bitmap);



            // With no saved image the preview keeps an empty square, and the post goes without
            // media.
            float w = bitmap != null ? bitmap.getWidth() : 400;
            float h = bitmap != null ? bitmap.getHeight() : 400;

            PointF scara = new PointF();

            // Fits the image into a 400 by 400 box, then converts it through scareSizeY. For a
            // 300x600 image, h/400 is 1.5, so the width becomes 200 and the height 400.
            if (w < h) {
                scara.x = (w / (h / 400));

                LinearLayout.LayoutParams layoutParamsImageViewMainImage = new LinearLayout.LayoutParams(scareSizeY(scara.x), scareSizeY(400));
                layoutParamsImageViewMainImage.setMargins(0, scareSizeY(30), 0, scareSizeY(30));
                imageViewMainImage.setLayoutParams(layoutParamsImageViewMainImage);

            } else if (w > h) {

                // For an 800x400 image, w/400 is 2, so the height becomes 200. The bottom margin
                // becomes 400-200+30, or 230, which keeps the total vertical space at 30+400+30,
                // the same as the other cases.
                scara.y = h / (w / 400);

                LinearLayout.LayoutParams layoutParamsImageViewMainImage = new LinearLayout.LayoutParams(scareSizeY(400), scareSizeY(scara.y));
                layoutParamsImageViewMainImage.setMargins(0, scareSizeY(30), 0, scareSizeY(400 - scara.y + 30));
                imageViewMainImage.setLayoutParams(layoutParamsImageViewMainImage);
            } else {
                LinearLayout.LayoutParams layoutParamsImageViewMainImage = new LinearLayout.LayoutParams(scareSizeY(400), scareSizeY(400));
                layoutParamsImageViewMainImage.setMargins(0, scareSizeY(400), 0, scareSizeY(400));
                // This later setMargins call replaces the previous one, so a square image gets 30
                // above and 30 below.
                layoutParamsImageViewMainImage.setMargins(0, scareSizeY(30), 0, scareSizeY(30));
                imageViewMainImage.setLayoutParams(layoutParamsImageViewMainImage);
            }



            // The text field takes 80% of the display width and 20% of the display height.
            layoutParamsSnsText = new LinearLayout.LayoutParams((int) (MainActivity.DISPLAY_SIZE.x * 0.8f), (int) (MainActivity.DISPLAY_SIZE.y * 0.2f));
            layoutParamsSnsText.setMargins(0, scareSizeY(10), 0, scareSizeY(10));


            Typeface tf2 = Typeface.createFromAsset(getAssets(), "fonts/A-OTF-ShinGoPro-Heavy.otf");
            String editTextText = getResources().getString(R.string.edit_text_text);

            tweetText.setTypeface(tf2);
            tweetText.setText(editTextText);
            tweetText.setTextSize(15);
            tweetText.setTextColor(Color.BLACK);
            tweetText.setLayoutParams(layoutParamsSnsText);


            tweetText.requestFocus();
            // Puts the cursor after the preset text and opens the soft keyboard, so the user can
            // append to the message at once.
            tweetText.setSelection(tweetText.length());
            InputMethodManager imm = (InputMethodManager) (getSystemService(INPUT_METHOD_SERVICE));
            imm.showSoftInput(tweetText, 0);

            //ダイアログのLayoutParms
            layoutParamsDialogFream = new LinearLayout.LayoutParams((int) (MainActivity.DISPLAY_SIZE.x * 0.9f), (int) (MainActivity.DISPLAY_SIZE.y * 0.65f));
            // The top margin is derived from the display width, not the height.
            layoutParamsDialogFream.topMargin = (int) (MainActivity.DISPLAY_SIZE.x * 0.15f);

            dialogFream.setLayoutParams(layoutParamsDialogFream);

            buttonLeft = (Button) findViewById(R.id.buttonLeft);

            layoutParamsButtonLeft = new LinearLayout.LayoutParams(UtilScale.getScaraX(400), UtilScale.getScaraY(110));
            // The button keeps this params object after setLayoutParams, so the setMargins calls
            // below still take effect. They replace this rightMargin before the first layout pass.
            layoutParamsButtonLeft.rightMargin = (int) (MainActivity.DISPLAY_SIZE.x * 0.05f);
            buttonLeft.setLayoutParams(layoutParamsButtonLeft);

            // Displays shorter than 1200 pixels get a smaller top margin above the buttons.
            if (MainActivity.DISPLAY_SIZE.y < 1200) {
                layoutParamsButtonLeft.setMargins(30, 15, 20, 15);
            } else {
                layoutParamsButtonLeft.setMargins(20, 50, 30, 15);
            }

            buttonLeft.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/A-OTF-ShinGoPro-Heavy.otf"));

            buttonRight = (Button) findViewById(R.id.buttonRight);

            layoutParamsbuttonRight = new LinearLayout.LayoutParams(UtilScale.getScaraX(400), UtilScale.getScaraY(110));
            layoutParamsbuttonRight.leftMargin = (int) (MainActivity.DISPLAY_SIZE.x * 0.05f);
            buttonRight.setLayoutParams(layoutParamsbuttonRight);


            if (MainActivity.DISPLAY_SIZE.y < 1200) {
                layoutParamsbuttonRight.setMargins(20, 15, 30, 15);
            } else {
                layoutParamsbuttonRight.setMargins(20, 50, 30, 15);
            }

            buttonRight.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/A-OTF-ShinGoPro-Heavy.otf"));
        }
    }


    /**
     * Posts the current text in the background.
     */
    public void buttonLeft(View v) {

        tweet();
    }


    /**
     * Closes the screen without posting.
     */
    public void buttonRight(View v) {

        finish();
    }





    private void tweet() {

        AsyncTask<String, Void, Boolean> tweetAsyncTask = new AsyncTask<String, Void, Boolean>() {

            // The field initializers run when the task object is created, that is, when the button
            // is tapped. nowTimer is not zero-padded, so 9:05:03 becomes " 9:5:3 ".
            Calendar calendar = Calendar.getInstance(Locale.JAPAN);

            //time
            String nowTimer = " " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND) + " ";

            @Override // AsyncTaskクラスで定義済みのメソッドをオーバーライド(必須)
            protected Boolean doInBackground(String... msgs) {
                boolean bSuccess = true;

                try {

                    // The posted text is the message, then the time, then the URL. For the message
                    // "Hi" at 9:05:03 it reads "Hi 9:5:3 " followed by sUrl.
                    StatusUpdate status = new StatusUpdate(msgs[0] + nowTimer + sUrl);
                    File file = new File(activity.getExternalFilesDir(null) +"/SareImage/image.png");
                    Log.d(TAG, "filePath = " + activity.getExternalFilesDir(null) +"/SareImage/image.png");
                    // The image is attached only when the saved file exists. Otherwise the status
                    // is sent as text alone.
                    if (file.exists()) {
                        status.media(file);
                        Log.d(TAG, "statusSUCCEED");
                    } else {
                        Log.d(TAG, "statusFAIL");
                        status.media(null);
                    }

                    mTwitter.updateStatus(status);

                    Log.d(TAG, "mTwitter.updateStatus(status)" + status);

                } catch (TwitterException e) {
                    e.printStackTrace();
                    Log.d(TAG, "e.printStackTrace();" + e);
                    bSuccess = false;
                }

                return bSuccess;
            }

            @Override // AsyncTaskクラスで定義済みのメソッドをオーバーライド(必須)
            //実行初期に呼ばれるメソッド
            protected void onPreExecute() {

                Log.d(TAG, "onPreExecute");


                progressDialog = new ProgressDialog(activity);
                progressDialog.setTitle("Twitterに投稿しています。");
                progressDialog.setMessage("しばらくお待ちください。");

                //プログレスバーのスタイル
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // Cancelling only dismisses the dialog. The background post continues, and
                // onPostExecute still runs when it ends.
                progressDialog.setCancelable(true);
                //プログレスバーの最大値
                progressDialog.setMax(100);
                progressDialog.setProgress(0);

                progressDialog.show();

            }

            // バックグランド終了時に呼ばれるメソッド
            protected void onPostExecute(Boolean result) {

                progressDialog.dismiss();

                Intent intent = new Intent(activity, MainActivity.class);

                Log.d(TAG, "ツイート完了result" + result);

                // On success, PrefDAO.setShare records the share. On either outcome, the screen
                // opens MainActivity and finishes.
                if (result) {
                    showToast("ツイート完了");

                    // save share pref
                    PrefDAO.setShare(getApplicationContext());

                } else {
                    showToast("ツイート失敗");
                }


                activity.startActivity(intent);
                finish();

            }

        };

        tweetAsyncTask.execute(tweetText.getText().toString());
    }

    public void showToast(String str) {
        Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
        toast.show();
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        int keyCode = event.getKeyCode();
        // Consuming the back key's down event blocks back navigation, so the screen is left only
        // through the two buttons or after posting.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            return true;
        }

        return super.dispatchKeyEvent(event);
    }



    @Override
    public void onStart() {
        super.onStart();
        //Google Analytics - Method call
        GoogleAnalyticsTracking analTracking =
                (GoogleAnalyticsTracking) this.getApplication();
        Tracker tracker = analTracking.getTracker(GoogleAnalyticsTracking.TrackerName.GLOBAL_TRACKER);

        // Screen View
        tracker.setScreenName(this.getClass().getName());
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen-on flag is added here and cleared in onPause, so it applies only while the
        // screen is in the foreground.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause()");
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        // Calls finish on an activity that is already being destroyed.
        finish();
    }

    int scareSizeX(int i) {
        // Scales a horizontal size by the display width over UtilScale.baseSizeX, then truncates
        // the result to int.
        return (int) (i * (MainActivity.DISPLAY_SIZE.x / UtilScale.baseSizeX));
    }

    /**
     * Multiplies by display height / 1920. For example, with a height of 960 the value 400 becomes
     * 200. MainActivity.DISPLAY_SIZE must be set before this screen lays out.
     */
    int scareSizeY(int i) {
        return (int) (i * (MainActivity.DISPLAY_SIZE.y / UtilScale.baseSizeY));
    }

    int scareSizeX(float i) {
        return (int) (MainActivity.DISPLAY_SIZE.x / UtilScale.baseSizeX * i);
    }

    int scareSizeY(float i) {
        // Same scaling as the int overload. Truncation drops the fraction, so a product of 200.7
        // becomes 200.
        return (int) (MainActivity.DISPLAY_SIZE.y / UtilScale.baseSizeY * i);
    }
}
