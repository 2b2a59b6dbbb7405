/*
 * Exercises the app's content provider for games, tries and profiles through the application's
 * ContentResolver. game() inserts a game together with one try linked by its id. count and column
 * read results back, column as the values joined by ';'. The tests check ordering, updates and
 * deletes by item URI, the cascade from games to their tries, the uniqueness of a profile's name,
 * and the refusal of URIs the provider does not know.
 */
package ch.valnoto.codemaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import ch.valnoto.codemaster.CodeMasterData.Games;
import ch.valnoto.codemaster.CodeMasterData.Profiles;
import ch.valnoto.codemaster.CodeMasterData.Tries;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The provider, through a ContentResolver as the screens use it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderTest {

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	private Uri game(String difficulty, int score) {
		ContentValues values = new ContentValues();
		values.put(Games.DIFFICULTY, difficulty);
		values.put(Games.SCORE, score);
		Uri game = resolver.insert(Games.CONTENT_URI, values);
		ContentValues tryValues = new ContentValues();
		// The try is linked to its game by the id parsed from the returned URI, which the
		// cascading deletes below rely on.
		tryValues.put(Tries.GAME_ID, ContentUris.parseId(game));
		tryValues.put(Tries.NR, 0);
		resolver.insert(Tries.CONTENT_URI, tryValues);
		return game;
	}

	private int count(Uri uri, String selection) {
		Cursor c = resolver.query(uri, null, selection, null, null);
		int count = c.getCount();
		c.close();
		return count;
	}

	private String column(Uri uri, String column) {
		Cursor c = resolver.query(uri, new String[] { column }, null, null, null);
		StringBuilder s = new StringBuilder();
		while (c.moveToNext())
			s.append(c.getString(0)).append(';');
		c.close();
		return s.toString();
	}

	@Test
	public void gamesAndTries() {
		Uri easy = game("Easy", 10);
		game("Hard", 30);
		game("Easy", 20);
		// created_date is filled in by the provider; only difficulty and score were supplied.
		assertTrue(TestUtils.row(easy).getAsLong(Games.CREATED_DATE) > 0);

		Uri byDifficulty = Games.CONTENT_URI.buildUpon().appendPath("difficulty").appendPath("Easy").build();
		// The by-difficulty URI returns only Easy games, best score first: 20, then 10.
		assertEquals("20;10;", column(byDifficulty, Games.SCORE));
		// The difficulties URI returns one row per difficulty name, Easy and Hard, even though the
		// score column is requested.
		assertEquals("Easy;Hard;", column(Uri.withAppendedPath(Games.CONTENT_URI, "difficulties"), Games.SCORE));
		assertEquals(Games.CONTENT_ITEM_TYPE, resolver.getType(easy));

		ContentValues values = new ContentValues();
		values.put(Games.SCORE, 15);
		assertEquals(1, resolver.update(easy, values, null, null));
		assertEquals(15, TestUtils.row(easy).getAsInteger(Games.SCORE).intValue());

		values = new ContentValues();
		values.put(Tries.DIGITS, "0,0");
		// A try with no game can still be inserted, updated and deleted through its own URI.
		Uri tryUri = resolver.insert(Tries.CONTENT_URI, values);
		values.put(Tries.DIGITS, "1,2");
		assertEquals(1, resolver.update(tryUri, values, null, null));
		assertEquals("1,2", TestUtils.row(tryUri).getAsString(Tries.DIGITS));
		assertEquals(1, resolver.delete(tryUri, null, null));

		// Deleting a game also deletes its try: two of the three games' tries remain, and deleting
		// all games leaves no tries.
		assertEquals(1, resolver.delete(easy, null, null));
		assertEquals(2, count(Tries.CONTENT_URI, null));
		assertEquals(2, resolver.delete(Games.CONTENT_URI, null, null));
		assertEquals(0, count(Tries.CONTENT_URI, null));
	}

	@Test
	public void profiles() {
		ContentValues values = new ContentValues();
		values.put(Profiles.NAME, "O'Neil");
		values.put(Profiles.ACTIVE, "0");
		Uri profile = resolver.insert(Profiles.CONTENT_URI, values);
		// A profile's URI ends with its name, not a numeric id, and a name containing an
		// apostrophe comes back unchanged.
		assertEquals("O'Neil", profile.getLastPathSegment());
		try {
			resolver.insert(Profiles.CONTENT_URI, values);
			// A second insert with the same name must throw SQLException.
			fail("a name is stored once");
		} catch (SQLException expected) {
		}
		values.put(Profiles.NAME, "Bob");
		resolver.insert(Profiles.CONTENT_URI, values);

		values = new ContentValues();
		values.put(Profiles.ACTIVE, "1");
		assertEquals(1, resolver.update(profile, values, null, null));
		// Bob's entry is dropped from the string so the check does not depend on row order.
		assertEquals("O'Neil;", column(Profiles.CONTENT_URI, Profiles.NAME).replace("Bob;", ""));
		assertEquals(1, count(profile, "active = '1'"));
		// Update, query and delete on the profile's URI affect only that one profile.
		assertEquals(1, resolver.delete(profile, null, null));
		assertEquals("Bob;", column(Profiles.CONTENT_URI, Profiles.NAME));
	}

	@Test
	public void unknownUriIsRefused() {
		// 'scores' matches none of the provider's paths.
		Uri unknown = Uri.parse("content://" + CodeMasterData.AUTHORITY + "/scores");
		try {
			resolver.query(unknown, null, null, null, null);
			fail("query");
		} catch (IllegalArgumentException expected) {
		}
		try {
			resolver.delete(unknown, null, null);
			fail("delete");
		} catch (IllegalArgumentException expected) {
		}
		try {
			resolver.update(unknown, new ContentValues(), null, null);
			fail("update");
		} catch (IllegalArgumentException expected) {
		}
		try {
			// insert reports an unknown URI with SQLException, unlike the other three calls.
			resolver.insert(unknown, new ContentValues());
			fail("insert");
		} catch (SQLException expected) {
		}
	}
}
