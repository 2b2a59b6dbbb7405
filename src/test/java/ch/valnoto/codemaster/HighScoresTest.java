/*
 * Checks the high-score screen through its TabHost and the HighScoresPage activities its tabs
 * start. Five finished games are seeded over three difficulties, and the screen is opened on the
 * games-by-difficulty URI of one of them. Each page is then built by hand from its tab's content
 * intent, and its table is read back as text. The row helper renders a table row as its cell texts
 * ended by '|', with bold cells prefixed by '*', so highlighting shows up in plain string
 * comparisons.
 */
package ch.valnoto.codemaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;

/**
 * A tab per difficulty, each page ranking its games. Robolectric's TabHost starts no tab
 * page, so the test starts each page from its tab's content intent.
 */
@RunWith(RobolectricTestRunner.class)
public class HighScoresTest {

	private static String row(TableLayout table, int i) {
		TableRow row = (TableRow) table.getChildAt(i);
		StringBuilder s = new StringBuilder();
		for (int j = 0; j < row.getChildCount(); j++) {
			TextView cell = (TextView) row.getChildAt(j);
			// Trims each cell and marks bold ones, so a bold header cell 'Rank' becomes '*Rank|'.
			s.append(Typeface.DEFAULT_BOLD.equals(cell.getTypeface()) ? "*" : "").append(cell.getText().toString().trim()).append('|');
		}
		return s.toString();
	}

	@Test
	public void tabsAndRankedPages() {
		TestUtils.finishedGame("Ann", "Easy", 500, 70);
		TestUtils.finishedGame("Bob", "Hard", 900, 10);
		// 3725 seconds is shown as 01:02:05.
		TestUtils.finishedGame("Cyd", "Custom (3, 4)", 300, 3725);
		// best is Bob's custom game; its id ends the data URI so that the screen opens on its tab
		// and bolds its row.
		Uri best = TestUtils.finishedGame("Bob", "Custom (3, 4)", 400, 60);
		TestUtils.finishedGame("Ann", "Custom (3, 4)", 400, 50);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HighScores.class);
		// The URI has the form games/difficulty/<name>/<id>, with the name's spaces and
		// parentheses encoded by appendPath.
		intent.setData(CodeMasterData.Games.CONTENT_URI.buildUpon().appendPath("difficulty")
				.appendPath("Custom (3, 4)").appendPath(best.getLastPathSegment()).build());
		HighScores screen = Robolectric.buildActivity(HighScores.class, intent).setup().get();
		ShadowTabHost tabs = shadowOf(screen.getTabHost());
		// The five built-in tabs exist, and the custom difficulty adds a sixth, which is current
		// at index 5.
		for (String tab : new String[] { "Easy", "Medium", "Hard", "Expert", "Master" })
			assertNotNull(tab, tabs.getSpecByTag(tab));
		assertEquals(5, screen.getTabHost().getCurrentTab());
		assertEquals("Custom (3, 4)", tabs.getCurrentTabSpec().getTag());

		Intent content = shadowOf(tabs.getCurrentTabSpec()).getContentAsIntent();
		HighScoresPage page = Robolectric.buildActivity(HighScoresPage.class, content).setup().get();
		assertEquals("Custom (3, 4)", ((TextView) page.findViewById(R.id.hsPageName)).getText().toString());
		TableLayout table = page.findViewById(R.id.hsTable);
		// A header plus three custom games. The tied scores of 400 rank Ann (50 s) before Bob (60
		// s), and Bob's row is bold as the opened game.
		assertEquals(4, table.getChildCount());
		assertEquals("*Rank|*Name|*Score|*Time|", row(table, 0));
		assertEquals("1.|Ann|400|00:00:50|", row(table, 1));
		assertEquals("*2.|*Bob|*400|*00:01:00|", row(table, 2));
		assertEquals("3.|Cyd|300|01:02:05|", row(table, 3));

		content = shadowOf(tabs.getSpecByTag("Easy")).getContentAsIntent();
		// The Easy page holds the header and Ann's single game; Bob's Hard game is on neither page
		// checked.
		table = Robolectric.buildActivity(HighScoresPage.class, content).setup().get().findViewById(R.id.hsTable);
		assertEquals(2, table.getChildCount());
		assertEquals("1.|Ann|500|00:01:10|", row(table, 1));

		TestUtils.findButton(screen, "Back").performClick();
		assertTrue(screen.isFinishing());
	}
}
