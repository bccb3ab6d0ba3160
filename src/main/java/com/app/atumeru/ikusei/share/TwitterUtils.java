/*
 * Builds twitter4j clients with the app's consumer key. It keeps the user's access token as a
 * token and secret pair in a private SharedPreferences file, so getTwitterInstance gives an
 * already linked client once storeAccessToken has run.
 */
package com.app.atumeru.ikusei.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.atumeru.ikusei.R;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/**
 * The Twitter instance with the app's consumer key and the stored access token. twitter4j's
 * endpoint URLs come from its own settings (twitter4j.* system properties or twitter4j.properties).
 */
public class TwitterUtils {
    private static final String PREF_NAME = "twitter_access_token";
    private static final String TOKEN = "token";
    private static final String TOKEN_SECRET = "token_secret";

    public static Twitter getTwitterInstance(Context context) {
        // A new factory and client are made on every call; nothing is cached here.
        Twitter twitter = new TwitterFactory().getInstance();
        twitter.setOAuthConsumer(context.getString(R.string.twitter_consumer_key),
                context.getString(R.string.twitter_consumer_secret));
        // Without a stored token the client has only the consumer key, which is what
        // TwitterOAuthActivity needs to ask for its request token.
        if (hasAccessToken(context)) {
            twitter.setOAuthAccessToken(loadAccessToken(context));
        }
        return twitter;
    }

    public static void storeAccessToken(Context context, AccessToken accessToken) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(TOKEN, accessToken.getToken());
        editor.putString(TOKEN_SECRET, accessToken.getTokenSecret());
        // commit writes synchronously, so a getTwitterInstance call made right after sees the
        // token.
        editor.commit();
    }

    public static AccessToken loadAccessToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String token = preferences.getString(TOKEN, null);
        String tokenSecret = preferences.getString(TOKEN_SECRET, null);
        // If either half is missing, the token counts as absent and hasAccessToken reports false.
        if (token == null || tokenSecret == null) {
            return null;
        }
        return new AccessToken(token, tokenSecret);
    }

    public static boolean hasAccessToken(Context context) {
        return loadAccessToken(context) != null;
    }
}
