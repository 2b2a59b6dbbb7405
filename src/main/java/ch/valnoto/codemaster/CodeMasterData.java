/*
 * Holds the contract shared by the provider and its callers. It gives the authority and, for each
 * of the games, tries and profiles tables, its content URI, the list and item MIME types, a
 * default sort order and the column names. The outer class and every nested class have private
 * constructors, so they serve only as holders of constants.
 */
package ch.valnoto.codemaster;

import android.net.Uri;
import android.provider.BaseColumns;

public final class CodeMasterData {
	public static final String AUTHORITY = "ch.valnoto.codemaster.CodeMaster";

	private CodeMasterData() {
	}


	public static final class Games implements BaseColumns {

		private Games() {
		}

		/**
		 * The provider matches this base path, "/#" for one game by id, "/difficulty/<name>" for
		 * games of one difficulty, and "/difficulties" for the distinct difficulties.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/games");

		public static final String CONTENT_TYPE = "vnd.ch.valnoto.cursor.dir/vnd.ch.valnoto.codemaster.game";

		public static final String CONTENT_ITEM_TYPE = "vnd.ch.valnoto.cursor.item/vnd.ch.valnoto.codemaster.game";
		
		/**
		 * These are the values meant for the status column.
		 */
		public static final int STATUS_NEW = 0;
		public static final int STATUS_RUNNING = 1;
		public static final int STATUS_FINISHED = 2;

		/**
		 * Within each difficulty, the highest score comes first and ties go to the shorter total
		 * time.
		 */
		public static final String DEFAULT_SORT_ORDER = "difficulty ASC, score DESC, total_time ASC";
		public static final String CODE_TIME = "code_time";
		public static final String CREATED_DATE = "created_date";
		public static final String FINISHED_DATE = "finished_date";
		public static final String LEVEL = "level";
		public static final String NR_SOLVED = "nr_solved";
		public static final String NR_TRIES = "nr_tries";
		public static final String PROFILE = "profile";
		public static final String SCORE = "score";
		public static final String STATUS = "status";
		public static final String TOTAL_TIME = "total_time";
		public static final String DIFFICULTY = "difficulty";
		public static final String CODE = "code";
		public static final String SHOW_HINTS = "show_hints";
		public static final String HINTS_SHOWED = "hints_showed";

	}

	public static final class Tries implements BaseColumns {

		private Tries() {
		}

		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/tries");

		public static final String CONTENT_TYPE = "vnd.ch.valnoto.cursor.dir/vnd.ch.valnoto.codemaster.try";

		public static final String CONTENT_ITEM_TYPE = "vnd.ch.valnoto.cursor.item/vnd.ch.valnoto.codemaster.try";
		
		public static final String DEFAULT_SORT_ORDER = "number ASC";

		public static final String NR = "number";
		public static final String DIGITS = "digits";
		/**
		 * In the tries table these constants name the created_date and code_time columns, which
		 * the provider creates as TEXT.
		 */
		public static final String BLACK_LIST = "created_date";
		public static final String WHITE_LIST = "code_time";
		public static final String GAME_ID = "game_id";

	}
	
	
	/**
	 * Profiles are keyed by name, which is the table's primary key, so an item URI appends the
	 * name instead of a numeric id.
	 */
	public static final class Profiles implements BaseColumns {

		private Profiles() {
		}

		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/profiles");

		public static final String CONTENT_TYPE = "vnd.ch.valnoto.cursor.dir/vnd.ch.valnoto.codemaster.profile";

		public static final String CONTENT_ITEM_TYPE = "vnd.ch.valnoto.cursor.item/vnd.ch.valnoto.codemaster.profile";

		public static final String DEFAULT_SORT_ORDER = "name ASC";

		public static final String NAME = "name";
		/**
		 * ChoosePlayer writes "0" or "1" into this column.
		 */
		public static final String ACTIVE = "active";


	}
	
}
