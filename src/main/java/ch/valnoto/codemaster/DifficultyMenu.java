/*
 * Menu activity that builds one button per preset difficulty plus a Custom button, and places an
 * ad view below them. Choosing a preset writes its name into the content row given by the intent's
 * data URI, then launches Game on that same URI and closes the menu. Choosing Custom opens
 * CustomDifficulty for a result, and on RESULT_OK the menu launches Game the same way. Buttons are
 * laid out in rows whose size depends on the screen orientation.
 */
package ch.valnoto.codemaster;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class DifficultyMenu
	extends Activity
{
	public static final String RETURN_ACTION = "ch.valnoto.codemaster.RETURN_TO_MENU";

	/**
	 * Layout for each row container; weight 1 shares the vertical space equally among the rows.
	 */
	private static LayoutParams layoutParamsB = new LayoutParams(LayoutParams.FILL_PARENT,
																															LayoutParams.FILL_PARENT);

	/**
	 * A single static instance is shared by every button: 5-pixel margins, equal weight, centred.
	 */
	private static LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	static
	{
		layoutParams.setMargins(5, 5, 5, 5);
		layoutParams.weight = 1.0f;
		layoutParams.gravity = Gravity.CENTER;

		layoutParamsB.weight = 1.0f;

	}

	/**
	 * Counts the buttons placed so far; addButton uses it to decide when to start a new row.
	 */
	private int nrButtons;
	/**
	 * The row currently receiving buttons; addButton creates it before first use because nrButtons
	 * starts at 0.
	 */
	private LinearLayout buttonsLayout;
	private AdView adView;

	/**
	 * A null difficulty marks the Custom button.
	 */
	class OnClickListener
		implements View.OnClickListener
	{
		private DifficultyDescription d;

		OnClickListener(DifficultyDescription d)
		{
			this.d = d;
		}

		@Override
		public void onClick(View v)
		{
			if (d != null)
			{
				ContentValues values = new ContentValues();
				values.put("difficulty", d.getName());
				// The row is updated before Game starts, so Game reads the chosen difficulty from
				// the same URI.
				getContentResolver().update(getIntent().getData(), values, null, null);

				Intent intent = new Intent(getBaseContext(), Game.class);
				intent.setData(getIntent().getData());
				startActivity(intent);
				finish();
			}
			else
			{
				Intent intent = new Intent(getBaseContext(), CustomDifficulty.class);
				intent.setData(getIntent().getData());
				// The custom dialog's outcome comes back through onActivityResult.
				startActivityForResult(intent, 0);
			}
		}
	};

	private void addButton(Button b, LinearLayout inputFrame)
	{
		b.setLayoutParams(layoutParams);

		Display d = getWindow().getWindowManager().getDefaultDisplay();
		// In portrait every button gets its own row. In landscape a new row starts at every even
		// count, so the six buttons form three rows of two.
		if (d.getWidth() < d.getHeight() || nrButtons % 2 == 0)
		{
			buttonsLayout = new LinearLayout(getBaseContext());
			buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
			buttonsLayout.setLayoutParams(layoutParamsB);

			inputFrame.addView(buttonsLayout);
		}

		buttonsLayout.addView(b);
		nrButtons++;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.difficulty_dialog);

		LinearLayout inputFrame = (LinearLayout) findViewById(R.id.difficultyDialog);

		// Five presets plus the Custom button give six buttons in total.
		for (DifficultyDescription d : DifficultyDescription.DIFFICULTIES)
		{
			Button b = new Button(getBaseContext());
			b.setText(d.getName());
			Utils.setButtonFormat(b, this);
			b.setOnClickListener(new DifficultyMenu.OnClickListener(d));
			addButton(b, inputFrame);
		}

		// add the custom button
		Button b = new Button(getBaseContext());
		Utils.setButtonFormat(b, this);
		b.setText("Custom");
		b.setOnClickListener(new OnClickListener(null));
		addButton(b, inputFrame);

		// Create the adView
		adView = Utils.addAdView(inputFrame, this, true);
		adView.loadAd(new AdRequest());
	}

	@Override
	public void onDestroy()
	{
		// Releases the ad view created in onCreate.
		adView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// If the dialog is cancelled, the user stays on the menu.
		if (resultCode == RESULT_OK)
		{
			Intent intent = new Intent(getBaseContext(), Game.class);
			intent.setData(getIntent().getData());
			startActivity(intent);
			finish();
		}
	}
}
