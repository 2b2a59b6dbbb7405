/*
 * Static helpers shared by the game screens: rounded-rectangle drawing for board fields,
 * conversion of codes to and from comma-separated text, time display as hh:mm:ss, a lookup of the
 * active profile name, button backgrounds with a random pressed colour, adding an ad banner to a
 * layout, and a check whether a stored game ranks within the first ten rows returned for its
 * difficulty.
 */
package ch.valnoto.codemaster;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Set;
import java.util.StringTokenizer;

public class Utils {
	private static final int BORDER = 2;

	private static final int BORDER2 = 2 * BORDER;

	private static final int RADIUS_FACTOR = 10;

	/**
	 * Paints the border colour in a rectangle inset by BORDER, then the fill colour inset by
	 * BORDER2, which leaves a 2 px ring.
	 */
	static void drawRect(Canvas canvas, float left, float top, float width, float height, int color, int borderColor) {
		Paint drawPaint = new Paint();
		drawPaint.setAntiAlias(true);
		// Draw frame
		drawPaint.setColor(borderColor);
		// Horizontal corner radius is min(width/10, height/5), vertical is height/10: a 50 by 40
		// field gets radii 5 and 4.
		float radiusX = Math.min(width
		        / RADIUS_FACTOR, height / RADIUS_FACTOR * 2);
		canvas.drawRoundRect(new RectF(BORDER + left, BORDER + top, left + width - BORDER, top + height - BORDER),
		        radiusX, height
		                / RADIUS_FACTOR, drawPaint);
		// Draw background
		drawPaint.setColor(color);
		canvas.drawRoundRect(new RectF(BORDER2 + left, BORDER2 + top, left + width - BORDER2, top + height - BORDER2),
		        radiusX, height
		                / RADIUS_FACTOR, drawPaint);
	}

	static String codeToString(int[] code) {
		// Needs at least one element, since code[0] throws on an empty array; [2,0,5] becomes
		// "2,0,5".
		String res = Integer.toString(code[0]);
		for (int i = 1; i < code.length; i++) {
			res += ",";
			res += Integer.toString(code[i]);
		}
		return res;
	}

	static int[] stringToCode(String code) {
		// StringTokenizer skips empty tokens, so "2,,5" gives [2,5]; a non-numeric token throws
		// NumberFormatException.
		StringTokenizer st = new StringTokenizer(code, ",");
		int[] res = new int[st.countTokens()];
		for (int i = 0; i < res.length; i++) {
			res[i] = Integer.parseInt(st.nextToken());
		}
		return res;
	}

	/**
	 * Order follows the set's iteration order; an empty set gives an empty string.
	 */
	public static String codeToString(Set<Integer> code) {
		String res = "";
		String separator = "";
		for (Integer c : code) {
			res += separator;
			res += c;
			separator = ",";
		}
		return res;
	}

	public static String formatTime(long time) {
		// time is in seconds: 3725 becomes 01:02:05. Hours do not wrap, so 100 hours or more print
		// with three digits.
		long sec = time % 60;
		long min = (time / 60) % 60;
		long hrs = time / 3600;
		return timeNr(hrs) + ":" + timeNr(min) + ":" + timeNr(sec);
	}

	private static String timeNr(long nr) {
		if (nr < 10) {
			return "0" + Long.toString(nr);
		} else {
			return Long.toString(nr);
		}
	}

	/**
	 * Returns null when no profile row is marked active.
	 */
	public static String loadProfile(Activity activity) {
		String profile = null;

		// Get active profile
		String[] projection = new String[] { "name" };
		String where = "active = '1'";
		Cursor cursor = activity.managedQuery(CodeMasterData.Profiles.CONTENT_URI, projection, where, null, null);
		if (cursor.moveToFirst()) {
			profile = cursor.getString(cursor.getColumnIndex("name"));
		}
		// The cursor is released from the activity's management before it is closed.
		activity.stopManagingCursor(cursor);
		cursor.close();
		return profile;
	}

	public static void setButtonFormat(View button, Activity parent) {
		StateListDrawable states = new StateListDrawable();
		GradientDrawable pressedDrawable = (GradientDrawable) parent.getResources()
		        .getDrawable(R.drawable.button_normal).mutate();
		// Math.random() is below 1, so the index stays within 0 to colors.length - 1.
		int colorIdx = (int) Math.round(Math.floor(Math.random() * Constants.colors.length));
		pressedDrawable.setColor(Constants.colors[colorIdx]);
		states.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
		GradientDrawable drawable = (GradientDrawable) parent.getResources()
		        .getDrawable(R.drawable.button_normal).mutate();
		states.addState(new int[] { -android.R.attr.state_pressed }, drawable);
		button.setBackgroundDrawable(states);
	}

	public static AdView addAdView(ViewGroup parent, Activity parentActivity, boolean fillParent) {
		// Create the adView
		AdView adView = new AdView(parentActivity, AdSize.BANNER, Constants.AD_UNIT_ID);
		// Without fillParent the banner keeps whatever layout parameters the parent assigns.
		if (fillParent) {
			adView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
			        ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		parent.addView(adView);
		return adView;
	}

	public static boolean isHighScore(long gameId, String difficulty, ContentResolver resolver) {
		Cursor cursor = null;
		try {
			Uri uri = CodeMasterData.Games.CONTENT_URI.buildUpon()
			        .appendPath("difficulty")
			        .appendPath(difficulty)
			        .build();
			String[] projection = new String[] { "_id", "score" };
			cursor = resolver.query(uri, projection, null, null, null);
			// check if current entry is part of max 10
			int cnt = 0;
			// Only the first ten rows returned by the query are compared with gameId; the finally
			// block closes the cursor on every return path.
			while (cursor.moveToNext() && cnt < 10) {
				if (cursor.getInt(cursor.getColumnIndex("_id")) == gameId) {
					// high score
					return true;
				}
				cnt++;
			}
			// no high score
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
