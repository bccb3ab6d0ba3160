package com.myemlope;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.app.atumeru.ikusei.R;
import com.app.atumeru.ikusei.services.NotifyService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Screen helpers shared by the containers. Sizes and positions are given on a SUPPORTSIZEX x
 * SUPPORTSIZEY grid and scaled to the display by getScaleSize.
 */
public class Util {
	public static int SUPPORTSIZEX = 640;
	public static int SUPPORTSIZEY = 960;

	/**
	 * The 16 entries: "name" and "desc" (String); "pico1", "pico2" (1-based entries to harvest, 0 =
	 * none) and "picoCnt1", "picoCnt2" (how many), all Integer.
	 */
	public static List<Map<String, Object>> mPicoInfo = new ArrayList<Map<String, Object>>();

	private static final String[] PICO_KEYS = { "pico1", "pico2", "picoCnt1", "picoCnt2" };

	/**
	 * Pixels per grid unit: display width / SUPPORTSIZEX.
	 */
	public static float getScaleSize(Context context) {
		return (float) context.getResources().getDisplayMetrics().widthPixels / SUPPORTSIZEX;
	}

	public static void setImageSize(Activity activity, int viewId, int w, int h) {
		setImageSize(activity, activity.findViewById(viewId), w, h);
	}

	public static void setImageSize(Activity activity, View v, int w, int h) {
		float scale = getScaleSize(activity);
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.width = (int) (w * scale);
		lp.height = (int) (h * scale);
		v.setLayoutParams(lp);
	}

	public static void setPosition(Activity activity, View v, int x, int y) {
		float scale = getScaleSize(activity);
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
		lp.leftMargin = (int) (x * scale);
		lp.topMargin = (int) (y * scale);
		v.setLayoutParams(lp);
	}

	/**
	 * As setPosition, with x measured from the right edge.
	 */
	public static void setPositionR(Activity activity, View v, int x, int y) {
		float scale = getScaleSize(activity);
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
		lp.rightMargin = (int) (x * scale);
		lp.topMargin = (int) (y * scale);
		v.setLayoutParams(lp);
	}

	/**
	 * Loads the entries from res/raw/pico_info.json. The list is swapped in whole, so readers never
	 * see it half filled.
	 */
	public static void setPicoInfo(Activity activity) {
		List<Map<String, Object>> info = new ArrayList<Map<String, Object>>();
		try {
			InputStream is = activity.getResources().openRawResource(R.raw.pico_info);
			JSONArray array = new JSONArray(new Scanner(is, "UTF-8").useDelimiter("\\A").next());
			is.close();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name", o.getString("name"));
				map.put("desc", o.getString("desc"));
				for (String key : PICO_KEYS) {
					map.put(key, Integer.valueOf(o.getInt(key)));
				}
				info.add(map);
			}
		} catch (Exception e) {
			throw new IllegalStateException("pico_info", e);
		}
		mPicoInfo = info;
	}

	/**
	 * The NotifyService alarm: request code 0 and data "0", as ContainerHelp's switch cancels it.
	 */
	private static PendingIntent notifyIntent(Context context) {
		Intent intent = new Intent(context, NotifyService.class);
		intent.setData(Uri.parse("0"));
		return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static void setTimer(Context context, long triggerAtMillis) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, notifyIntent(context));
	}

	public static void cancelTimer(Activity activity) {
		AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		am.cancel(notifyIntent(activity));
	}
}
