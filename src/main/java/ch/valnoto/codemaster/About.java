/*
 * Shows the about screen. It fills the version text from the installed package's version name,
 * styles the back button, and adds an ad view to the layout and loads an ad into it. The ad view
 * is destroyed with the activity, and the back button closes the screen.
 */
package ch.valnoto.codemaster;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class About extends Activity {

	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.about_dialog);

		// If the package lookup fails, the version text is left as the layout defines it.
		try {
			String app_ver = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionName;

			TextView t = (TextView) findViewById(R.id.aboutVersionText);
			t.setText("Version " + app_ver);
		} catch (PackageManager.NameNotFoundException e) {

			// nothing to do
		}

		Button b = (Button) findViewById(R.id.aboutDialogButton1);
		Utils.setButtonFormat(b, this);

		LinearLayout layout = (LinearLayout) findViewById(R.id.aboutDialogLayout);
		adView = Utils.addAdView(layout, this, true);
		adView.loadAd(new AdRequest());
	}

	@Override
	public void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

	public void backClicked(View view) {

		this.finish();
	}


}
