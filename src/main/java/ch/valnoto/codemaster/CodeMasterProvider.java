/*
 * Serves the games, tries and profiles tables of one SQLite database as a content provider. A
 * static UriMatcher turns each URI into a code. query, getType, insert, delete and update switch
 * on that code to pick the table, projection map, default order and any id or name filter, and
 * they throw IllegalArgumentException for URIs that match no case (insert throws SQLException
 * instead). DatabaseHelper creates the tables and applies the schema steps. Every delete and
 * update notifies observers of the request URI, a successful insert notifies the new row's URI,
 * and each query cursor is registered on the URI it was made for.
 */
package ch.valnoto.codemaster;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import ch.valnoto.codemaster.CodeMasterData.Games;
import ch.valnoto.codemaster.CodeMasterData.Profiles;
import ch.valnoto.codemaster.CodeMasterData.Tries;

import java.util.HashMap;

public class CodeMasterProvider extends ContentProvider {
	private static final String TAG = "CodeMasterProvider";

	private static final String DATABASE_NAME = "code_master.db";
	/**
	 * Moving to 7 adds the two hint columns in onUpgrade, so a device with an older database goes
	 * through that step when the helper opens it.
	 */
	private static final int DATABASE_VERSION = 7;
	private static final String GAMES_TABLE_NAME = "games";
	private static final String TRIES_TABLE_NAME = "tries";
	private static final String PROFILES_TABLE_NAME = "profiles";

	/**
	 * These are identity maps of each table's known columns. With a map set, SQLiteQueryBuilder
	 * throws IllegalArgumentException for any requested column not in it.
	 */
	private static HashMap<String, String> sGamesProjectionMap;
	private static HashMap<String, String> sTriesProjectionMap;
	private static HashMap<String, String> sProfilesProjectionMap;

	/**
	 * These are the match codes returned by sUriMatcher, one for each URI shape the provider
	 * accepts.
	 */
	private static final int GAMES = 1;
	private static final int TRIES = 2;
	private static final int GAME_ID = 3;
	private static final int TRY_ID = 4;
	private static final int GAME_DIFFICULTY = 5;
	private static final int PROFILES = 6;
	private static final int PROFILE_ID = 7;
	private static final int DIFFICULTIES = 8;

	private static final UriMatcher sUriMatcher;

