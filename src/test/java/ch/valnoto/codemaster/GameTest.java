/*
 * Plays games end to end on the Game activity that TestUtils.newGame opens from the difficulty
 * menu, with an active player added before each test. Helpers read the game's row from the
 * provider through the intent's data URI and decode its secret code from that row. They drive the
 * InputField and Try views with synthetic touches at coordinates computed from the views' widths.
 * The tests cover built-in and custom difficulties, filling and validating a row, breaking the
 * code, losing, the options menu with hints, copying a row by long press, and resuming a saved
 * game.
 */
package ch.valnoto.codemaster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/**
 * From the main menu with an active player, through the difficulty menu, into a game.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/**
	 * Kept so that tests can pause, stop and destroy the activity, which forces the game's state
	 * into the database.
	 */
	private ActivityController<Game> controller;
	private Game game;

	@Before
	public void activePlayer() {
		TestUtils.addPlayer("Ann", true);
	}

	private void newGame(String difficulty) {
		// Each call opens a new game through the main and difficulty menus and replaces both
		// fields.
		controller = TestUtils.newGame(difficulty);
		game = controller.get();
	}

	private ContentValues row() {
		// The intent data is the URI of this game's row, so every call reads fresh values from the
		// provider instead of a cached copy.
		return TestUtils.row(game.getIntent().getData());
	}

	private int[] code() {
		return Utils.stringToCode(row().getAsString("code"));
	}

	private LinearLayout tries() {
		return game.findViewById(R.id.tryList);
	}

	private String text(int id) {
		// Runs pending main-looper tasks first, so labels updated by posted work are current when
		// read.
		TestUtils.idle();
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	private int score() {
		return Integer.parseInt(text(R.id.score));
	}

	/** Taps the colours on the input field, then Validate. */
	private void play(int... colors) {
		// The input field is the first child of inputFrame.
		InputField fld = (InputField) ((FrameLayout) game.findViewById(R.id.inputFrame)).getChildAt(0);
		int nrColors = DifficultyDescription.getDifficultyByName(row().getAsString("difficulty")).getNrColors();
		// More than five colours split the palette into two rows. rowCols rounds up for an odd
		// count: 7 colours give rows 2 and rowCols 7/2 + 7%2 = 4, while 3 colours give a single
		// row of 3.
		int rows = nrColors > 5 ? 2 : 1;
		int rowCols = nrColors / rows + nrColors % rows;
		// The field is divided into rowCols + 2 equal columns, so Easy's 3 colours give columns
		// one fifth of the width wide.
		float colWidth = fld.getWidth() / (float) (rowCols + 2);
		for (int c : colors)
			TestUtils.touch(fld, MotionEvent.ACTION_UP, (c % rowCols + 0.5f) * colWidth, c / rowCols * 60 + 30);
		// A tap 5 pixels from the right edge, in the first row, is the Validate press.
		TestUtils.touch(fld, MotionEvent.ACTION_UP, fld.getWidth() - 5, 30);
	}

	/** The code with its first colour changed. */
	private int[] wrong() {
		int[] guess = code();
		// Adding 1 modulo 3 always changes a value below 3, so only position 0 is wrong. For
		// example, code {2, 0, 1} gives {0, 0, 1}.
		guess[0] = (guess[0] + 1) % 3;
		return guess;
	}

	private static Dialog dialog(String title) {
		// Takes the most recently created dialog and checks that it is showing with the expected
		// title.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(title, shadowOf(d).getTitle().toString());
		return d;
	}

	private static void click(Dialog d, String button) {
		// Finds the button by text in the dialog's own window, then idles so the work the click
		// posts is done.
		TestUtils.findButton(d.getWindow().getDecorView(), button).performClick();
		TestUtils.idle();
	}

	@Test
	public void builtInAndCustomDifficultiesOpenTheGame() {
		newGame("Easy");
		assertEquals("Easy", row().getAsString("difficulty"));
		assertEquals(3, code().length);
		assertEquals("Easy", text(R.id.difficulty));
		// Easy means a three-digit code and at most 10 tries.
		assertEquals("10", text(R.id.maxTries));

		DifficultyMenu menu = TestUtils.difficultyMenu();
		CustomDifficulty custom = TestUtils.click(menu, "Custom", CustomDifficulty.class);
		((Spinner) custom.findViewById(R.id.colors)).setSelection(5);
		((Spinner) custom.findViewById(R.id.fields)).setSelection(2);
		// Spinner positions 5 and 2 lead to the stored name 'Custom (7, 4)': 7 colours and 4
		// digits.
		TestUtils.findButton(custom, "OK").performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(custom).getResultCode());
		assertTrue(custom.isFinishing());
		// Robolectric does not deliver activity results by itself, so the finished
		// CustomDifficulty's result is handed to the menu, which then starts Game.
		shadowOf(menu).receiveResult(custom.getIntent(), Activity.RESULT_OK, null);
		game = TestUtils.next(menu, Game.class);
		assertEquals("Custom (7, 4)", row().getAsString("difficulty"));
		assertEquals(4, code().length);
		// Colour 6 is the last of 7, in the second palette row. Four taps fill all four digits and
		// Validate completes the row.
		play(6, 6, 6, 6);
		assertArrayEquals(new int[] { 6, 6, 6, 6 }, ((Try) tries().getChildAt(0)).getDigits());
	}

	@Test
	public void playARow() {
		newGame("Easy");
		int[] guess = wrong();
		InputField fld = (InputField) ((FrameLayout) game.findViewById(R.id.inputFrame)).getChildAt(0);
		// Validate on an empty row adds no new row.
		TestUtils.touch(fld, MotionEvent.ACTION_UP, fld.getWidth() - 5, 30);
		assertEquals(1, tries().getChildCount());

		Try first = (Try) tries().getChildAt(0);
		int fieldWidth = (first.getWidth() - 20) / 5;
		// Fields are (width − 20) / 5 wide. Tapping at width − 3.5 fields selects the second
		// digit, so the next colours fill positions 1 and 2. This play's Validate is refused
		// because position 0 is still empty.
		TestUtils.touch(first, MotionEvent.ACTION_UP, first.getWidth() - 3.5f * fieldWidth, 20);
		play(guess[1], guess[2]);
		assertFalse(first.isValidated());
		// Going back to the first field and filling it completes the row, so this Validate
		// succeeds.
		TestUtils.touch(first, MotionEvent.ACTION_UP, first.getWidth() - 4.5f * fieldWidth, 20);
		play(guess[0]);
		assertArrayEquals(guess, first.getDigits());
		assertTrue(first.isValidated());
		// Only position 0 is wrong, so two digits land in the white set and a second, empty row is
		// added.
		assertEquals(2, first.getWhiteSet().size());
		assertEquals(2, tries().getChildCount());
		assertEquals("1", text(R.id.tryCurrent));
		assertTrue(score() > 690 && score() <= 700);
		// Pausing stores the game: one try counted, and two try rows (the validated one and the
		// new empty one).
		controller.pause();
		assertEquals(1, row().getAsInteger("nr_tries").intValue());
		Cursor c = game.getContentResolver().query(CodeMasterData.Tries.CONTENT_URI, null, "game_id = ?",
				new String[] { row().getAsString("_id") }, null);
		assertEquals(2, c.getCount());
		c.close();
	}

	@Test
	public void codeBroken() {
		newGame("Easy");
		// Guessing the code on the first row opens the Code broken dialog, showing the code and
		// the congratulations text.
		play(code());
		Dialog d = dialog("Code broken !");
		assertTrue(((FrameLayout) d.findViewById(R.id.codeLayout)).getChildAt(0) instanceof CodeBrokenField);
		assertEquals(View.VISIBLE, d.findViewById(R.id.codeCongratulations).getVisibility());
		// High Scores opens the ranking with this game's id as the URI's last segment, while the
		// dialog stays open.
		click(d, "High Scores");
		HighScores hs = TestUtils.next(game, HighScores.class);
		assertEquals(row().getAsString("_id"), hs.getIntent().getData().getLastPathSegment());
		int before = score();
		// Continue closes the dialog, counts one solved code and adds at least 798 points. A new
		// code starts with a single empty row.
		click(d, "Continue");
		assertFalse(d.isShowing());
		assertEquals("1", text(R.id.solved));
		assertTrue(score() >= before + 800 - 2);
		assertEquals(1, tries().getChildCount());
		assertEquals(1, row().getAsInteger("nr_solved").intValue());
	}

	@Test
	public void gameLost() {
		newGame("Easy");
		// Ten wrong rows use up Easy's ten tries; the lose dialog then shows a final score of 0.
		for (int i = 0; i < 10; i++)
			play(wrong());
		Dialog d = dialog("You lose !");
		assertEquals("0", ((TextView) d.findViewById(R.id.finalScore)).getText().toString());
		// Replay starts over with one empty row and zero tries. The lost game is already stored as
		// finished (status 2).
		click(d, "Replay");
		assertEquals(1, tries().getChildCount());
		assertEquals("0", text(R.id.tryCurrent));
		Cursor c = game.getContentResolver().query(CodeMasterData.Games.CONTENT_URI, null, "status = 2", null, null);
		assertEquals(1, c.getCount());
		c.close();

		for (int i = 0; i < 10; i++)
			play(wrong());
		// Menu finishes the activity. After destroy its row has status 2, so a fresh main menu
		// offers no Resume Game.
		click(dialog("You lose !"), "Menu");
		assertTrue(game.isFinishing());
		controller.pause().stop().destroy();
		assertEquals(2, row().getAsInteger("status").intValue());
		GameMenu menu = Robolectric.buildActivity(GameMenu.class).setup().get();
		assertNull(TestUtils.findButton(menu, "Resume Game"));
	}

	@Test
	public void inGameMenu() {
		newGame("Easy");
		// The help item opens Instructions.
		shadowOf(game).clickMenuItem(R.id.help);
		TestUtils.next(game, Instructions.class);

		// One broken code and one wrong row leave a validated row on which hints can be drawn.
		play(code());
		click(dialog("Code broken !"), "Continue");
		play(wrong());
		Try validated = (Try) tries().getChildAt(0);
		int before = score();
		// Showing hints lowers the stored score by 800 to 802, sets show_hints and counts one
		// hints_showed.
		shadowOf(game).clickMenuItem(R.id.hints);
		assertTrue(game.showHints());
		ContentValues row = row();
		assertTrue(row.getAsInteger("score") <= before - 800 && row.getAsInteger("score") > before - 803);
		assertEquals(1, row.getAsInteger("show_hints").intValue());
		assertEquals(1, row.getAsInteger("hints_showed").intValue());
		// A fresh RoboMenu is passed through onCreateOptionsMenu and onMenuOpened to read the
		// title the game gives the hints item.
		Menu menu = new RoboMenu(game);
		game.onCreateOptionsMenu(menu);
		game.onMenuOpened(0, menu);
		assertEquals("Hide hints", menu.findItem(R.id.hints).getTitle().toString());
		// The wrong row has two right digits, drawn as two white marks.
		assertEquals(2, hintMarks(validated, Color.WHITE));

		before = row.getAsInteger("score");
		// With hints shown, breaking the code leaves the score no higher than it was before.
		play(code());
		click(dialog("Code broken !"), "Continue");
		assertEquals("2", text(R.id.solved));
		assertTrue(score() <= before);

		// Clicking hints again hides them, and the item's title returns to Show hints; leave_game
		// finishes the activity.
		shadowOf(game).clickMenuItem(R.id.hints);
		game.onMenuOpened(0, menu);
		assertEquals("Show hints", menu.findItem(R.id.hints).getTitle().toString());
		shadowOf(game).clickMenuItem(R.id.leave_game);
		assertTrue(game.isFinishing());
	}

	/** Draws the row and counts the hint marks of the colour: the small boxes inside its fields. */
	private static int hintMarks(Try row, int color) {
		// A one-element array, so that the anonymous Canvas can increment it.
		final int[] marks = new int[1];
		// A mark is 40% of a field's width minus 8. For example, a 520-wide row has 100-wide
		// fields and 32-wide marks.
		final float markWidth = (row.getWidth() - 20) / 5 * 0.4f - 8;
		// Only drawRoundRect is overridden. A round rect within 1 pixel of the mark width, in the
		// given colour, counts as a mark.
		row.draw(new Canvas() {
			@Override
			public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
				if (Math.abs(rect.width() - markWidth) < 1 && paint.getColor() == color)
					marks[0]++;
			}
		});
		return marks[0];
	}

	@Test
	public void longPressCopiesARow() throws Exception {
		newGame("Easy");
		int[] guess = wrong();
		play(guess);
		Try old = (Try) tries().getChildAt(0);
		// A DOWN with no UP, a real one-second wait and an idle let the long press fire. The
		// pressed row's digits are then copied into the new row.
		TestUtils.touch(old, MotionEvent.ACTION_DOWN, 10, 10);
		Thread.sleep(1000);
		TestUtils.idle();
		assertArrayEquals(guess, ((Try) tries().getChildAt(1)).getDigits());
	}

	@Test
	public void resume() {
		newGame("Easy");
		int[] code = code();
		play(wrong());
		play(wrong());
		// Leaving and destroying stores the game with two validated wrong rows.
		shadowOf(game).clickMenuItem(R.id.leave_game);
		controller.pause().stop().destroy();
		int score = row().getAsInteger("score");
		ContentValues time = new ContentValues();
		// 3725 seconds is 1 h 2 min 5 s. The check below only requires the prefix '01:02:0', so a
		// few seconds may pass.
		time.put("total_time", 3725);
		game.getContentResolver().update(game.getIntent().getData(), time, null, null);

		GameMenu menu = Robolectric.buildActivity(GameMenu.class).setup().get();
		game = TestUtils.click(menu, "Resume Game", Game.class);
		// Resuming restores the same code and rebuilds the two validated rows plus a new empty
		// one.
		assertArrayEquals(code, code());
		assertEquals(3, tries().getChildCount());
		for (int i = 0; i < 2; i++) {
			Try t = (Try) tries().getChildAt(i);
			assertTrue(t.isValidated());
			// wrong() reads the same stored code, so it yields the same guess that was played.
			assertArrayEquals(wrong(), t.getDigits());
			assertEquals(2, t.getWhiteSet().size());
		}
		assertEquals("2", text(R.id.tryCurrent));
		// The resumed score is within 2 points below the stored one.
		assertTrue(score() <= score && score() > score - 3);
		assertTrue(text(R.id.timeTotal).startsWith("01:02:0"));
	}
}
