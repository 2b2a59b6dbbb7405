package ch.valnoto.codemaster;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Shows the rules of the game, and closes when its back button is clicked.
 */
public class Instructions extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.instructions_dialog);

		Button b = (Button) findViewById(R.id.instructionsDialogButton1);
		Utils.setButtonFormat(b, this);
	}

	public void backClicked(View view) {

		this.finish();
	}
}
