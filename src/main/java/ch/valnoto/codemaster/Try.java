/*
 * Draws one guess row of the board and holds its state: the secret code as index-to-digit map, the
 * entered digits with -1 for an empty slot, and a cursor curDigit. Before validation setDigit
 * fills the slot under the cursor and moves it on, and a tap chooses another slot. validate scores
 * the row into whiteSet (positions matching exactly) and blackSet (right digit, wrong position),
 * then reports to game.gameWon or game.validateTry. After validation a press held long enough
 * hands the row to game.copyOldTry, and copyTry fills another row's empty slots from it. Digits
 * index Constants.colors for the field colours.
 */
package ch.valnoto.codemaster;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class Try extends View {
	private static final int NR_FIELD_WIDTH = 15;

	private Game game;

	private int nrDigits;

	// the current code to match
	HashMap<Integer, Integer> code;

	// the try
	private int[] digits;

	private boolean validated;

	HashSet<Integer> whiteSet;

	HashSet<Integer> blackSet;

	// Currently selected digit (used only for selecting digit)
	private int curDigit;

	private String tryNr;

	private long longClickStartTime;

	public Try(Context context, Game game, int currentTryNr, int[] code) {
		super(context);
		digits = new int[nrDigits];
		curDigit = 0;
		longClickStartTime = 0;

		// layout
		ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, Constants.COLOR_HEIGHT);
		setLayoutParams(layout);

		this.tryNr = Integer.toString(currentTryNr);
		this.game = game;
		nrDigits = code.length;
		this.code = new HashMap<Integer, Integer>(nrDigits);
		for (int i = 0; i < code.length; i++) {
			this.code.put(i, code[i]);
		}

		digits = new int[nrDigits];
		for (int i = 0; i < nrDigits; i++) {
			digits[i] = -1;
		}
		validated = false;
	}

	public Try(Context context, Game game, int currentTryNr, int[] code, int[] digits) {
		this(context, game, currentTryNr, code);
		this.digits = digits;
		this.curDigit = 0;
		// The cursor stops at the first empty slot; if every slot is filled it ends at
		// digits.length, where setDigit does nothing.
		while (curDigit < digits.length && digits[curDigit] >= 0) {
			curDigit++;
		}
	}

	/**
	 * Restores an already scored row from stored lists of black and white positions.
	 */
	public Try(Context context, Game game, int currentTryNr, int[] code, int[] digits, int[] bl, int[] wl) {
		this(context, game, currentTryNr, code, digits);
		validated = true;
		blackSet = new HashSet<Integer>();
		for (int i = 0; i < bl.length; i++) {
			blackSet.add(bl[i]);
		}
		whiteSet = new HashSet<Integer>();
		for (int i = 0; i < wl.length; i++) {
			whiteSet.add(wl[i]);
		}

	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		if (longClickStartTime > 0) {
			canvas.drawColor(Color.LTGRAY);
		} else {
			canvas.drawColor(Color.WHITE);
		}
		// Draw a rectangle with nrDigits fields
		int width = getWidth();
		int height = Constants.COLOR_HEIGHT;
		// The row is split into nrDigits fields plus two count boxes, the leftover on the left
		// holds the row number, and 5 px stay free on the right. With width 320 and 4 digits:
		// fieldWidth = 300 / 6 = 50, leftMargin = 320 - 300 - 5 = 15.
		int fieldWidth = (width - NR_FIELD_WIDTH - 5) / (nrDigits + 2);
		int leftMargin = width - (nrDigits + 2) * fieldWidth - 5;
		Paint p = new Paint();
		p.setTextAlign(Paint.Align.CENTER);
		p.setTypeface(Typeface.DEFAULT_BOLD);
		p.setTextSize(NR_FIELD_WIDTH);
		p.setAntiAlias(true);
		// Draw nr
		canvas.drawText(tryNr, leftMargin / 2, height / 2 - p.getFontMetricsInt().ascent / 2 - 2, p);

		// Write input fields
		for (int i = 0; i < nrDigits; i++) {
			// Draw active frame only if input box i is currently selected
			if (curDigit == i && !validated) {
				// Drawn 2 px larger on each side before the field itself, so only a dark border
				// stays visible around the selected slot.
				Utils.drawRect(canvas, fieldWidth * i + leftMargin - 2, -2, fieldWidth + 4, height + 4, Color.DKGRAY,
				        Color.DKGRAY);
			}
			// Draw input box
			int color = Color.WHITE;
			if (this.digits[i] >= 0) {
				color = Constants.colors[this.digits[i]];
			}
			Utils.drawRect(canvas, fieldWidth * i + leftMargin, 0, fieldWidth, height, color, Color.BLACK);

			// Draw black/white circle if only if hints are shown
			if (validated && game.showHints()) {
				color = Color.TRANSPARENT;
				if (blackSet.contains(i)) {
					color = Color.GRAY;
				} else if (whiteSet.contains(i)) {
					color = Color.WHITE;
				}
				if (color != Color.TRANSPARENT) {
					// The marker starts at the field's centre with 40% of its size, so it sits in
					// the field's lower-right part.
					Utils.drawRect(canvas, fieldWidth * (i + 0.5f) + leftMargin, height * 0.5f, fieldWidth * 0.4f,
					        height * 0.4f, color, Color.BLACK);
				}
			}
		}
		// draw score
		if (validated) {
			// Two count boxes after the fields: grey with the number of black positions, white
			// with the number of white ones.
			Utils.drawRect(canvas, fieldWidth * nrDigits + leftMargin, 0, fieldWidth, height, Color.GRAY, Color.BLACK);
			p.setColor(Color.WHITE);
			canvas.drawText(Integer.toString(blackSet.size()), fieldWidth * nrDigits + leftMargin + fieldWidth / 2,
			        height / 2 - p.getFontMetricsInt().ascent / 2 - 2, p);
			Utils.drawRect(canvas, fieldWidth * (nrDigits + 1) + leftMargin, 0, fieldWidth, height, Color.WHITE,
			        Color.BLACK);
			p.setColor(Color.BLACK);
			canvas.drawText(Integer.toString(whiteSet.size()), fieldWidth * (nrDigits + 1) + leftMargin + fieldWidth
			        / 2, height / 2 - p.getFontMetricsInt().ascent / 2 - 2, p);

		}
	}

	/**
	 * Once the cursor has passed the last slot further digits are ignored; postInvalidate may be
	 * called from any thread.
	 */
	public void setDigit(int d) {
		if (curDigit < nrDigits) {
			digits[curDigit] = d;
			curDigit++;
			postInvalidate();
		}
	}

	public boolean canValidate() {
		for (int i = 0; i < nrDigits; i++) {
			if (digits[i] == -1) {
				return false;
			}
		}
		return true;
	}

	public void validate() {
		// compare code with entered digits
		// white: correct color on correct position
		// black: correct color, but not on correct position

		ArrayList<Integer> codeList = new ArrayList<Integer>(code.values());
		whiteSet = new HashSet<Integer>();
		blackSet = new HashSet<Integer>();
		// search whites
		for (int i = 0; i < nrDigits; i++) {
			// Leaves the row unvalidated, with both sets empty.
			if (digits[i] == -1) {
				// invalid user input
				return;
			}
			if (code.get(i).equals(digits[i])) {
				whiteSet.add(i);
				codeList.remove(new Integer(digits[i]));
			}
		}
		// search blacks
		for (int i = 0; i < nrDigits; i++) {
			if (whiteSet.contains(i)) {
				continue;
			}
			if (codeList.remove(new Integer(digits[i]))) {
				blackSet.add(i);
			}
		}
		validated = true;
		this.setLongClickable(true);
		// Won only when every position matches exactly.
		if (whiteSet.size() == code.size()) {
			game.gameWon();
		} else {
			game.validateTry(this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (validated) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Marks the press start and greys the row; a helper thread checks after 400 ms
				// whether the press is still held and is older than 300 ms, because ACTION_UP or
				// ACTION_CANCEL reset the start time to zero.
				longClickStartTime = System.currentTimeMillis();
				this.postInvalidate();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(400);
						} catch (InterruptedException ie) {
							// ignore
						}
						if (longClickStartTime > 0
						        && (System.currentTimeMillis() - longClickStartTime) > 300) {
							game.copyOldTry(Try.this);
						}
						// Reset after either outcome so the grey background is cleared.
						longClickStartTime = 0;
						Try.this.postInvalidate();
					}
				}).start();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				longClickStartTime = 0;
				this.postInvalidate();
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				longClickStartTime = 0;
				this.postInvalidate();
			}
		} else {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// Select input box
				int width = getWidth();
				int fieldWidth = (width - NR_FIELD_WIDTH - 5) / (nrDigits + 2);
				int leftMargin = width - (nrDigits + 2) * fieldWidth - 5;
				// Same layout math as draw: with leftMargin 15 and fieldWidth 50, x = 120 gives
				// (120 - 15) / 50 = 2. Taps on the count boxes give a value of at least nrDigits
				// and are ignored; integer division truncates toward zero, so a tap just left of
				// the first field gives slot 0.
				int curInputBox = (Math.round(event.getX()) - leftMargin) / fieldWidth;
				if (curInputBox < nrDigits) {
					curDigit = curInputBox;
					postInvalidate();
				}
			}
		}
		// Every event is consumed so the view keeps receiving the rest of the gesture.
		return true;
	}

	public boolean isValidated() {
		return this.validated;
	}

	public HashSet<Integer> getBlackSet() {
		return this.blackSet;
	}

	public HashSet<Integer> getWhiteSet() {
		return this.whiteSet;
	}

	/**
	 * Returns the row's own array, so a caller's changes show in this row.
	 */
	public int[] getDigits() {
		return this.digits;
	}

	/**
	 * Only empty slots take the other row's digits; the cursor then moves past the end so no
	 * further input is accepted.
	 */
	public void copyTry(Try other) {
		for (int i = 0; i < nrDigits; i++) {
			if (this.digits[i] == -1) {
				this.digits[i] = other.digits[i];
			}
		}
		this.curDigit = nrDigits;
		postInvalidate();
	}

}
