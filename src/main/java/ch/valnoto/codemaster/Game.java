/*
 * Runs one game of code guessing: onStart reads the game row named by the launching intent's URI
 * and either starts a fresh game or rebuilds a running one, after which the player's tries are
 * kept as rows in a vertical list fed by an input field. A ScoreThread runs on its own thread
 * while the activity is resumed and is stopped and joined on pause, each pause saving the game row
 * and all its tries through the content resolver. Winning shows a dialog whose dismissal draws a
 * new code. Losing sets the lost flag, which turns saveGame, initGame and loadGame into no-ops
 * until Replay starts a new game.
 */
package ch.valnoto.codemaster;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

/**
 * The Activity that controls the game play.
 * 
 * The game is shown as a list of tries above an input field.
 * If solved, a dialog pops up to continue with a new code.
 * If lost, a dialog pops up showing the correct code and offering to replay or leave.
 */
@SuppressWarnings("deprecation")
public class Game extends Activity implements DialogInterface.OnDismissListener
{
   /**
    * Dialog ids passed to showDialog and dismissDialog; Activity keeps each created dialog and
    * calls onPrepareDialog before every showing.
    */
   public static final int CODE_GUESSED_DIALOG = 0;
   public static final int GAME_LOST_DIALOG = 1;
   public static final String START_GAME_ACTION = "ch.valnoto.codemaster.START_GAME";

