/*
 * Runs the Twitter share flow end to end against a TwitterApiServer, and runs LINE sharing through
 * the package manager. The Twitter test walks through OAuth linking, then a post with a saved
 * image, then a cancel. Each step uses a fresh TwitterShareActivity, whose behaviour depends on
 * whether an access token is stored. The LINE test checks the saved file and the started intent,
 * both without and with the LINE package installed.
 */
package com.app.atumeru.ikusei;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.atumeru.ikusei.activities.ContainerMore;
import com.app.atumeru.ikusei.activities.MainActivity;
import com.app.atumeru.ikusei.share.LineShare;
import com.app.atumeru.ikusei.share.TwitterOAuthActivity;
import com.app.atumeru.ikusei.share.TwitterShareActivity;
import com.app.atumeru.ikusei.share.TwitterUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import twitterapi.TwitterApiServer;

/** Twitter share screen and LINE share. */
public class ShareTest extends AppTest {
    // twitter4j reads its settings once, so one stand-in server serves every test here.
    private static TwitterApiServer twitter;

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void twitterLinksThenPostsTextAndImage() throws Exception {
        if (twitter == null) {
            twitter = new TwitterApiServer();
            twitter.pointTwitter4jHere();
        }
        MainActivity main = launchMain();

        // With no access token stored, the share screen starts the OAuth activity and finishes at
        // once.
        TwitterShareActivity share = Robolectric.buildActivity(TwitterShareActivity.class).setup().get();
        Intent oauthIntent = shadowOf(share).getNextStartedActivity();
        assertEquals(TwitterOAuthActivity.class.getName(), oauthIntent.getComponent().getClassName());
        assertTrue(share.isFinishing());

        ActivityController<TwitterOAuthActivity> oauth = Robolectric.buildActivity(TwitterOAuthActivity.class, oauthIntent).setup();
        // The browser intent shows up only after waitFor has let the OAuth activity's background
        // work finish.
        waitFor(() -> shadowOf(oauth.get()).peekNextStartedActivity() != null);
        Intent browser = shadowOf(oauth.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Opening the authorize URL by hand with redirects off reads the 302's Location, which is
        // the callback a browser would have followed.
        HttpURLConnection authorize = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
        authorize.setInstanceFollowRedirects(false);
        assertEquals(302, authorize.getResponseCode());
        String callback = authorize.getHeaderField("Location");
        assertTrue(callback.startsWith(app.getString(R.string.twitter_callback_url)));
        // Delivering the callback as a new intent lets the activity get and store an access token,
        // then open the share screen again.
        oauth.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(callback)));
        waitFor(() -> oauth.get().isFinishing());
        assertTrue(TwitterUtils.hasAccessToken(app));
        assertEquals(TwitterShareActivity.class.getName(),
                shadowOf(oauth.get()).getNextStartedActivity().getComponent().getClassName());

        // With a token stored, the share screen shows its dialog instead of going to OAuth.
        share = Robolectric.buildActivity(TwitterShareActivity.class).setup().get();
        assertTrue(share.findViewById(R.id.dialogFream).isShown());

        Bitmap image = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        image.eraseColor(0xFF43A047);
        // The saved file is what the next share screen previews and uploads. The test reads it
        // back for the byte comparison.
        new ContainerMore(main).fileSave(image);
        File saved = new File(app.getExternalFilesDir(null), "SareImage/image.png");
        ActivityController<TwitterShareActivity> controller = Robolectric.buildActivity(TwitterShareActivity.class).setup();
        share = controller.get();
        ImageView preview = share.findViewById(R.id.imageViewMainImage);
        assertNotNull(preview.getDrawable());
        // The preview is expected to be narrower than the display.
        assertTrue(preview.getLayoutParams().width < MainActivity.DISPLAY_SIZE.x);
        EditText text = share.findViewById(R.id.tweetText);
        assertEquals(app.getString(R.string.edit_text_text), text.getText().toString());
        text.setText("hello");
        share.findViewById(R.id.buttonLeft).performClick();
        // An effectively final copy for the lambda, since share is reassigned.
        TwitterShareActivity posting = share;
        waitFor(posting::isFinishing);
        // The posted status is the typed text, a time as colon-separated digits, then the app's
        // link text. The uploaded media must match the saved file byte for byte.
        assertTrue(twitter.lastStatus.matches("hello \\d+:\\d+:\\d+ " + java.util.regex.Pattern.quote(app.getString(R.string.twitter_text_url))));
        assertArrayEquals(Files.readAllBytes(saved.toPath()), twitter.lastMedia);
        assertEquals("ツイート完了", ShadowToast.getTextOfLatestToast());
        // A finished post sets the share flag and starts MainActivity.
        assertTrue(vc.oz.lib.PrefDAO.getShare(app));
        assertEquals(MainActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());

        share = Robolectric.buildActivity(TwitterShareActivity.class).setup().get();
        // The right button finishes the screen without posting.
        share.findViewById(R.id.buttonRight).performClick();
        assertTrue(share.isFinishing());
    }

    @Test
    public void lineShareSavesTheImageAndOpensLine() {
        // The first call runs with LINE not installed. The image is still saved and a toast is
        // shown, but no activity is started.
        Bitmap image = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        LineShare.LineShareBitmap(app, image);
        assertTrue(new File(app.getExternalFilesDir(null), "ShareImage/image.jpg").isFile());
        assertEquals("LINEアプリのインストールが必要です", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        PackageInfo line = new PackageInfo();
        line.packageName = "jp.naver.line.android";
        shadowOf(app.getPackageManager()).installPackage(line);
        LineShare.LineShareBitmap(app, image);
        File saved = new File(app.getExternalFilesDir(null), "ShareImage/image.jpg");
        assertEquals("line://msg/image/" + Uri.fromFile(saved), shadowOf(app).getNextStartedActivity().getDataString());
    }
}