	/**
	 * Opens the database and creates or upgrades its schema. onCreate runs only when the file does
	 * not exist yet, and onUpgrade runs when the stored version is below DATABASE_VERSION.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + GAMES_TABLE_NAME + " ("
					+ Games._ID + " INTEGER PRIMARY KEY,"
					+ Games.CODE_TIME + " INTEGER,"
					+ Games.CREATED_DATE	+ " INTEGER,"
					+ Games.FINISHED_DATE + " INTEGER,"
					+ Games.LEVEL + " INTEGER,"
					+ Games.NR_SOLVED + " INTEGER,"
					+ Games.NR_TRIES + " INTEGER,"
					+ Games.PROFILE + " TEXT,"
					+ Games.SCORE + " INTEGER,"
					+ Games.STATUS + " INTEGER,"
					+ Games.TOTAL_TIME + " INTEGER,"
					+ Games.DIFFICULTY + " TEXT,"
					+ Games.CODE + " TEXT);");

			db.execSQL("CREATE TABLE " + TRIES_TABLE_NAME + " ("
					+ Tries._ID + " INTEGER PRIMARY KEY,"
					+ Tries.GAME_ID + " INTEGER,"
					+ Tries.NR + " INTEGER,"
					+ Tries.DIGITS + " TEXT,"
					+ Tries.BLACK_LIST + " TEXT,"
					+ Tries.WHITE_LIST + " TEXT);");

			db.execSQL("CREATE TABLE " + PROFILES_TABLE_NAME + " ("
					+ Profiles.NAME + " TEXT PRIMARY KEY,"
					+ Profiles.ACTIVE + " INTEGER);");
			
			// The tables are first built with their version-1 columns, then the upgrade steps run
			// from version 1. This gives a fresh install the same hint columns as an upgraded one:
			// with 1 and 7, the check 1 <= 6 and 7 > 6 holds and both columns are added.
			onUpgrade(db, 1, DATABASE_VERSION);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
			// The check holds for any starting version up to 6, so every older database gets the
			// columns exactly once.
			if(oldVersion <= 6 && newVersion > 6) 
			{	
				db.execSQL("ALTER TABLE " + GAMES_TABLE_NAME  + " ADD " + Games.SHOW_HINTS + " INTEGER;");
				db.execSQL("ALTER TABLE " + GAMES_TABLE_NAME  + " ADD " + Games.HINTS_SHOWED + " INTEGER;");
				// Existing games get 0 in both new columns instead of NULL.
				db.execSQL("UPDATE " + GAMES_TABLE_NAME  + " SET " + Games.SHOW_HINTS + " = 0, " + Games.HINTS_SHOWED + " = 0;");

			}
			
		}
	}

	private DatabaseHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		// Creating the helper does not open the file. The database is created or upgraded on the
		// first getReadableDatabase or getWritableDatabase call.
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String orderBy;
		String groupBy = null;

		switch (sUriMatcher.match(uri)) {
		case GAMES:
			qb.setTables(GAMES_TABLE_NAME);
			qb.setProjectionMap(sGamesProjectionMap);
			orderBy = Games.DEFAULT_SORT_ORDER;
			break;
			
		case TRIES:
			qb.setTables(TRIES_TABLE_NAME);
			qb.setProjectionMap(sTriesProjectionMap);
			orderBy = Tries.DEFAULT_SORT_ORDER;
			break;
			
		case GAME_ID:
			qb.setTables(GAMES_TABLE_NAME);
			qb.setProjectionMap(sGamesProjectionMap);
			// Segment 0 is "games" and segment 1 is the id. The "#" pattern only matches digits,
			// so nothing but a number reaches this clause.
			qb.appendWhere("_id=" + uri.getPathSegments().get(1));
			orderBy = Games.DEFAULT_SORT_ORDER;
			break;
			
		case TRY_ID:
			qb.setTables(TRIES_TABLE_NAME);
			qb.setProjectionMap(sTriesProjectionMap);
			qb.appendWhere("_id=" + uri.getPathSegments().get(1));
			orderBy = Tries.DEFAULT_SORT_ORDER;
			break;

		case GAME_DIFFICULTY:
			qb.setTables(GAMES_TABLE_NAME);
			qb.setProjectionMap(sGamesProjectionMap);
			// The path is games/difficulty/<name>, so the name is segment 2. It is quoted as an
			// SQL string literal before being added to the where clause.
			qb.appendWhere("difficulty=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2)));
			orderBy = Games.DEFAULT_SORT_ORDER;
			break;
			
		case PROFILES:
			qb.setTables(PROFILES_TABLE_NAME);
			qb.setProjectionMap(sProfilesProjectionMap);
			orderBy = Profiles.DEFAULT_SORT_ORDER;
			break;
			
		case PROFILE_ID:
			qb.setTables(PROFILES_TABLE_NAME);
			qb.setProjectionMap(sProfilesProjectionMap);
			// The profile name is quoted as an SQL string literal because it is free text, unlike
			// the numeric ids.
			qb.appendWhere("name=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1)));
			orderBy = Profiles.DEFAULT_SORT_ORDER;
			break;
			
		// Any caller projection is replaced by the difficulty column alone. Grouping on it returns
		// each distinct difficulty once, in ascending order.
		case DIFFICULTIES:
			projection = new String[] {Games.DIFFICULTY};
			qb.setTables(GAMES_TABLE_NAME);
			qb.setProjectionMap(sGamesProjectionMap);
			groupBy = Games.DIFFICULTY;
			orderBy = Games.DIFFICULTY + " asc";
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// A non-empty sort order from the caller replaces the default in every case, including the
		// grouped difficulties query.
		if (!TextUtils.isEmpty(sortOrder)) {
			orderBy = sortOrder;
		}

		SQLiteDatabase db = mOpenHelper.getReadableDatabase();

		Cursor c = qb.query(db, projection, selection, selectionArgs, groupBy,
				null, orderBy);
		// Registering the cursor on the request URI lets a later notifyChange on that URI tell the
		// cursor's observers that its data changed.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		// The difficulty-filtered and distinct-difficulties URIs report the directory type, since
		// both can return many rows.
		switch (sUriMatcher.match(uri)) {
		case GAMES:
		case GAME_DIFFICULTY:
			return Games.CONTENT_TYPE;

		case GAME_ID:
			return Games.CONTENT_ITEM_TYPE;

		case TRIES:
			return Tries.CONTENT_TYPE;

		case TRY_ID:
			return Tries.CONTENT_ITEM_TYPE;
			
		case PROFILES:
			return Profiles.CONTENT_TYPE;

		case PROFILE_ID:
			return Profiles.CONTENT_ITEM_TYPE;

		case DIFFICULTIES:
			return Games.CONTENT_TYPE;
			
			
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		long rowId;

		ContentValues values;

		// The caller's values are copied, so adding the created date below does not change the
		// object the caller passed in.
		if (initialValues != null) {
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}

		switch (sUriMatcher.match(uri)) {
		case GAMES:
			// The created date is set in milliseconds since the epoch and overrides any value the
			// caller supplied.
			values.put(Games.CREATED_DATE, System.currentTimeMillis());

			rowId = db.insert(GAMES_TABLE_NAME, null, values);
			// SQLiteDatabase.insert returns -1 on failure. That breaks out of the switch and
			// reaches the SQLException below.
			if (rowId > 0) {
				Uri noteUri = ContentUris.withAppendedId(Games.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(noteUri, null);
				return noteUri;
			}

			break;
			
		case TRIES:
			rowId = db.insert(TRIES_TABLE_NAME, null, values);
			if (rowId > 0) {
				Uri noteUri = ContentUris.withAppendedId(Tries.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(noteUri, null);
				return noteUri;
			}

			break;

		case PROFILES:
			// A second profile with an existing name violates the primary key, so the insert fails
			// and ends in SQLException.
			rowId = db.insert(PROFILES_TABLE_NAME, null, values);
			if (rowId > 0) {
				// The returned URI ends in the profile name, matching the single-profile pattern,
				// because the table has no numeric id.
				Uri noteUri = Profiles.CONTENT_URI.buildUpon().appendPath(values.getAsString(Profiles.NAME)).build();
				getContext().getContentResolver().notifyChange(noteUri, null);
				return noteUri;
			}

			break;
			
		}

		// This is reached by a failed insert and by any URI other than the three table URIs,
		// including single-item URIs.
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		int count;

		switch (sUriMatcher.match(uri)) {
		case GAMES:
			// The ids of the games matching the caller's filter are collected first, and each
			// game's tries are deleted before the games themselves. Once the games rows are gone,
			// those ids could no longer be found to clear their tries.
			String[] idProjection = new String[1];
			idProjection[0] = Games._ID;
			Cursor c = db.query(GAMES_TABLE_NAME, idProjection, where, whereArgs, null, null, null);
			
			while (c.moveToNext()) {
			    db.delete(TRIES_TABLE_NAME, Tries.GAME_ID + "= " + c.getInt(0), null);
			}
			c.close();
			
			count = db.delete(GAMES_TABLE_NAME, where, whereArgs);
			break;
			
		case TRIES:
			count = db.delete(TRIES_TABLE_NAME, where, whereArgs);
			break;
			
		case GAME_ID:
			String gameId = uri.getPathSegments().get(1);
			count = db.delete(
					GAMES_TABLE_NAME,
					Games._ID
							+ "="
							+ gameId
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);

			// Tries are removed only when the game row was actually deleted. With an extra filter
			// that excludes the game, its tries stay.
			if(count > 0) {
				db.delete(TRIES_TABLE_NAME, Tries.GAME_ID + "= " + gameId, null);
			}
			break;

		case TRY_ID:
			String tryId = uri.getPathSegments().get(1);
			count = db.delete(
					TRIES_TABLE_NAME,
					Tries._ID
							+ "="
							+ tryId
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
			
		case PROFILES:
			count = db.delete(PROFILES_TABLE_NAME, where, whereArgs);
			break;

		case PROFILE_ID:
			String profileName = uri.getPathSegments().get(1);
			count = db.delete(
					PROFILES_TABLE_NAME,
					Profiles.NAME
							+ "=" + DatabaseUtils.sqlEscapeString(profileName) + " "
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
			

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Observers are notified on the request URI even when nothing was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		int count;

		switch (sUriMatcher.match(uri)) {
		case GAMES:
			count = db.update(GAMES_TABLE_NAME, values, where, whereArgs);
			break;
			
		case TRIES:
			count = db.update(TRIES_TABLE_NAME, values, where, whereArgs);
			break;
			
		case GAME_ID:
			String gameId = uri.getPathSegments().get(1);

			count = db.update(
					GAMES_TABLE_NAME,
					values,
					Games._ID
							+ "="
							+ gameId
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
			
		case TRY_ID:
			String tryId = uri.getPathSegments().get(1);

			count = db.update(
					TRIES_TABLE_NAME,
					values,
					Tries._ID
							+ "="
							+ tryId
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
			
		case PROFILES:
			count = db.update(PROFILES_TABLE_NAME, values, where, whereArgs);
			break;

		// The name filter is added the same way as in delete: quoted, then ANDed with any caller
		// filter in parentheses.
		case PROFILE_ID:
			String profileName = uri.getPathSegments().get(1);

			count = db.update(
					PROFILES_TABLE_NAME,
					values,
					Profiles.NAME
							+ "=" + DatabaseUtils.sqlEscapeString(profileName) + " "
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
			

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// As in delete, the notification is sent even when the update changed no rows.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	static {
		// An unmatched URI yields NO_MATCH, which falls through to the default branch of each
		// switch.
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(CodeMasterData.AUTHORITY,
				GAMES_TABLE_NAME, GAMES);
		sUriMatcher.addURI(CodeMasterData.AUTHORITY, GAMES_TABLE_NAME
				+ "/#", GAME_ID);
		sUriMatcher.addURI(CodeMasterData.AUTHORITY, GAMES_TABLE_NAME
				+ "/difficulty/*", GAME_DIFFICULTY);

		sUriMatcher.addURI(CodeMasterData.AUTHORITY,
				TRIES_TABLE_NAME, TRIES);
		sUriMatcher.addURI(CodeMasterData.AUTHORITY, TRIES_TABLE_NAME
				+ "/#", TRY_ID);
		
		sUriMatcher.addURI(CodeMasterData.AUTHORITY,
				PROFILES_TABLE_NAME, PROFILES);
		// Any single segment after profiles is taken as a profile name, so a name can be any text
		// that fits in one path segment.
		sUriMatcher.addURI(CodeMasterData.AUTHORITY, PROFILES_TABLE_NAME
				+ "/*", PROFILE_ID);
		
		sUriMatcher.addURI(CodeMasterData.AUTHORITY, GAMES_TABLE_NAME
				+ "/difficulties", DIFFICULTIES);

		// These entries must list every column the tables have. A column missing here cannot be
		// requested through query, even though it exists in the table.
		sGamesProjectionMap = new HashMap<String, String>();
		sGamesProjectionMap.put(Games._ID, Games._ID);
		sGamesProjectionMap.put(Games.CODE_TIME, Games.CODE_TIME);
		sGamesProjectionMap.put(Games.CREATED_DATE, Games.CREATED_DATE);
		sGamesProjectionMap.put(Games.FINISHED_DATE, Games.FINISHED_DATE);
		sGamesProjectionMap.put(Games.LEVEL, Games.LEVEL);
		sGamesProjectionMap.put(Games.NR_SOLVED, Games.NR_SOLVED);
		sGamesProjectionMap.put(Games.NR_TRIES, Games.NR_TRIES);
		sGamesProjectionMap.put(Games.PROFILE, Games.PROFILE);
		sGamesProjectionMap.put(Games.SCORE, Games.SCORE);
		sGamesProjectionMap.put(Games.STATUS, Games.STATUS);
		sGamesProjectionMap.put(Games.TOTAL_TIME, Games.TOTAL_TIME);
		sGamesProjectionMap.put(Games.DIFFICULTY, Games.DIFFICULTY);
		sGamesProjectionMap.put(Games.CODE, Games.CODE);
		sGamesProjectionMap.put(Games.SHOW_HINTS, Games.SHOW_HINTS);
		sGamesProjectionMap.put(Games.HINTS_SHOWED, Games.HINTS_SHOWED);
		
		
		sTriesProjectionMap = new HashMap<String, String>();
		sTriesProjectionMap.put(Tries._ID, Tries._ID);
		sTriesProjectionMap.put(Tries.GAME_ID, Tries.GAME_ID);
		sTriesProjectionMap.put(Tries.NR, Tries.NR);
		sTriesProjectionMap.put(Tries.DIGITS, Tries.DIGITS);
		sTriesProjectionMap.put(Tries.BLACK_LIST, Tries.BLACK_LIST);
		sTriesProjectionMap.put(Tries.WHITE_LIST, Tries.WHITE_LIST);
		
		sProfilesProjectionMap = new HashMap<String, String>();
		sProfilesProjectionMap.put(Profiles.NAME, Profiles.NAME);
		sProfilesProjectionMap.put(Profiles.ACTIVE, Profiles.ACTIVE);

	}

}
