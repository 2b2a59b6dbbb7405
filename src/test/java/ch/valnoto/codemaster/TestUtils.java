/*
 * Helpers shared by the Robolectric tests: finding buttons by their text, following the activity a
 * click started, running the main looper, seeding profiles and finished games, reading a row back,
 * and sending touches. Navigation relies on Robolectric recording started intents rather than
 * launching them. open takes the next recorded intent, checks its target class and builds that
 * activity itself. An intent that is not taken stays queued and is returned by the next open.
 */
package ch.valnoto.codemaster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the screens the way a player does: by the texts shown, by taps, and by the screens that
 * each one opens.
 */
final class TestUtils {

	static Button findButton(Activity activity, String text) {
		return findButton(activity.getWindow().getDecorView(), text);
	}

	/**
	 * Searches depth-first in child order and returns the first Button whose text matches exactly,
	 * or null when none does.
	 */
	static Button findButton(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString()))
			return (Button) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button b = findButton(((ViewGroup) view).getChildAt(i), text);
				if (b != null)
					return b;
			}
		return null;
	}

	/** Clicks the button and returns the activity that the click started. */
	static <T extends Activity> T click(Activity from, String button, Class<T> opened) {
		// Throws NullPointerException here if no button carries that text.
		findButton(from, button).performClick();
		return next(from, opened);
	}

	static <T extends Activity> T next(Activity from, Class<T> opened) {
		return open(from, opened).get();
	}

	/** Starts the activity that the last one started, as the system would. */
	static <T extends Activity> ActivityController<T> open(Activity from, Class<T> opened) {
		// Idles first so that intents started from posted work are already recorded.
		idle();
		// getNextStartedActivity removes the intent from Robolectric's list and returns null if
		// nothing was started, which fails on the next line.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(opened.getName(), intent.getComponent().getClassName());
		// Passing the recorded intent gives the new activity the same data URI and extras.
		return Robolectric.buildActivity(opened, intent).setup();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void addPlayer(String name, boolean active) {
		ContentValues values = new ContentValues();
		values.put(CodeMasterData.Profiles.NAME, name);
		// ACTIVE is stored as the string '1' or '0', which is what the tests' "active = '1'"
		// selections match.
		values.put(CodeMasterData.Profiles.ACTIVE, active ? "1" : "0");
		RuntimeEnvironment.getApplication().getContentResolver().insert(CodeMasterData.Profiles.CONTENT_URI, values);
	}

	/**
	 * Status 2 is what the tests query as finished. time goes into total_time in seconds, so 3725
	 * is shown as 01:02:05.
	 */
	static Uri finishedGame(String profile, String difficulty, int score, int time) {
		ContentValues values = new ContentValues();
		values.put("profile", profile);
		values.put("difficulty", difficulty);
		values.put("score", score);
		values.put("total_time", time);
		values.put("status", 2);
		return RuntimeEnvironment.getApplication().getContentResolver().insert(CodeMasterData.Games.CONTENT_URI,
				values);
	}

	static DifficultyMenu difficultyMenu() {
		GameMenu menu = Robolectric.buildActivity(GameMenu.class).setup().get();
		return click(menu, "New Game", DifficultyMenu.class);
	}

	/** From the main menu, with an active player: New Game, then the difficulty's button. */
	static ActivityController<Game> newGame(String difficulty) {
		DifficultyMenu menu = difficultyMenu();
		findButton(menu, difficulty).performClick();
		return open(menu, Game.class);
	}

	static ContentValues row(Uri uri) {
		// Copies the first row of the query into ContentValues and closes the cursor before
		// returning.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null);
		c.moveToFirst();
		ContentValues values = new ContentValues();
		android.database.DatabaseUtils.cursorRowToContentValues(c, values);
		c.close();
		return values;
	}

	static void touch(View view, int action, float x, float y) {
		// Down time and event time are 0 and there is no meta state. The event goes straight to
		// onTouchEvent, bypassing dispatch and any touch listener, then the looper is idled so the
		// view's posted responses run.
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.onTouchEvent(e);
		e.recycle();
		idle();
	}
}
