/*
 * Checks the player chooser: adding names through the New Player dialog, and picking one to make
 * it the single active profile. newPlayer types a name into the dialog and presses one of its
 * buttons. names reads the list adapter back as 'name;' entries. choose opens a fresh chooser from
 * a new main menu and clicks a row found by name.
 */
package ch.valnoto.codemaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Choosing, adding and activating players.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayersTest {

	private static void newPlayer(ChoosePlayer screen, String name, String button) {
		TestUtils.findButton(screen, "New Player").performClick();
		// The New Player button shows a dialog, and the latest dialog is the one it just opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.npEditText)).setText(name);
		TestUtils.findButton(dialog.getWindow().getDecorView(), button).performClick();
		// Idles so that the added name reaches the list before it is read.
		TestUtils.idle();
	}

	private static String names(ChoosePlayer screen) {
		ListView list = screen.findViewById(R.id.cpList);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.append(list.getAdapter().getItem(i)).append(';');
		return names.toString();
	}

	private static ChoosePlayer choose(String name) {
		GameMenu menu = Robolectric.buildActivity(GameMenu.class).setup().get();
		ChoosePlayer screen = TestUtils.click(menu, "Choose Player", ChoosePlayer.class);
		ListView list = screen.findViewById(R.id.cpList);
		TestUtils.idle();
		// The row index comes from the joined names, which works because each name used has three
		// letters. For example, 'Ann;Bob;'.indexOf("Bob") is 4, and 4 / 4 gives row 1.
		shadowOf(list).performItemClick(names(screen).indexOf(name) / 4);
		assertTrue(screen.isFinishing());
		return screen;
	}

	@Test
	public void addAndChoosePlayers() throws Exception {
		GameMenu menu = Robolectric.buildActivity(GameMenu.class).setup().get();
		ChoosePlayer screen = TestUtils.click(menu, "Choose Player", ChoosePlayer.class);
		assertEquals("", names(screen));
		newPlayer(screen, "Bob", "OK");
		newPlayer(screen, "Ann", "OK");
		newPlayer(screen, "Cyd", "Cancel");
		newPlayer(screen, "Bob", "OK");
		// Cancel adds nothing, and the second Bob is not listed twice. The names come back in
		// alphabetical order although Bob was added first.
		assertEquals("Ann;Bob;", names(screen));

		choose("Ann");
		// Choosing Bob after Ann leaves only Bob active, and a new main menu then enables New
		// Game.
		choose("Bob");
		Cursor c = screen.getContentResolver().query(CodeMasterData.Profiles.CONTENT_URI, null, "active = '1'",
				null, null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("Bob", c.getString(c.getColumnIndex("name")));
		c.close();
		menu = Robolectric.buildActivity(GameMenu.class).setup().get();
		assertTrue(TestUtils.findButton(menu, "New Game").isEnabled());
	}
}
