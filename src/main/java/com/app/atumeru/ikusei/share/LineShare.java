package com.app.atumeru.ikusei.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

public class LineShare {
	static final String TAG = "LineShareActivity";
	boolean sentCheck = false;
	Bitmap bitmap;

	/**********************************************************************************************
	 * LineShareBitmap() <br>
	 * <br>
	 * 引数
	 * <ul>
	 * <li>bitmap:投稿するBitmap</li>
	 * </ul>
	 **********************************************************************************************/
	public static void LineShareBitmap(Context context, Bitmap bitmap) {

		Log.d(TAG, "bitmap" + bitmap);

		// Runs before the install check and overwrites image.jpg each time. A failed save is
		// logged, and nothing is sent.
		if (!fileSave(context, bitmap)) return;

		// Installation is checked by package name through appInstalled.
		if (appInstalled(context, "jp.naver.line.android")) {

			// This is the same path fileSave just wrote.
			File file = new File(context.getExternalFilesDir(null) + "/"
					+ "ShareImage/image.jpg");

			Log.d(TAG, "投稿処理file　=　fill:/"
					+ "ShareImage/image.jpg");

			Uri uri = Uri.fromFile(file);
			Log.d(TAG, "投稿処理uri　=　" + uri);

			// The boolean result is ignored; a failure only shows up in the log.
			sendImageToLine(context, uri.toString());

		} else {
			Toast.makeText(context, "LINEアプリのインストールが必要です",
					Toast.LENGTH_SHORT).show();

		}

	}

	public static boolean fileSave(Context context, Bitmap bitmap) {

		try {
			File file = new File(context.getExternalFilesDir(null) + "/"
					+ "ShareImage/");

			// mkdir creates only the last directory and its result is unchecked. If it fails,
			// opening the stream throws and the method returns false.
			if (!file.exists()) {
				file.mkdir();
			}

			String AttachName = file.getAbsolutePath() + "/image.jpg";

			Log.d(TAG, "保存URL　" + AttachName);

			FileOutputStream fileOutputStream = new FileOutputStream(AttachName);

			try {
				// Quality 100 is the highest JPEG setting; any earlier image.jpg is overwritten.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
				fileOutputStream.flush();
			} finally {
				// Closing in the finally block releases the stream even when compress throws; that
				// exception then reaches the outer catch, which returns false.
				fileOutputStream.close();
			}
			return true;

		} catch (Exception e) {
			Log.d(TAG, "保存失敗");
		}
		return false;
	}

	public static boolean sendImageToLine(final Context context,
			String localFileName) {

		String Url = "";
		try {
			// The file name goes into the URL without any encoding.
			Url = "line://msg/image/" + localFileName;

			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(Url));
			// Throws ActivityNotFoundException when nothing handles the URL; the catch below then
			// returns false.
			context.startActivity(intent);

			Log.d(TAG, "parseUri" + Intent.parseUri(Url, Intent.URI_INTENT_SCHEME));
			Log.d(TAG, "送信" + Url);

			return true;

		} catch (Exception e) {
			Log.d(TAG, "エラーUri.parse　" + Uri.parse(Url));
			Log.d(TAG,"エラー" + Url);
		}

		return false;
	}


	/**
	 * NameNotFoundException means the package is not installed.
	 */
	public static boolean appInstalled(Context context, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		boolean installed = false;
		try {
			// Only whether the lookup succeeds matters; the returned info is discarded.
			packageManager.getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES);
			installed = true;

		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

}
