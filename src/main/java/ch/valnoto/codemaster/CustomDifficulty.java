/*
 * Lets the player choose a colour count and a field count from two spinners. It writes the result
 * as a difficulty string into the content row named by the launching intent's data URI, then
 * finishes with RESULT_OK so the caller can start the game.
 */
package ch.valnoto.codemaster;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

public class CustomDifficulty
	extends Activity
{
	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_difficulty_dialog);

		Button b = (Button) findViewById(R.id.okButton);
		Utils.setButtonFormat(b, this);
	}

	public void okClicked(View view)
	{
		Spinner colors = (Spinner) findViewById(R.id.colors);
		Spinner fields = (Spinner) findViewById(R.id.fields);

		// Colours come first and fields second, giving for example "Custom (6, 4)". This is the
		// order DifficultyDescription.getDifficultyByName expects when it parses the string back.
		String difficulty =
			DifficultyDescription.CUSTOM_DIFFICULTY + " (" + colors.getSelectedItem() + ", " + fields.getSelectedItem()
				+ ")";
		ContentValues values = new ContentValues();
		values.put("difficulty", difficulty);
		getContentResolver().update(getIntent().getData(), values, null, null);
		// DifficultyMenu.onActivityResult starts the game only on RESULT_OK.
		setResult(RESULT_OK);
		finish();
	}
}
