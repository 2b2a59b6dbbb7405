/*
 * Lets the user pick the active player profile or add a new one, working only through the profiles
 * content URI. Each resume reloads the list of names from the provider. Tapping a name clears the
 * active flag on every profile, sets it on the chosen one and closes the screen. The add dialog
 * inserts an inactive profile unless its name is already listed, and its dismiss listener reloads
 * the list so the new name appears.
 */
package ch.valnoto.codemaster;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;

public class ChoosePlayer extends Activity {

	private static final int NEW_PLAYER_DIALOG = 1;

	private Dialog addPlayer = null;
	private AdView adView;

	/**
	 * Holds the names in the order the provider returned them. The click handler indexes into it,
	 * so it must be the same list the adapter shows.
	 */
	ArrayList<String> players = new ArrayList<String>();
	private String[] playerFields = { CodeMasterData.Profiles.NAME };

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.choose_player_dialog);

		LinearLayout layout = (LinearLayout) findViewById(R.id.cpLayout);
		adView = Utils.addAdView(layout, this, true);
	}

	@Override
	protected void onResume() {

		super.onResume();

		Button b = (Button) findViewById(R.id.newPlayerButton);
		Utils.setButtonFormat(b, this);

		adView.loadAd(new AdRequest());

		initList();
	}

	private void initList() {

		// The field is replaced rather than cleared. The click listener reads the field, so it
		// always sees the list that the newest adapter was built from.
		players = new ArrayList<String>();

		Cursor c = null;

		try {
			// With no sort order given, the provider applies name ascending.
			c = managedQuery(CodeMasterData.Profiles.CONTENT_URI, playerFields, null, null,
					null);
			while (c.moveToNext()) {
				players.add(c.getString(c
						.getColumnIndex(CodeMasterData.Profiles.NAME)));
			}
		} finally {
			if (c != null) {
				// The cursor is released from activity management before it is closed, so the
				// activity does not later try to requery or close it again.
				stopManagingCursor(c);
				c.close();
			}
		}

		ListView cpList = (ListView) findViewById(R.id.cpList);

		ArrayAdapter<String> la = new ArrayAdapter<String>(getBaseContext(),
				R.layout.choose_player_line, R.id.cpLine, players);

		cpList.setAdapter(la);

		cpList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// ArrayAdapter reports an item's position as its id, so this is the tapped row's
				// index into players.
				String player = players.get((int) id);

				ContentValues values = new ContentValues();
				// With no where clause this update sets every profile to inactive first, so at
				// most one profile is active once the next update has run.
				values.put(CodeMasterData.Profiles.ACTIVE, "0");

				getContentResolver().update(CodeMasterData.Profiles.CONTENT_URI, values, null,
						null);

				ContentValues selectedValues = new ContentValues();
				selectedValues.put(CodeMasterData.Profiles.ACTIVE, "1");

				// The name is appended as a path segment, which the provider matches as a
				// single-profile URI.
				getContentResolver().update(
						CodeMasterData.Profiles.CONTENT_URI.buildUpon().appendPath(player)
								.build(), selectedValues, null, null);

				ChoosePlayer.this.finish();
			}
		});
	}

	public void newPlayerClicked(View view) {

		showDialog(NEW_PLAYER_DIALOG);
	}

	@Override
	protected Dialog onCreateDialog(final int id) {

		// The activity builds the dialog once for this id and then reuses it, so the listeners set
		// here stay in place across showings.
		switch (id) {

		case NEW_PLAYER_DIALOG:

			addPlayer = new Dialog(this);
			addPlayer.setContentView(R.layout.add_player_dialog);
			addPlayer.setTitle("Add New Player");

			Button b = (Button) addPlayer.findViewById(R.id.okButton);
			Utils.setButtonFormat(b, this);
			b.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					EditText et = (EditText) addPlayer
							.findViewById(R.id.npEditText);

					String playerName = et.getText().toString();

					// The check is an exact string match against the names loaded last. A repeated
					// name is skipped because the name is the table's primary key, and the
					// provider would throw on a duplicate insert.
					if (!players.contains(playerName)) {
						ContentValues values = new ContentValues();
						values.put(CodeMasterData.Profiles.NAME, playerName);
						values.put(CodeMasterData.Profiles.ACTIVE, "0");
						getContentResolver().insert(
								CodeMasterData.Profiles.CONTENT_URI, values);
					}

					// Dismissing fires the dismiss listener below, which reloads the list whether
					// the player was added or not.
					dismissDialog(NEW_PLAYER_DIALOG);
				}
			});

			Button b1 = (Button) addPlayer.findViewById(R.id.cancelButton);
			Utils.setButtonFormat(b1, this);
			b1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					dismissDialog(NEW_PLAYER_DIALOG);

				}
			});

			addPlayer.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					initList();
				}
			});

			break;
		}

		return addPlayer;
	}

	@Override
	public void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}
}
