/*
 * Custom view that draws a palette of color cells next to a Validate area and turns taps into
 * digit entries or validation on the current Try. Up to five colors fit in one row; more use two
 * rows. draw and onTouchEvent use the same geometry: the width is split into rowCols+2 equal
 * columns, the palette fills the first rowCols columns and Validate takes the rest.
 */
package ch.valnoto.codemaster;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

public class InputField extends View {
	private int nrColors;
	private int inputFieldHeight;
	private int rows;
	private Try currentTry;
	private static final Paint TP = new Paint();
	
	static {
		TP.setTextAlign(Paint.Align.CENTER);
		TP.setTypeface(Typeface.DEFAULT_BOLD);
		TP.setTextSize(20);
		TP.setAntiAlias(true);
	}
	
	public InputField(Context context, int nrColors) {
		super(context);
		
		this.nrColors = nrColors;
		
		if(nrColors > 5)
			rows = 2;
		else
			rows = 1;
		
		// Height the view needs, one INPUT_COLOR_HEIGHT per palette row.
		inputFieldHeight = rows*Constants.INPUT_COLOR_HEIGHT;
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		
		//Draw the colored buttons
		
		canvas.drawColor(Color.WHITE);
		
		int width = getWidth();
		// Cells per row: with 7 colors in 2 rows it is 3 + 1 = 4, giving rows of 4 and 3; with one
		// row it equals nrColors.
		int rowCols = nrColors/rows+nrColors%rows;
		int colWidth = width / (rowCols+2);

		for(int row = 0; row<rows; row++) {
			for(int i = 0; i<rowCols; i++) {
				// Skips the empty slot at the end of the last row when the colors do not fill it.
				if(rowCols*row+i < nrColors) {
					Utils.drawRect(canvas, i*colWidth, row*Constants.INPUT_COLOR_HEIGHT, colWidth, Constants.INPUT_COLOR_HEIGHT, Constants.colors[rowCols*row+i], Color.BLACK);
				}
			}
		}
		
		int c = Color.GRAY;
		// Validate is drawn gray until a current try exists and reports that it can be validated.
		if(currentTry != null && currentTry.canValidate()) {
			c = Color.BLACK;
		}
		
		TP.setColor(c);
		Utils.drawRect(canvas, rowCols*colWidth, 0, width-rowCols*colWidth, inputFieldHeight, Color.WHITE, c);
		// Text is centered horizontally in the Validate area; subtracting half of the negative
		// ascent moves the baseline down to center it vertically.
		canvas.drawText("Validate", (rowCols*colWidth+width)/2, inputFieldHeight/2-TP.getFontMetricsInt().ascent/2-2, TP);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if(currentTry != null)
		{
			if(event.getAction() == MotionEvent.ACTION_UP)
			{	
				int rowCols = nrColors/rows+nrColors%rows;
				
				// Same column split as draw: with width 480 and rowCols 4, x = 250 gives 250*6/480
				// = 3.
				int col = Math.round(event.getX())*(rowCols+2)/getWidth();
				int row = Math.round(event.getY())/Constants.INPUT_COLOR_HEIGHT;
				
				int digitValue = row*rowCols+col;
				
				// Any tap right of the palette validates, whatever the row; a tap on the empty
				// slot of the last row is ignored.
				if(col < rowCols) {
					if(digitValue < nrColors) {
						currentTry.setDigit(digitValue);
					}
				} else {
					currentTry.validate();
				}
				
				postInvalidate();
			}
		}
		
		// Always returns true so the view keeps receiving the gesture until ACTION_UP; with no
		// current try, touches are consumed and ignored.
		return true;
	}

	public Try getCurrentTry() {
		return currentTry;
	}

	public void setCurrentTry(Try currentTry) {
		this.currentTry = currentTry;
	}
	
	public int getInputFieldHeight() {
		return inputFieldHeight;
	}
	
}
