/*
 * Runs the Twitter OAuth sign-in in two background steps that share one Twitter client and its
 * request token. onCreate asks for a request token and opens its authorization URL in a browser.
 * The redirect to the callback URL comes back through onNewIntent, which trades that token and the
 * oauth_verifier for an access token. A failed step only shows a toast, and the activity stays
 * open.
 */
package com.app.atumeru.ikusei.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.app.atumeru.ikusei.R;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Links the app to Twitter: gets a request token, opens the authorization page in the browser,
 * takes oauth_verifier from the callback this activity receives, and stores the access token
 * through TwitterUtils before going back to TwitterShareActivity.
 */
public class TwitterOAuthActivity extends Activity {

    private String mCallbackURL;
    private Twitter mTwitter;
    /**
     * Null until the first step succeeds, so a callback that arrives earlier is ignored.
     */
    private RequestToken mRequestToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCallbackURL = getString(R.string.twitter_callback_url);
        mTwitter = TwitterUtils.getTwitterInstance(this);
        startAuthorize();
    }

    private void startAuthorize() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    // The same callback URL is sent here and is used again in onNewIntent to
                    // recognise the redirect.
                    mRequestToken = mTwitter.getOAuthRequestToken(mCallbackURL);
                    return mRequestToken.getAuthorizationURL();
                } catch (TwitterException e) {
                    // On failure the task yields null, and onPostExecute shows the failure toast.
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String url) {
                if (url != null) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    showToast("Twitterの認証に失敗しました。");
                }
            }
        }.execute();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Skips any intent without data, or whose URL does not start with the callback URL given
        // to getOAuthRequestToken.
        if (intent == null || intent.getData() == null || mRequestToken == null
                || !intent.getData().toString().startsWith(mCallbackURL)) {
            return;
        }
        String verifier = intent.getData().getQueryParameter("oauth_verifier");

        new AsyncTask<String, Void, AccessToken>() {
            @Override
            protected AccessToken doInBackground(String... params) {
                try {
                    return mTwitter.getOAuthAccessToken(mRequestToken, params[0]);
                } catch (TwitterException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(AccessToken accessToken) {
                if (accessToken != null) {
                    showToast("Twitterの認証に成功しました。");
                    // Stored before the share screen starts, so a client built later by
                    // TwitterUtils.getTwitterInstance carries the token.
                    TwitterUtils.storeAccessToken(TwitterOAuthActivity.this, accessToken);
                    startActivity(new Intent(TwitterOAuthActivity.this, TwitterShareActivity.class));
                    // Finishing removes this screen, so going back from the share screen does not
                    // land on it.
                    finish();
                } else {
                    showToast("Twitterの認証に失敗しました。");
                }
            }
        }.execute(verifier);
    }

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
