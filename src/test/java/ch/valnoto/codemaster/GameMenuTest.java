/*
 * Drives the launcher screen under Robolectric against the app's content provider. startLauncher
 * resolves the launch intent, builds that activity and prints which menu buttons it shows. The two
 * tests use it to check how the menu looks with and without an active player, and that finished
 * games are pruned at start. Players and games are seeded through TestUtils, and the menu is
 * started again after each change so that it reads the new rows.
 */
package ch.valnoto.codemaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The launcher activity shows the main menu, each button opens its screen, and every start
 * cleans up the finished games.
 */
@RunWith(RobolectricTestRunner.class)
public class GameMenuTest {

	/** Starts what the manifest's MAIN/LAUNCHER intent resolves to, as the README's start does. */
	static Activity startLauncher() throws Exception {
		// getLaunchIntentForPackage returns null when no launcher activity is declared, so a
		// missing manifest entry fails on the next line.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("ch.valnoto.codemaster");
		// asSubclass throws ClassCastException if the declared launcher class is not an Activity.
		Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup() runs create, start, post-create, resume and visible, so the buttons exist and
		// carry their enabled state when read below.
		Activity menu = Robolectric.buildActivity(cls, launch).setup().get();
		// The trace begins with the launcher's simple name and its player line, for example ':
		// Player: Ann' after the class name.
		StringBuilder shown = new StringBuilder(cls.getSimpleName() + ": " + player(menu));
		for (String name : new String[] { "Choose Player", "New Game", "Resume Game", "High Scores",
				"Instructions", "About" }) {
			Button b = TestUtils.findButton(menu, name);
			// Absent buttons leave no entry, so a hidden Resume Game is simply missing. Disabled
			// ones are marked, for example '[New Game (disabled)]'.
			if (b != null)
				shown.append(" [").append(name).append(b.isEnabled() ? "]" : " (disabled)]");
		}
		// Printed only as a trace of each start; nothing asserts on it.
		System.out.println(shown);
		return menu;
	}

	private static String player(Activity menu) {
		// The player line is the first child of the gameDialog layout. The casts fail with
		// ClassCastException if that layout changes shape.
		return ((TextView) ((LinearLayout) menu.findViewById(R.id.gameDialog)).getChildAt(0)).getText().toString();
	}

	@Test
	public void startShowsMainMenu() throws Exception {
		Activity menu = startLauncher();
		// With no active profile the menu shows the prompt, New Game is disabled and Resume Game
		// is absent.
		assertEquals("Player: Please choose player !", player(menu));
		assertFalse(TestUtils.findButton(menu, "New Game").isEnabled());
		assertNull(TestUtils.findButton(menu, "Resume Game"));
		// Each click asserts, inside TestUtils.click, that the named activity was the one started.
		TestUtils.click(menu, "Choose Player", ChoosePlayer.class);
		TestUtils.click(menu, "High Scores", HighScores.class);
		TestUtils.click(menu, "Instructions", Instructions.class);
		TestUtils.click(menu, "About", About.class);

		// The menu is started again so that it reads the newly added active player.
		TestUtils.addPlayer("Ann", true);
		menu = startLauncher();
		assertEquals("Player: Ann", player(menu));
		DifficultyMenu difficulties = TestUtils.click(menu, "New Game", DifficultyMenu.class);
		// New Game already creates the game row before a difficulty is picked. The row's URI is
		// the difficulty menu's intent data, with the player's name as profile and status 0.
		ContentValues game = TestUtils.row(difficulties.getIntent().getData());
		assertEquals("Ann", game.getAsString("profile"));
		assertEquals(0, game.getAsInteger("status").intValue());

		// After Easy opens a game, a fresh menu offers Resume Game, which reopens Game.
		TestUtils.click(difficulties, "Easy", Game.class);
		menu = startLauncher();
		TestUtils.click(menu, "Resume Game", Game.class);
	}

	@Test
	public void startDeletesOldFinishedGames() throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// Seeds twelve finished Easy games scoring 10 to 120, one Hard, one without a difficulty,
		// and one running game with status 1.
		for (int i = 1; i <= 12; i++)
			TestUtils.finishedGame("Ann", "Easy", i * 10, 0);
		TestUtils.finishedGame("Ann", "Hard", 5, 0);
		TestUtils.finishedGame("Ann", null, 5, 0);
		ContentValues running = new ContentValues();
		running.put("difficulty", "Easy");
		running.put("status", 1);
		resolver.insert(CodeMasterData.Games.CONTENT_URI, running);

		// Starting the launcher is what triggers the cleanup checked below.
		startLauncher();
		Cursor c = resolver.query(CodeMasterData.Games.CONTENT_URI, null, "status = 2", null, null);
		// Of the 14 finished games, 11 remain: the ten best Easy games (30 to 120) and the single
		// Hard one. The two lowest Easy games and the one without a difficulty are gone.
		assertEquals(11, c.getCount());
		int easy = 0;
		while (c.moveToNext()) {
			String difficulty = c.getString(c.getColumnIndex("difficulty"));
			assertNotNull(difficulty);
			if (difficulty.equals("Easy")) {
				easy++;
				assertTrue(c.getInt(c.getColumnIndex("score")) >= 30);
			}
		}
		assertEquals(10, easy);
		c.close();
		// The running game survives even though its difficulty has more than ten finished games.
		c = resolver.query(CodeMasterData.Games.CONTENT_URI, null, "status = 1", null, null);
		assertEquals(1, c.getCount());
		c.close();
	}
}
