package com.app.atumeru.ikusei.view;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.app.atumeru.ikusei.db.DB;
import com.app.atumeru.ikusei.db.PrefDAO;
import com.app.atumeru.ikusei.db.Sound;
import com.myemlope.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The field. A pikkomu grows on it every GROW_INTERVAL, counted from PrefDAO's HomeTime, up to
 * MAX_PIKKOMU; a touch on one harvests it. The field is kept in DB's pikkomu_list, positions on the
 * 640x960 grid.
 */
public class PikkomuSurface extends View {
	public static final long GROW_INTERVAL = 60 * 1000;
	public static final int MAX_PIKKOMU = 10;
	private static final int PICO_MAX = 16;
	// Where new pikkomu appear on the grid, and the grid size of one.
	private static final int FIELD_LEFT = 20;
	private static final int FIELD_TOP = 260;
	private static final int FIELD_RIGHT = 620;
	private static final int FIELD_BOTTOM = 760;
	private static final int PIKKOMU_SIZE = 120;

	private static class Pikkomu {
		int no;
		float px, py;

		Pikkomu(int no, float px, float py) {
			this.no = no;
			this.px = px;
			this.py = py;
		}
	}

	private final Context context;
	private final DB db;
	private final List<Pikkomu> list = new ArrayList<Pikkomu>();
	private final Bitmap[] bitmaps = new Bitmap[PICO_MAX];
	private final Random rand = new Random();
	private final float mScale;
	private final Handler handler = new Handler();
	private final Runnable tick = new Runnable() {
		public void run() {
			grow(System.currentTimeMillis());
			handler.postDelayed(this, 1000);
		}
	};

	public PikkomuSurface(Context context) {
		super(context);
		this.context = context;
		mScale = Util.getScaleSize(context);
		db = new DB(context);
		Cursor c = db.select_pikkomu_list00();
		while (c.moveToNext()) {
			list.add(new Pikkomu(c.getInt(c.getColumnIndexOrThrow("bitmap_no")),
					c.getFloat(c.getColumnIndexOrThrow("px")), c.getFloat(c.getColumnIndexOrThrow("py"))));
		}
		c.close();
		db.close();
		grow(System.currentTimeMillis());
	}

	/**
	 * Adds one pikkomu per whole interval since HomeTime, while the field has room, from the
	 * unlocked entries. HomeTime moves on by the intervals passed, full field or not.
	 */
	private void grow(long now) {
		long home = PrefDAO.getHomeTime(context);
		if (home == 0) {
			PrefDAO.setHomeTime(context, now);
			return;
		}
		long intervals = (now - home) / GROW_INTERVAL;
		if (intervals <= 0) return;
		PrefDAO.setHomeTime(context, home + intervals * GROW_INTERVAL);
		int add = (int) Math.min(intervals, MAX_PIKKOMU - list.size());
		if (add <= 0) return;
		int unlocked = PrefDAO.getPicoCount(context);
		for (int i = 0; i < add; i++) {
			list.add(new Pikkomu(rand.nextInt(unlocked),
					FIELD_LEFT + rand.nextInt(FIELD_RIGHT - FIELD_LEFT - PIKKOMU_SIZE),
					FIELD_TOP + rand.nextInt(FIELD_BOTTOM - FIELD_TOP - PIKKOMU_SIZE)));
		}
		save();
		invalidate();
	}

	private void save() {
		db.delete_pikkomu_list00();
		for (Pikkomu p : list) {
			db.insert_pikkomu_list(p.no, p.px, p.py);
		}
		db.close();
	}

	private Bitmap bitmap(int no) {
		if (bitmaps[no] == null) {
			Resources res = getResources();
			Bitmap b = BitmapFactory.decodeResource(res,
					res.getIdentifier("common_chara" + (no + 1), "drawable", context.getPackageName()));
			bitmaps[no] = Bitmap.createScaledBitmap(b, (int) (b.getWidth() * mScale), (int) (b.getHeight() * mScale), true);
		}
		return bitmaps[no];
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Pikkomu p : list) {
			canvas.drawBitmap(bitmap(p.no), p.px * mScale, p.py * mScale, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The last drawn is on top, so it is hit first.
			for (int i = list.size() - 1; i >= 0; i--) {
				Pikkomu p = list.get(i);
				Bitmap b = bitmap(p.no);
				float x = event.getX() - p.px * mScale;
				float y = event.getY() - p.py * mScale;
				if (x >= 0 && x < b.getWidth() && y >= 0 && y < b.getHeight()) {
					harvest(i);
					return true;
				}
			}
		}
		return super.onTouchEvent(event);
	}

	private void harvest(int index) {
		int no = list.remove(index).no;
		PrefDAO.setGetPico(context, no);
		if (rand.nextBoolean()) {
			Sound.get1.play();
		} else {
			Sound.get2.play();
		}
		if (PrefDAO.getNewPico(context, no) == 0) {
			PrefDAO.setNewPico(context, no);
			Sound.new_get.start();
		}
		int count = PrefDAO.getPicoCount(context);
		while (count < PICO_MAX && needsMet(Util.mPicoInfo.get(count), "pico1", "picoCnt1")
				&& needsMet(Util.mPicoInfo.get(count), "pico2", "picoCnt2")) {
			count++;
		}
		PrefDAO.setPicoCount(context, count);
		save();
		invalidate();
	}

	private boolean needsMet(Map<String, Object> info, String pico, String picoCnt) {
		int p = (Integer) info.get(pico);
		return p == 0 || PrefDAO.getGetPico(context, p - 1) >= (Integer) info.get(picoCnt);
	}

	/**
	 * Grows while shown. When the field stops being shown (hidden, taken off the screen, or its
	 * window hidden) it schedules the NotifyService alarm, if notify is on, for when the field will
	 * be full; ContainerMain's Util.cancelTimer cancels it.
	 */
	private void shown(boolean shown) {
		handler.removeCallbacks(tick);
		if (shown) {
			handler.post(tick);
			return;
		}
		grow(System.currentTimeMillis());
		if (PrefDAO.getNotify(context) && list.size() < MAX_PIKKOMU) {
			Util.setTimer(context, PrefDAO.getHomeTime(context) + (MAX_PIKKOMU - list.size()) * GROW_INTERVAL);
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		shown(isShown());
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		shown(visibility == VISIBLE && isShown());
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		shown(false);
	}
}