   /**
    * Shared by every dialog button added in addDialogButton: full width and 60 pixels high, with
    * the margins, weight and gravity set in the static block below.
    */
   private static LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 60);

   public static final String DIFFICULTY_DESCRIPTOR = "DifficultyDescriptor";

   static
   {
      layoutParams.setMargins(5, 5, 5, 5);
      layoutParams.weight = 2;
      layoutParams.gravity = Gravity.CENTER;
   }
   private DifficultyDescription dd;
   /**
    * The secret code, one color index per digit, each in 0 to nrColors-1 as drawn by initCode.
    */
   private int[] code;
   private int gameId;
   /**
    * Number of the row now taken as input; rows are numbered from 1.
    */
   private int currentTryNr;
   private Try currentTry;
   private InputField fld;
   /**
    * Persisted by saveGame through getDbValues; scoreThread is the thread running it and is null
    * while paused, so resumeGame starts at most one thread.
    */
   private ScoreThread score;
   private Thread scoreThread;
   private boolean showHints;
   /**
    * Set by gameLost and cleared by startGame and restartGame; while true, saveGame, initGame and
    * loadGame do nothing and onPause marks the row finished.
    */
   private boolean lost;
   private AdView adView1, adView2;
   /**
    * Read by onDismiss: true only after the Menu button, so dismissing the lost dialog closes the
    * activity instead of setting up a new code.
    */
   private boolean doFinish = false;

   private String[] gameFields;
   private String profile;

   {
      // Column projection shared by the game-row queries in onStart and copyFinished.
      gameFields = new String[] { "_id", "difficulty",
            "status", "code_time",
            "nr_solved", "nr_tries",
            "score", "total_time",
            "code", "show_hints",
            "created_date", "finished_date",
            "level", "profile",
            "hints_showed", };
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.main);

      LinearLayout tryList = (LinearLayout) findViewById(R.id.tryList);

      // After any row is added or removed the scroll view jumps to the bottom so the newest try
      // stays visible; the scroll is posted so it runs after the list has handled the change.
      tryList.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener()
      {
         public void onChildViewRemoved(View parent, View child)
         {
            scroll(parent);
         }

         public void onChildViewAdded(View parent, View child)
         {
            scroll(parent);
         }

         private void scroll(final View parent)
         {
            parent.post(new Runnable()
            {
               public void run()
               {
                  getTryScrollView().fullScroll(ScrollView.FOCUS_DOWN);
               }
            });
         }
      });
   }

   private ScrollView getTryScrollView()
   {
      return (ScrollView) findViewById(R.id.tryScrollView);
   }

   /**
    * Start the game or reload an ongoing game from the database. If the game status is neither
    * ongoing nor unstarted, end the game and return to the main menu.
    */
   @Override
   protected void onStart()
   {
      super.onStart();

      profile = Utils.loadProfile(this);
      showHints = false;

      // The finally block closes the cursor whichever branch is taken, including the early return
      // when the difficulty is missing.
      Cursor c = null;
      try
      {
         // Queries the row named by the intent data URI; an empty result closes the activity.
         c = managedQuery(getIntent().getData(), gameFields, null, null, null);

         if (c.moveToFirst())
         {
            String difficulty = c.getString(c.getColumnIndex("difficulty"));
            if(difficulty==null)
            {
               finish();
               return;
            }
            dd = DifficultyDescription.getDifficultyByName(difficulty);
            gameId = c.getInt(c.getColumnIndex("_id"));
            int status = c.getInt(c.getColumnIndex("status"));

            // A new game starts and a game in progress is reloaded. Any other status, including
            // the finished one written after a loss, closes the activity.
            switch (status)
            {
               case CodeMasterData.Games.STATUS_NEW:
                  startGame();
                  break;
               case CodeMasterData.Games.STATUS_RUNNING:
                  restartGame(c);
                  break;
               default:
                  finish();
            }
         }
         else
            finish();
      }
      finally
      {
         if (c != null)
         {
            stopManagingCursor(c);
            c.close();
         }
      }
   }

   @Override
   protected void onResume()
   {
      super.onResume();
      // Starts the ScoreThread again after a pause; when onStart has just started it through
      // startGame or restartGame, this does nothing.
      resumeGame();
   }

   /**
    * Pause the game and possibly update the database if the game was lost.
    */
   @Override
   protected void onPause()
   {
      super.onPause();
      pauseGame();

      // saveGame skips lost games, so a lost game's final score reaches the database here, with
      // the row marked finished so onStart will not reopen it.
      if (lost)
      {
         ContentValues values = score.getDbValues();
         values.put("status", CodeMasterData.Games.STATUS_FINISHED);
         getContentResolver().update(getIntent().getData(), values, null, null);
      }
   }

   @Override
   protected void onStop()
   {
      super.onStop();
   }

   @Override
   protected void onDestroy()
   {
      if (adView1 != null)
      {
         adView1.destroy();
         adView1 = null;
      }
      if (adView2 != null)
      {
         adView2.destroy();
         adView2 = null;
      }
      super.onDestroy();
   }

   /**
    * Create a code to break of the appropriate length
    */
   private void initCode()
   {
      // Math.random is below 1, so each digit falls in 0 to nrColors-1; e.g. 6 colors and a draw
      // of 0.99 give floor(5.94) = 5.
      code = new int[dd.getNrDigits()];
      for (int i = 0; i < code.length; i++)
         code[i] = (int) Math.round(Math.floor(Math.random() * dd.getNrColors()));
   }

   /**
    * Called when a try was validated. Counts the try and creates a new try unless the game was lost.
    * 
    * @param t the validated try
    */
   public void validateTry(Try t)
   {
      // Validation events from rows other than the current one are ignored.
      if (currentTry == t)
      {
         score.newTry();

         // Once the game is lost the last row is redrawn and the input field is detached, so no
         // further row is added or edited.
         if (lost)
         {
            currentTry.postInvalidate();
            fld.setCurrentTry(null);
         }
         else
         {
            LinearLayout tryList = (LinearLayout) findViewById(R.id.tryList);
            // Row numbers continue from the previous row; e.g. after row 3 is validated, row 4 is
            // appended and becomes the input target.
            currentTry = new Try(tryList.getContext(), this, ++currentTryNr, code);
            tryList.addView(currentTry);
            fld.setCurrentTry(currentTry);
         }
      }
   }

   /**
    * Game was won.
    */
   public void gameWon()
   {
      saveGame();
      showDialog(CODE_GUESSED_DIALOG);
   }

   /**
    * Game was lost.
    */
   public void gameLost()
   {
      // saveGame runs before lost is set because it does nothing once lost is true; stopping the
      // score here fixes the final score the dialog shows.
      saveGame();
      lost = true;
      score.stop();
      showDialog(GAME_LOST_DIALOG);
   }

   /**
    * Empties the layout and creates a new first trial row and a new code.
    */
   private void initGame()
   {
      // Runs from startGame and after each dialog dismissal; while the game is lost it does
      // nothing.
      if (!lost)
      {
         initCode();

         LinearLayout tryList = (LinearLayout) findViewById(R.id.tryList);
         tryList.removeAllViews();
         currentTryNr = 1;
         currentTry = new Try(tryList.getContext(), this, currentTryNr, code);
         tryList.addView(currentTry);
         fld.setCurrentTry(currentTry);

         // Persists the new code and the single empty row so a reload sees the new code.
         saveGame();
      }
   }

   /**
    * Restore the code and the tries of a saved game from the database.
    * 
    * @param c cursor positioned on the game row
    */
   private void loadGame(Cursor c)
   {
      if (!lost)
      {
         // Rebuilds the rows from the tries table, with each row's black and white sets as saveGame
         // stored them.
         code = Utils.stringToCode(c.getString(c.getColumnIndex("code")));
         int id = c.getInt(c.getColumnIndex("_id"));
         LinearLayout tryList = (LinearLayout) findViewById(R.id.tryList);
         tryList.removeAllViews();

         final String[] projection = new String[] { CodeMasterData.Tries._ID, CodeMasterData.Tries.BLACK_LIST,
               CodeMasterData.Tries.DIGITS, CodeMasterData.Tries.WHITE_LIST, };

         final String[] selectionArgs = new String[] { Integer.toString(id), };
         final String selection = CodeMasterData.Tries.GAME_ID + " = ?";
         Cursor tc = managedQuery(CodeMasterData.Tries.CONTENT_URI, projection, selection, selectionArgs, null);

         // Rows are renumbered 1, 2, ... in the order the tries cursor returns them.
         currentTryNr = 0;
         while (tc.moveToNext())
         {
            String sDigits = tc.getString(tc.getColumnIndex(CodeMasterData.Tries.DIGITS));
            String sBL = tc.getString(tc.getColumnIndex(CodeMasterData.Tries.BLACK_LIST));
            String sWL = tc.getString(tc.getColumnIndex(CodeMasterData.Tries.WHITE_LIST));

            int[] digits = Utils.stringToCode(sDigits);

            currentTryNr++;
            // saveGame writes a black list only for validated rows, so a null black list marks a
            // row still being entered, which is rebuilt from its digits alone.
            if (sBL == null)
            {
               currentTry = new Try(tryList.getContext(), this, currentTryNr, code, digits);
            }
            else
            {
               int[] bl = Utils.stringToCode(sBL);
               int[] wl = Utils.stringToCode(sWL);

               currentTry = new Try(tryList.getContext(), this, currentTryNr, code, digits, bl, wl);
            }
            tryList.addView(currentTry);
         }

         stopManagingCursor(tc);
         tc.close();

         // If the last stored row was already validated, a fresh empty row is appended as the
         // input target; e.g. three validated rows give a new row 4.
         if (currentTry.isValidated())
         {
            currentTryNr++;
            currentTry = new Try(tryList.getContext(), this, currentTryNr, code);
            tryList.addView(currentTry);
         }
         fld.setCurrentTry(currentTry);
      }
   }

   @Override
   protected Dialog onCreateDialog(int id)
   {
      // Called once per dialog id; everything that changes between showings is set in
      // onPrepareDialog.
      Dialog d = null;

      switch (id)
      {
         case CODE_GUESSED_DIALOG:
         {
            d = new Dialog(this);
            d.setContentView(R.layout.code_guessed_dialog);
            d.setTitle("Code broken !");

            final LinearLayout layout = (LinearLayout) d.findViewById(R.id.codeGuessedLayout);
            // The ad sits in a horizontal scroll view with a fixed 500-pixel width, so it can be
            // scrolled when the dialog is narrower.
            final HorizontalScrollView hsv = new HorizontalScrollView(this.getBaseContext());
            layout.addView(hsv);

            adView1 = Utils.addAdView(hsv, this, false);
            adView1.getLayoutParams().width = 500;
         }
            break;
         case GAME_LOST_DIALOG:
         {
            d = new Dialog(this);
            d.setContentView(R.layout.game_lost_dialog);
            d.setTitle("You lose !");

            final LinearLayout layout = (LinearLayout) d.findViewById(R.id.gameLostLayout);
            final HorizontalScrollView hsv = new HorizontalScrollView(this.getBaseContext());
            layout.addView(hsv);

            adView2 = Utils.addAdView(hsv, this, false);
            adView2.getLayoutParams().width = 500;
         }
      }

      if (d != null)
      {
         FrameLayout codeFrame = (FrameLayout) d.findViewById(R.id.codeLayout);
         // This CodeBrokenField starts with the code of the first showing; onPrepareDialog passes
         // the current code each time.
         codeFrame.addView(new CodeBrokenField(d.getContext(), this, code));
         // Every dismissal, by button or otherwise, goes through onDismiss.
         d.setOnDismissListener(this);
      }
      return d;
   }

   private void addDialogButton(Dialog d, String name, android.view.View.OnClickListener listener)
   {
      LinearLayout buttonsLayout = (LinearLayout) d.findViewById(R.id.codeButtons);
      Button button = new Button(d.getContext());
      button.setText(name);
      button.setLayoutParams(layoutParams);
      button.setOnClickListener(listener);
      Utils.setButtonFormat(button, this);
      buttonsLayout.addView(button);
   }

   @Override
   protected void onPrepareDialog(int id, Dialog d)
   {
      // Reset so that a dialog closed without pressing Menu leads to a new code rather than
      // finishing.
      doFinish = false;
      // Stops the score while the dialog is shown; onDismiss resumes it.
      pauseGame();

      LinearLayout buttonsLayout = (LinearLayout) d.findViewById(R.id.codeButtons);
      // The dialog object is reused, so buttons from the previous showing are removed before new
      // ones are added.
      buttonsLayout.removeAllViews();

      FrameLayout layout = (FrameLayout) d.findViewById(R.id.codeLayout);
      // The code area is at most 550 pixels wide and otherwise 100 narrower than the try list: a
      // 480-pixel list gives 380, a 700-pixel list gives 550.
      layout.getLayoutParams().width = Math.min(550, findViewById(R.id.tryList).getWidth() - 100);
      CodeBrokenField cbf = (CodeBrokenField) layout.getChildAt(0);
      cbf.setCode(code);

      switch (id)
      {
         case CODE_GUESSED_DIALOG:
            adView1.loadAd(new AdRequest());
            addDialogButton(d, "Continue", new android.view.View.OnClickListener()
            {
               public void onClick(View v)
               {
                  // Counts the solved code on the score; the dismissal then runs onDismiss, which
                  // draws the next code and resumes the score.
                  score.newCode();
                  dismissDialog(CODE_GUESSED_DIALOG);
               }
            });
            break;
         case GAME_LOST_DIALOG:
            adView2.loadAd(new AdRequest());
            TextView score = (TextView) d.findViewById(R.id.finalScore);
            score.setText(this.score.getScore());
            addDialogButton(d, "Replay", new android.view.View.OnClickListener()
            {
               public void onClick(View v)
               {
                  // Replay order: copyFinished stores the lost game as a new finished row while
                  // lost is still true, then startGame clears lost and creates a new ScoreThread
                  // and code in this same row, and the dismissal calls onDismiss, whose initGame
                  // draws another code and whose resumeGame finds the thread already running.
                  doFinish = false;
                  copyFinished();
                  startGame();
                  dismissDialog(GAME_LOST_DIALOG);
               }
            });

            addDialogButton(d, "Menu", new android.view.View.OnClickListener()
            {
               public void onClick(View v)
               {
                  // lost stays true, so onPause writes the final score with finished status before
                  // the activity closes.
                  doFinish = true;
                  dismissDialog(GAME_LOST_DIALOG);
               }
            });
            break;
      }

      // Checked on every showing of either dialog; when true the congratulation text is shown and
      // a button opens the high scores for this difficulty, with this game's id as the last URI
      // segment.
      if (Utils.isHighScore(gameId, dd.getName(), getContentResolver()))
      {
         d.findViewById(R.id.codeCongratulations).setVisibility(View.VISIBLE);
         addDialogButton(d, "High Scores", new android.view.View.OnClickListener()
         {
            public void onClick(View v)
            {
               Intent intent = new Intent(getApplicationContext(), HighScores.class);
               intent.setData(CodeMasterData.Games.CONTENT_URI.buildUpon()
                  .appendPath("difficulty")
                  .appendPath(dd.getName()).appendPath("" + gameId).build());
               startActivity(intent);
            }
         });
      }
      else
         d.findViewById(R.id.codeCongratulations).setVisibility(View.GONE);
   }

   /**
    * Runs after each dialog closes: after Menu the activity finishes; otherwise a new code and
    * first row are set up and the score thread is restarted, though initGame does nothing while
    * the game is still lost.
    */
   public void onDismiss(DialogInterface dialog)
   {
      if (doFinish)
         finish();
      else
      {
         initGame();
         resumeGame();
      }
   }

   /**
    * Start a new game with a new code and reset the score.
    */
   public void startGame()
   {
      // Replaces the input field; the ScoreThread is created before initGame because the saveGame
      // inside it reads the score's values.
      FrameLayout inputFrame = (FrameLayout) findViewById(R.id.inputFrame);
      inputFrame.removeAllViews();

      lost = false;
      fld = new InputField(getBaseContext(), dd.getNrColors());
      inputFrame.getLayoutParams().height = fld.getInputFieldHeight();
      inputFrame.addView(fld);

      score = new ScoreThread(this, dd.getName(), dd.getScoreIncrement(), 100, dd.getMaxTries());

      initGame();
      saveGame();
      resumeGame();
   }

   /**
    * Restart an old game loading the code and the score.
    * 
    * @param c cursor positioned on the game row
    */
   private void restartGame(Cursor c)
   {
      FrameLayout inputFrame = (FrameLayout) findViewById(R.id.inputFrame);
      inputFrame.removeAllViews();

      lost = false;
      fld = new InputField(getBaseContext(), dd.getNrColors());
      inputFrame.getLayoutParams().height = fld.getInputFieldHeight();
      inputFrame.addView(fld);

      // loadGame does not touch the score, so the rows are rebuilt first and the ScoreThread is
      // then restored from the saved columns; the saveGame below needs that ScoreThread.
      loadGame(c);
      int codeTime = c.getInt(c.getColumnIndex("code_time"));
      int nrSolved = c.getInt(c.getColumnIndex("nr_solved"));
      int nrTries = c.getInt(c.getColumnIndex("nr_tries"));
      int score = c.getInt(c.getColumnIndex("score"));
      int totalTime = c.getInt(c.getColumnIndex("total_time"));
      showHints = c.getInt(c.getColumnIndex("show_hints")) > 0;
      this.score = new ScoreThread(this, dd.getName(), dd.getScoreIncrement(), 100, dd.getMaxTries(), score, nrSolved,
            totalTime, codeTime, nrTries);

      saveGame();
      resumeGame();
   }

   /**
    * Pause the game by pausing the score
    */
   private void pauseGame()
   {
      // Acts only while a score thread runs; the join waits for that thread to end before the game
      // is saved, and an interrupt during the wait is ignored.
      if (scoreThread != null)
      {
         score.stop();
         try
         {
            scoreThread.join();
         }
         catch (InterruptedException e)
         {
         }
         scoreThread = null;
         saveGame();
      }
   }

   /**
    * Resume the game by starting a new score thread
    */
   private void resumeGame()
   {
      // Needs score, which startGame or restartGame sets.
      if (scoreThread == null && score != null)
      {
         scoreThread = new Thread(score);
         scoreThread.start();
      }
   }

   /**
    * Save the current game setup to the database.
    */
   private void saveGame()
   {
      if (!lost)
      {
         ContentValues gameData = score.getDbValues();
         gameData.put("code", Utils.codeToString(code));
         getContentResolver().update(getIntent().getData(), gameData, null, null);

         // Tries are replaced wholesale: all stored rows for this game are deleted and every
         // visible row is reinserted with its 0-based position as NR, so stored rows match the
         // list after each save.
         getContentResolver().delete(CodeMasterData.Tries.CONTENT_URI,
            CodeMasterData.Tries.GAME_ID + "=" + gameId, null);

         LinearLayout tryList = (LinearLayout) findViewById(R.id.tryList);
         for (int i = 0; i < tryList.getChildCount(); i++)
         {
            final Try t = (Try) tryList.getChildAt(i);

            ContentValues tryData = new ContentValues();
            tryData.put(CodeMasterData.Tries.NR, i);
            tryData.put(CodeMasterData.Tries.GAME_ID, gameId);
            tryData.put(CodeMasterData.Tries.DIGITS, Utils.codeToString(t.getDigits()));

            // Black and white sets are stored only for validated rows; loadGame uses their absence
            // to find the unfinished row.
            if (t.isValidated())
            {
               tryData.put(CodeMasterData.Tries.BLACK_LIST, Utils.codeToString(t.getBlackSet()));
               tryData.put(CodeMasterData.Tries.WHITE_LIST, Utils.codeToString(t.getWhiteSet()));
            }

            getContentResolver().insert(CodeMasterData.Tries.CONTENT_URI, tryData);
         }
      }
   }

   /**
    * Copy the current game row as a new entry into the games table.
    */
   private void copyFinished()
   {
      ContentValues values = new ContentValues();

      Cursor c = null;
      try
      {
         // Runs before startGame reuses the current row, so the lost game survives as a separate
         // finished row.
         c = managedQuery(getIntent().getData(), gameFields, null, null, null);

         if (c.moveToFirst())
         {
            // The row still holds the values saved before the loss: the copy takes the final
            // score and times from the ScoreThread and is stored finished. Only the columns the
            // ScoreThread does not hold are read from the row.
            values.put("code",
               c.getString(c.getColumnIndex("code")));
            values.put("show_hints",
               c.getInt(c.getColumnIndex("show_hints")));
            values.put("created_date",
               c.getInt(c.getColumnIndex("created_date")));
            values.put("finished_date",
               c.getInt(c.getColumnIndex("finished_date")));
            values.put("hints_showed",
               c.getInt(c.getColumnIndex("hints_showed")));
            values.putAll(score.getDbValues());
            values.put("status", CodeMasterData.Games.STATUS_FINISHED);

            getContentResolver().insert(CodeMasterData.Games.CONTENT_URI, values);
         }
      }
      finally
      {
         if (c != null)
         {
            stopManagingCursor(c);
            c.close();
         }
      }
   }

   public String getProfile()
   {
      return profile;
   }

   // Menu Options

   @Override
   public boolean onCreateOptionsMenu(Menu menu)
   {
      MenuInflater inflater = getMenuInflater();
      inflater.inflate(R.layout.game_menu, menu);
      return true;
   }

   @Override
   public boolean onMenuOpened(int featureId, Menu menu)
   {
      // The hints item's title follows the current hint state each time the menu opens.
      MenuItem item = menu.findItem(R.id.hints);
      if (showHints)
         item.setTitle("Hide hints");
      else
         item.setTitle("Show hints");
      return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      boolean result = true;
      switch (item.getItemId())
      {
         case R.id.leave_game:
            finish();
            break;

         case R.id.help:
         {
            Intent intent = new Intent(getApplicationContext(), Instructions.class);
            startActivity(intent);
            break;
         }

         case R.id.hints:
         {
            // Toggling redraws the try list so rows can show or hide hints, then writes the score
            // values with show_hints and a hints_showed flag of 1, which nothing here sets back to
            // 0.
            showHints = !showHints;
            findViewById(R.id.tryList).postInvalidate();
            score.toggleHintsShown();

            ContentValues values = score.getDbValues();
            values.put("show_hints", showHints?1:0);
            values.put("hints_showed", 1);
            getContentResolver().update(getIntent().getData(), values, null, null);
         }
            break;

         default:
            result = super.onOptionsItemSelected(item);
      }
      return result;
   }

   public boolean showHints()
   {
      return showHints;
   }

   public void copyOldTry(Try oldTry)
   {
      // Copies an earlier row's digits into the current row and redraws the input field; ignored
      // before any row exists.
      if (currentTry != null)
      {
         currentTry.copyTry(oldTry);
         fld.postInvalidate();
      }
   }
}
