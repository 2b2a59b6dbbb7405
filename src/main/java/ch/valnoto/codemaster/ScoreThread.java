/*
 * Runs a once-per-second game clock meant for a background thread, while game events change the
 * same score, time, try and level counters under this object's lock. Each loop turn posts a
 * UIUpdater to the Game's UI thread, sleeps about a second, then adds one second to both timers
 * and lowers a positive score by one. newCode, newTry and toggleHintsShown award or charge points
 * and repost the display. UIUpdater copies every counter into the eight TextViews looked up in the
 * Game's layout. stop() only clears the loop flag, so the clock ends after its current sleep.
 */
package ch.valnoto.codemaster;

import android.content.ContentValues;
import android.widget.TextView;

public class ScoreThread implements Runnable {
	private TextView scoreView;

	private TextView difficultyView;

	private TextView solvedView;

	private TextView timeTotalView;

	private TextView timeCodeView;

	private TextView levelView;

	private TextView tryCurrentView;

	private TextView maxTriesView;

	/**
	 * Written by stop() on another thread and read by the loop, so volatile makes the change
	 * visible to the loop.
	 */
	private volatile boolean run;

	private Game game;

	private int scoreIncrement;

	private int scoreDecrement;

	private int score;

	private int nrSolved;

	private long codeTime;

	private long totalTime;

	private int nrTries;

	private int level;

	private int maxTries;

	private String difficulty;

	public ScoreThread(Game game, String difficulty, int scoreIncrement, int scoreDecrement, int maxTries) {
		// A fresh game starts with one scoreIncrement as its score and all counters at zero.
		this(game, difficulty, scoreIncrement, scoreDecrement, maxTries, scoreIncrement, 0, 0, 0, 0);
	}

	public ScoreThread(Game game, String difficulty, int scoreIncrement, int scoreDecrement, int maxTries, int score,
	        int nrSolved, int totalTime, int codeTime, int nrTries) {
		this.game = game;
		this.scoreView = (TextView) game.findViewById(R.id.score);
		this.difficultyView = (TextView) game.findViewById(R.id.difficulty);
		this.solvedView = (TextView) game.findViewById(R.id.solved);
		this.timeTotalView = (TextView) game.findViewById(R.id.timeTotal);
		this.timeCodeView = (TextView) game.findViewById(R.id.timeCode);
		this.levelView = (TextView) game.findViewById(R.id.level);
		this.tryCurrentView = (TextView) game.findViewById(R.id.tryCurrent);
		this.maxTriesView = (TextView) game.findViewById(R.id.maxTries);
		this.score = score;
		this.run = true;
		this.nrSolved = nrSolved;
		this.totalTime = totalTime;
		this.codeTime = codeTime;
		this.scoreIncrement = scoreIncrement;
		this.scoreDecrement = scoreDecrement;
		this.nrTries = nrTries;
		// One level per ten solved codes, each level costing one try: 25 solved gives level 3, and
		// a maxTries of 10 becomes 8.
		level = nrSolved / 10 + 1;
		this.maxTries = maxTries - level + 1;
		this.difficulty = difficulty;
		difficultyView.setText(difficulty);
	}

	public void stop() {
		run = false;
	}

	@Override
	public void run() {
		try {
			while (run) {
				// Posted before the sleep so the views are filled at once rather than a second
				// later.
				game.runOnUiThread(new UIUpdater());
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// ignore
				}
				// The UI thread changes the same counters, so each change holds the lock.
				synchronized (this) {
					totalTime++;
					codeTime++;
					if (score > 0) {
						score--;
					}
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		// Set again only once the loop has ended, so a stop() that comes before this thread begins
		// still ends it, and the next resume runs.
		this.run = true;
	}

	public synchronized void newCode() {
		nrSolved++;
		codeTime = 0;
		// A solved code earns points only while hints are hidden.
		if (!game.showHints()) {
			score += scoreIncrement;
		}
		nrTries = 0;
		level = nrSolved / 10 + 1;
		// Each tenth solve moves to the next level and takes away one try, matching the
		// constructor's formula.
		if (nrSolved % 10 == 0) {
			maxTries--;
		}
		game.runOnUiThread(new UIUpdater());
	}

	public void newTry() {
		// Not the whole method: gameLost waits for the timer thread, which needs the lock.
		synchronized (this) {
			// Each try costs scoreDecrement, clamped so the score never drops below zero.
			score -= scoreDecrement;
			if (score < 0) {
				score = 0;
			}
			nrTries++;
		}
		game.runOnUiThread(new UIUpdater());
		// The game ends on the try that reaches maxTries: with maxTries 8, the eighth try loses.
		if (nrTries >= maxTries) {
			game.gameLost();
		}
	}

	public CharSequence getScore() {
		return Integer.toString(score);
	}

	/**
	 * Snapshot of the counters for storing the game row; the status written here is always
	 * STATUS_RUNNING.
	 */
	public ContentValues getDbValues() {
		ContentValues values = new ContentValues();
		values.put("code_time", codeTime);
		values.put("difficulty", difficulty);
		values.put("level", level);
		values.put("nr_solved", nrSolved);
		values.put("nr_tries", nrTries);
		values.put("profile", game.getProfile());
		values.put("score", score);
		values.put("status", CodeMasterData.Games.STATUS_RUNNING);
		values.put("total_time", totalTime);
		return values;
	}

	/**
	 * While game.showHints() is true this charges one scoreIncrement, clamped at zero.
	 */
	public synchronized void toggleHintsShown() {
		if (game.showHints()) {
			score -= scoreIncrement;
			if (score < 0) {
				score = 0;
			}
		}
	}

	/**
	 * Runs on the UI thread via runOnUiThread and reads the counters without the lock.
	 */
	class UIUpdater implements Runnable {

		public void run() {
			scoreView.setText(Integer.toString(score));
			solvedView.setText(Integer.toString(nrSolved));
			timeCodeView.setText(Utils.formatTime(codeTime));
			timeTotalView.setText(Utils.formatTime(totalTime));
			levelView.setText(Integer.toString(level));
			tryCurrentView.setText(Integer.toString(nrTries));
			maxTriesView.setText(Integer.toString(maxTries));
		}
	}
}
