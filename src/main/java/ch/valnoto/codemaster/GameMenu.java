/*
 * Main menu screen. On every start it prunes finished games from the games table, loads the saved
 * player profile and looks up an unfinished game for that profile, then rebuilds the button panel.
 * The buttons open the other screens. New Game marks any open game as finished, inserts a new row
 * and passes its uri to DifficultyMenu. The field gameUri links onStart, closeCurrentGame and the
 * click handlers, and addButton arranges the buttons in rows of one in portrait or two in
 * landscape.
 */
package ch.valnoto.codemaster;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.valnoto.codemaster.CodeMasterData.Games;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class GameMenu extends Activity {
	
	public static final String RETURN_ACTION = "ch.valnoto.codemaster.RETURN_TO_MENU";
	/**
	 * Uri of the profile's unfinished game found by onStart, or of the game created by New Game;
	 * null when there is none.
	 */
	private Uri gameUri;
	private LinearLayout buttonsLayout;
	/**
	 * Static params shared by all instances: layoutParamsB is used for each button row, and
	 * layoutParams for each button inside a row.
	 */
	private static LinearLayout.LayoutParams layoutParamsB = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	private static LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	private String profile = null;
	/**
	 * Counts the buttons added since setupView reset it to 0; addButton uses its parity to decide
	 * when to start a new row.
	 */
	private int nrButtons;
	private AdView adView;
	
	static {
		layoutParams.setMargins(5, 5, 5, 5);
		layoutParams.weight = 2;
		layoutParams.gravity = Gravity.CENTER;
		layoutParamsB.weight = 1;
	}
	
	/**
	 * Removes finished games without a difficulty and finished games
	 * beyond the first ten of each difficulty, to limit
	 * the space taken in the database.
	 */
	private void cleanupScores() {
		
		String[] projection = new String[] {"_id", "difficulty"};
		String[] selectionArgs = new String[] {Integer.toString(Games.STATUS_FINISHED)};
		String selection = "status =  ? ";
		
		Cursor c = managedQuery(Games.CONTENT_URI, projection, selection, selectionArgs, null);
		
		// The empty start value makes the first non-null difficulty count as a change, so its
		// first row gets count 0.
		String currentDifficulty = "";
		int count = 0;
		
		// The query passes a null sort order, so the provider's default order decides which rows
		// come first; count resets on each change of difficulty, so counting is per run of equal
		// difficulty values.
		while(c.moveToNext()) {
			
			String difficulty = c.getString(c.getColumnIndex("difficulty"));
			
			// Rows with a null difficulty are always deleted and leave currentDifficulty and count
			// untouched.
			if (difficulty == null) {
				int id = c.getInt(c.getColumnIndex("_id"));
				Uri delUri = ContentUris.withAppendedId(Games.CONTENT_URI, id);
				getContentResolver().delete(delUri, null, null);
			} else {
				if(!difficulty.equals(currentDifficulty)) {
					currentDifficulty = difficulty;
					count = 0;
				} else {
					count++;
				}
				
				// The first row of a run has count 0, so rows 1 to 10 are kept; the 11th row has
				// count 10 and is deleted, as is every later row of that run.
				if (count >= 10) {
					int id = c.getInt(c.getColumnIndex("_id"));
					Uri delUri = ContentUris.withAppendedId(Games.CONTENT_URI, id);
					getContentResolver().delete(delUri, null, null);
				}
			}
		}
		
		// The cursor is released from activity management before it is closed, so the activity no
		// longer tracks a closed cursor.
		stopManagingCursor(c);
		c.close();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// get the last played game
		
		gameUri = null;
		
		// Runs on every return to the menu, so the table is trimmed before the unfinished game is
		// looked up.
		cleanupScores();
		
		profile = Utils.loadProfile(this);
		
		if(profile != null)
		{
			// games not yet finished
			String[] projection = new String[] {"_id", "status", "profile"};
			String[] selectionArgs = new String[] {Integer.toString(Games.STATUS_NEW), Integer.toString(Games.STATUS_RUNNING), profile};
			String selection = "status IN (?, ?) AND profile = ?";
			Cursor c = managedQuery(Games.CONTENT_URI, projection, selection, selectionArgs, null);
			// Only the first matching row is used; if several games are open for the profile, the
			// provider's order picks which one is resumed.
			if(c.moveToFirst())
			{
				int id = c.getInt(c.getColumnIndex("_id"));
				gameUri = ContentUris.withAppendedId(Games.CONTENT_URI, id);
			}

			stopManagingCursor(c);
			c.close();
		}
		
		// build the view
		
		setContentView(R.layout.game_dialog);
		// Must run after gameUri and profile are set, because the player label, the New Game state
		// and the Resume button all read them.
		setupView();
		
	}
	
	/**
	 * Marks the current game finished with the current time and clears gameUri; it does nothing
	 * when no game is open.
	 */
	private void closeCurrentGame() {
		if(gameUri != null)
		{
			ContentValues values = new ContentValues();
			values.put("status", Games.STATUS_FINISHED);
			values.put("finished_date", System.currentTimeMillis());
			getContentResolver().update(gameUri, values, null, null);
			gameUri = null;
		}
	}
	
	private void addButton(Button b, LinearLayout inputFrame) {
		Utils.setButtonFormat(b, this);
		b.setLayoutParams(layoutParams);
		Display d = getWindow().getWindowManager().getDefaultDisplay();
		// In portrait every button gets its own row. Otherwise a new row starts when nrButtons is
		// even, so buttons 0 and 1 share a row, then 2 and 3. The first call always creates a row
		// because nrButtons is 0.
		if(d.getWidth() < d.getHeight() || nrButtons % 2 == 0) {
			buttonsLayout = new LinearLayout(getBaseContext());
			buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
			buttonsLayout.setLayoutParams(layoutParamsB);
			inputFrame.addView(buttonsLayout);
		}
		buttonsLayout.addView(b);
		nrButtons++;
	}
	
	private void setupView()
	{

		LinearLayout inputFrame = (LinearLayout) findViewById(R.id.gameDialog);
		inputFrame.removeAllViews();
		
		TextView player = new TextView(getBaseContext());
		player.setText("Player: "+(profile != null? profile : "Please choose player !"));
		player.setTextColor(Color.BLACK);
		player.setGravity(Gravity.CENTER);
		inputFrame.addView(player);
		
		// Reset so that the first addButton call creates a fresh row in the emptied frame.
		nrButtons = 0;
		
		Button b = new Button(getBaseContext());
		b.setText("Choose Player");
		b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), ChoosePlayer.class);
				startActivity(intent);
			}			
		});
		addButton(b, inputFrame);
		
		b = new Button(getBaseContext());
		b.setText("New Game");
		// Disabled without a profile, because the new game row stores the profile.
		b.setEnabled(profile != null);
		b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The previous open game is finished first; the inserted row's uri then becomes
				// gameUri and is passed to DifficultyMenu.
				closeCurrentGame();
				ContentValues values = new ContentValues();
				values.put("status", Games.STATUS_NEW);
				values.put("profile", profile);
				values.put("show_hints", 0);
				values.put("hints_showed", 0);
				gameUri = getContentResolver().insert(Games.CONTENT_URI, values);
				Intent intent = new Intent(getApplicationContext(), DifficultyMenu.class);
				intent.setData(gameUri);
				startActivity(intent);
			}			
		});
		addButton(b, inputFrame);
		
		// Shown only when onStart found an unfinished game; the list is not rebuilt until the next
		// onStart.
		if(gameUri != null)
		{
			b = new Button(getBaseContext());
			b.setText("Resume Game");
			b.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(), Game.class);
					intent.setData(gameUri);
					startActivity(intent);
				}			
			});
			addButton(b, inputFrame);
		}
		
		b = new Button(getBaseContext());
		b.setText("High Scores");
		b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), HighScores.class);
				startActivity(intent);
			}			
		});
		addButton(b, inputFrame);
		
		b = new Button(getBaseContext());
		b.setText("Instructions");
		b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), Instructions.class);
				startActivity(intent);
			}			
		});
		addButton(b, inputFrame);
		
		b = new Button(getBaseContext());
		b.setText("About");
		b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), About.class);
				startActivity(intent);
			}			
		});
		addButton(b, inputFrame);
		
		// onStart runs this again on each return to the menu, so the previous ad is released first.
		if (adView != null) {
			adView.destroy();
		}
		adView = Utils.addAdView(inputFrame, this, true);
		adView.loadAd(new AdRequest());
	}
	
	@Override
	public void onDestroy() {
		// Destroys the ad view created by the last setupView call.
		adView.destroy();
		super.onDestroy();
	}
	
}
