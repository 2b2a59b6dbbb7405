/*
 * Single high-score tab for one difficulty. It builds a table of rank, player, score and time from
 * the games whose uri it is given. The data uri may end with a game id; the id is stripped before
 * the query and that game's row is drawn in bold. The table is rebuilt on every onStart. The ad
 * view is created in onCreate, loaded in onResume and destroyed in onDestroy.
 */
package ch.valnoto.codemaster;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.List;

public class HighScoresPage extends Activity {
	
	/**
	 * Columns queried for each row; the rank is not stored and comes from the row's position in
	 * the cursor.
	 */
	private String[] gameFields = new String[] {"_id", "status", "score", "total_time", "profile"};
	private AdView adView;
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		
		setContentView( R.layout.high_scores_page );
		
		adView = Utils.addAdView((LinearLayout)findViewById(R.id.hsScrollView), this, true);
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		String difficulty = getIntent().getData().getLastPathSegment();
		// the last segment may be the id of the game to highlight
		try
		{
			// If the last segment parses as a number, it is an id and the second-to-last segment
			// is the difficulty, so .../Easy/42 shows "Easy".
			Long.parseLong(difficulty);
			List<String> pathSegments = getIntent().getData().getPathSegments();
			if(pathSegments.size() >= 2)
				difficulty = pathSegments.get(pathSegments.size()-2);
		}
		catch(NumberFormatException ex)
		{}
		
		TextView pageName = (TextView)findViewById(R.id.hsPageName);
		pageName.setText(difficulty);
		
		TableLayout table = (TableLayout) findViewById( R.id.hsTable );
		// Cleared because onStart runs again each time the page is shown, and rows would otherwise
		// be added twice.
		table.removeAllViews();
		TableRow tr = new TableRow( getBaseContext() );
		TextView cell = new TextView( getBaseContext() );
		cell.setTextColor(Color.BLACK);
		cell.setText("Rank  ");
		cell.setTypeface(Typeface.DEFAULT_BOLD);
		tr.addView( cell );
		cell = new TextView( getBaseContext() );
		cell.setTextColor(Color.BLACK);
		cell.setText("Name");
		cell.setTypeface(Typeface.DEFAULT_BOLD);
		tr.addView( cell );
		cell = new TextView( getBaseContext() );
		cell.setTextColor(Color.BLACK);
		cell.setText("Score");
		cell.setTypeface(Typeface.DEFAULT_BOLD);
		tr.addView( cell );
		cell = new TextView( getBaseContext() );
		cell.setTextColor(Color.BLACK);
		cell.setText("Time");
		cell.setTypeface(Typeface.DEFAULT_BOLD);
		tr.addView( cell );
		table.addView( tr );
		
		Cursor c = null;
		try
		{
			Uri uri = getIntent().getData();
			
			// if the uri ends with a game id, strip it and remember the id to highlight that game
			long id = -1;
			// id stays -1 when the last segment is not a number, and the uri is then used
			// unchanged.
			try
			{
				id = Long.parseLong(uri.getLastPathSegment());
				// Rebuilds the uri from the authority and every path segment but the last, so
				// .../difficulty/Easy/42 becomes .../difficulty/Easy.
				Uri.Builder newUri = Uri.parse("content://" + CodeMasterData.AUTHORITY).buildUpon();
				for(int i = 0; i<uri.getPathSegments().size()-1; i++)
					newUri.appendPath(uri.getPathSegments().get(i));
				uri = newUri.build();
			}
			catch(NumberFormatException ex)
			{}
			
			c = managedQuery( uri, gameFields, null, null, null );
			
			
			// Ranks start at 1 and follow the order in which the provider returns the rows.
			int pos = 1;
			while( c.moveToNext() )
			{
				tr = new TableRow( getBaseContext() );
				cell = new TextView( getBaseContext() );
				cell.setTextColor(Color.BLACK);
				// Each of the four cells in the highlighted game's row is made bold separately.
				if(id == c.getLong(c.getColumnIndex("_id"))){
					cell.setTypeface(Typeface.DEFAULT_BOLD);
				}
				cell.setText(pos+". ");
				cell.setGravity(Gravity.RIGHT);
				tr.addView( cell );
				cell = new TextView( getBaseContext() );
				cell.setTextColor(Color.BLACK);
				if(id == c.getLong(c.getColumnIndex("_id"))){
					cell.setTypeface(Typeface.DEFAULT_BOLD);
				}
				cell.setText(c.getString(c.getColumnIndex("profile")));
				tr.addView( cell );
				cell = new TextView( getBaseContext() );
				cell.setTextColor(Color.BLACK);
				if(id == c.getLong(c.getColumnIndex("_id"))){
					cell.setTypeface(Typeface.DEFAULT_BOLD);
				}
				cell.setText(c.getString(c.getColumnIndex("score")));
				tr.addView( cell );
				cell = new TextView( getBaseContext() );
				cell.setTextColor(Color.BLACK);
				if(id == c.getLong(c.getColumnIndex("_id"))){
					cell.setTypeface(Typeface.DEFAULT_BOLD);
				}
				// total_time is read as an int and turned into display text by Utils.formatTime.
				cell.setText(Utils.formatTime(c.getInt(c.getColumnIndex("total_time"))));
				tr.addView( cell );
				table.addView( tr );
				
				pos++;
			}
			
		}
		finally {
			// The cursor is released even if building the rows throws; c is still null if
			// managedQuery itself failed.
			if (c != null) {
				stopManagingCursor(c);
				c.close();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A new ad request is made each time the page comes to the front.
		adView.loadAd(new AdRequest());
	}
	
	@Override
	public void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}
}
