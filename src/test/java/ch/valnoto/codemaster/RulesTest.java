/*
 * Tests the game rules directly on the classes rather than through taps: Try's scoring of a guess,
 * lookup of a difficulty by name, Utils.isHighScore, and ScoreThread's levels and try limit. Try
 * and ScoreThread take a Game activity. The level test uses a game opened through the menus, so
 * that ScoreThread can update its labels and show its dialog.
 */
package ch.valnoto.codemaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The rules that the game play rests on: a row's scoring, the difficulties and the score's levels.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/** Scores the guess against the code, as a row does on Validate: right place, then elsewhere. */
	private static String score(Game game, int[] code, int... guess) {
		Try row = new Try(game, game, 1, code);
		for (int d : guess)
			row.setDigit(d);
		row.validate();
		// Returns the white and black sets, which hold guess positions, for example '[0] [1, 2]'.
		return row.getWhiteSet() + " " + row.getBlackSet();
	}

	@Test
	public void rowScoring() {
		Game game = Robolectric.buildActivity(Game.class).create().get();
		int[] code = { 1, 2, 3, 4 };
		// Code 1234, guess 1156: only position 0 matches, 5 and 6 are absent, and the second 1 is
		// not counted again.
		assertEquals("[0] []", score(game, code, 1, 1, 5, 6));
		assertEquals("[] [0, 1, 2, 3]", score(game, code, 4, 3, 2, 1));
		// Code 1234, guess 1323: the 1 is in place; the 3 at position 1 and the 2 at position 2
		// are elsewhere. The 3 at position 3 is not counted, because the code's only 3 is already
		// used.
		assertEquals("[0] [1, 2]", score(game, code, 1, 3, 2, 3));
		// Code 1122, guess 2110: position 1 is in place; the 2 at 0 and the 1 at 2 are elsewhere;
		// 0 is absent.
		assertEquals("[1] [0, 2]", score(game, new int[] { 1, 1, 2, 2 }, 2, 1, 1, 0));

		Try row = new Try(game, game, 1, code);
		row.setDigit(1);
		// A row with one digit out of four cannot validate, and calling validate leaves it open.
		assertFalse(row.canValidate());
		row.validate();
		assertFalse(row.isValidated());
		Try old = new Try(game, game, 1, code, new int[] { 5, 6, 7, 8 }, new int[0], new int[0]);
		// copyTry fills only the empty positions from the old row and keeps the 1 already set,
		// giving 1, 6, 7, 8.
		row.copyTry(old);
		assertEquals("[1, 6, 7, 8]", Arrays.toString(row.getDigits()));
	}

	@Test
	public void difficultiesByName() {
		DifficultyDescription easy = DifficultyDescription.getDifficultyByName("Easy");
		assertEquals(3, easy.getNrDigits());
		assertEquals(3, easy.getNrColors());
		assertEquals(10, easy.getMaxTries());
		// A custom name gives colours, then digits: 'Custom (6, 4)' yields 6 colours, 4 digits, 14
		// tries and a score increment of 1400.
		DifficultyDescription custom = DifficultyDescription.getDifficultyByName("Custom (6, 4)");
		assertEquals(6, custom.getNrColors());
		assertEquals(4, custom.getNrDigits());
		assertEquals(14, custom.getMaxTries());
		assertEquals(1400, custom.getScoreIncrement());
		assertEquals("Custom (6, 4)", custom.getName());
		// A custom name missing its digit count and an unknown name both give null.
		assertNull(DifficultyDescription.getDifficultyByName("Custom (6)"));
		assertNull(DifficultyDescription.getDifficultyByName("Novice"));
	}

	@Test
	public void highScoreIsAmongTheTenBest() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		long[] ids = new long[11];
		// Eleven finished Hard games score 0 to 10. The lowest falls outside the ten best, score 1
		// is inside, and the same id checked against Easy is no high score.
		for (int i = 0; i < ids.length; i++)
			ids[i] = ContentUris.parseId(TestUtils.finishedGame("Ann", "Hard", i, 0));
		assertFalse(Utils.isHighScore(ids[0], "Hard", resolver));
		assertTrue(Utils.isHighScore(ids[1], "Hard", resolver));
		assertFalse(Utils.isHighScore(ids[1], "Easy", resolver));
	}

	@Test
	public void levelsAndTryLimit() {
		TestUtils.addPlayer("Ann", true);
		Game game = TestUtils.newGame("Easy").get();

		ScoreThread score = new ScoreThread(game, "Easy", 800, 100, 10, 50, 9, 0, 0, 0);
		// This ScoreThread reports level 1. newCode raises it to level 2, brings the score to 850
		// and lowers the shown maximum of tries to 9.
		assertEquals(1, score.getDbValues().getAsInteger("level").intValue());
		score.newCode();
		assertEquals(2, score.getDbValues().getAsInteger("level").intValue());
		assertEquals("850", score.getScore());
		assertEquals("9", ((TextView) game.findViewById(R.id.maxTries)).getText().toString());

		// Eight tries bring the score from 850 to 50 with no dialog. The ninth reaches the limit
		// of 9 and shows one.
		for (int i = 0; i < 8; i++)
			score.newTry();
		assertEquals("50", score.getScore());
		assertNull(ShadowDialog.getLatestDialog());
		score.newTry();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// Built with these values the ScoreThread starts at level 3, and a single try lowers the
		// shown maximum to 8.
		score = new ScoreThread(game, "Easy", 800, 100, 10, 0, 25, 0, 0, 0);
		assertEquals(3, score.getDbValues().getAsInteger("level").intValue());
		score.newTry();
		assertEquals("8", ((TextView) game.findViewById(R.id.maxTries)).getText().toString());
	}
}
