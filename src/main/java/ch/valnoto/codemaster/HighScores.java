/*
 * Tabbed high-score screen. It adds one tab for each built-in difficulty, then one for each
 * further difficulty name found in the games table, and each tab hosts a HighScoresPage for the
 * uri .../difficulty/<name>. When it is started with a uri ending in <difficulty>/<id>, the id is
 * appended to that difficulty's tab uri and that tab is selected. A tab-change listener scrolls
 * the tab bar. After the tabs are added, the margins and heights of the indicators are adjusted.
 */
package ch.valnoto.codemaster;

import android.app.TabActivity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import ch.valnoto.codemaster.CodeMasterData.Games;

import java.util.List;

public class HighScores extends TabActivity {
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);

		setContentView( R.layout.high_scores_dialog );
		
		Button b = (Button)findViewById(R.id.backButton);
		Utils.setButtonFormat(b, this);

		TabHost tabHost = getTabHost();
		
		String selDifficulty = null;
		long id = -1;
		
		// The last two path segments are read as the difficulty name and the game id; parseLong
		// throws if the last segment is not a number.
		if(getIntent().getData() != null) {
			List<String> segments = getIntent().getData().getPathSegments();
			selDifficulty = segments.get(segments.size()-2); 
			id = Long.parseLong(segments.get(segments.size()-1));
		}
		
		// cnt is the index of the next tab added; selCnt is the tab to show, and it stays 0 when
		// no difficulty matches.
		int cnt = 0;
		int selCnt = 0;
		
		tabHost.clearAllTabs();
		
		// keep the selected tab visible in the scrolling tab bar
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				TabWidget tw = getTabHost().getTabWidget();
				for(int i = 0; i<tw.getChildCount(); i++)
				{
					ViewGroup v = (ViewGroup) tw.getChildAt(i);
					// The second child of each indicator is read as its title text and compared
					// with the tab id, which is the difficulty name.
					TextView vtw = (TextView) v.getChildAt(1);
					if(vtw.getText().equals(tabId))
					{
						Rect r = new Rect();
						v.getHitRect(r);
						// Puts the tab's left edge a third of the scroll view's width from the
						// left, or one tab width if that is smaller; for example, with a 600 wide
						// view and a tab from 400 to 550, ldist is min(200, 150) = 150 and the bar
						// scrolls to 250.
						int ldist = Math.min(((View) tw.getParent()).getWidth()/3, r.right-r.left);
						((HorizontalScrollView) tw.getParent()).scrollTo(r.left-ldist, r.top);
					}
				}
			}
			
		});
		
		for(DifficultyDescription d : DifficultyDescription.DIFFICULTIES) {
			TabSpec spec = tabHost.newTabSpec(d.getName()).setIndicator(d.getName());
			Intent intent = new Intent(getApplicationContext(), HighScoresPage.class);
			Uri hsUri = Games.CONTENT_URI.buildUpon().appendPath("difficulty").appendPath(d.getName()).build();
			if(selDifficulty != null && d.getName().equals(selDifficulty))
			{
				hsUri = hsUri.buildUpon().appendPath(""+id).build();
				selCnt = cnt;
			}
			intent.setData(hsUri);
			spec.setContent(intent);
			tabHost.addTab(spec);
			cnt++;
		}
		
		String[] projection = new String[] {"difficulty"};

		Cursor c = managedQuery(Games.CONTENT_URI.buildUpon().appendPath("difficulties").build(), projection, null, null, null);
		while(c.moveToNext()) {
			String difficulty = c.getString(c.getColumnIndex("difficulty"));
			// Names already covered by the built-in list are skipped, so each difficulty gets one
			// tab.
			if(!DifficultyDescription.DIFFICULTIES_MAP.containsKey(difficulty))
			{
				TabSpec spec = tabHost.newTabSpec(difficulty).setIndicator(difficulty);
				Intent intent = new Intent(getApplicationContext(), HighScoresPage.class);
				Uri hsUri = Games.CONTENT_URI.buildUpon().appendPath("difficulty").appendPath(difficulty).build();
				if(selDifficulty != null && difficulty.equals(selDifficulty))
				{
					hsUri = hsUri.buildUpon().appendPath(""+id).build();
					selCnt = cnt;
				}
				intent.setData(hsUri);
				spec.setContent(intent);
				tabHost.addTab(spec);
				cnt++;
			}
		}
		
		stopManagingCursor(c);
		c.close();
		
		// Selected only after all tabs exist, because selCnt may point to a tab added from the
		// query.
		tabHost.setCurrentTab(selCnt);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		TabWidget tw = (TabWidget) findViewById(android.R.id.tabs);
		for(int i = 0; i<tw.getChildCount(); i++)
		{
			ViewGroup v = (ViewGroup) tw.getChildAt(i);
			TextView vtw = (TextView) v.getChildAt(1);
			MarginLayoutParams mlv = (MarginLayoutParams) vtw.getLayoutParams();
			mlv.leftMargin = 20;
			mlv.rightMargin = 20;
			// Each indicator's height is set to its text size plus 25 pixels.
			v.getLayoutParams().height = Math.round(vtw.getTextSize()) + 25;
		}
	}
	
	public void backClicked(View view) {
		finish();
	}
}
