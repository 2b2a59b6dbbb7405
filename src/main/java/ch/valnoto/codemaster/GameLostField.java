/*
 * Draws a lost game's code as a row of colored cells above two drawn buttons, Replay and Menu, and
 * handles taps on them. A tap released in the left half replays through Game.startGame, one in the
 * right half finishes the game activity, and either way the lost dialog is dismissed.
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

public class GameLostField extends View {
	private Game game;
	private int[] code;
	
	public GameLostField(Context context, Game game, int[] code) {
		super(context);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 120));
		this.code = code;
		this.game = game;
	}

	/**
	 * Draw the code and the Replay and Menu buttons
	 */
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		
		canvas.drawColor(Color.WHITE);
		int w = getWidth();
		// Cells share the width equally and w is cut to a multiple of the digit count: a 301-pixel
		// view with 4 digits gives 75-pixel cells and w = 300, so each button is 145 wide with a
		// 10-pixel gap.
		int dw = w / code.length; 
		w = dw * code.length;

		Paint p = new Paint();
		p.setTextAlign(Paint.Align.CENTER);
		p.setTypeface(Typeface.DEFAULT_BOLD);
		p.setAntiAlias(true);
		for (int i = 0; i < code.length; i++) {
			Utils.drawRect(canvas, i * dw, 0, dw, Constants.COLOR_HEIGHT, Constants.colors[code[i]], Color.BLACK);
		}
		Utils.drawRect(canvas, 0, 50, w/2-5, 60, Color.WHITE, Color.BLACK);
		canvas.drawText("Replay", (w/2-5)/2, 80-p.getFontMetricsInt().ascent/2-2, p);
		
		Utils.drawRect(canvas, w/2+5, 50, w/2-5, 60, Color.WHITE, Color.BLACK);
		canvas.drawText("Menu", w/2+5+ (w/2-5)/2, 80-p.getFontMetricsInt().ascent/2-2, p);
		
	}
	
	public void setCode(int[] code) {
		this.code = code;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_UP) {
			// Same truncated midpoint as in draw; e.g. 301/4*4/2 = 150.
			int centerX = getWidth()/code.length*code.length/2;
			if(event.getX()<centerX) {
				game.startGame();
			}
			else {
				game.finish();
			}
			game.dismissDialog(Game.GAME_LOST_DIALOG);
		}
		return true;
	}
}
