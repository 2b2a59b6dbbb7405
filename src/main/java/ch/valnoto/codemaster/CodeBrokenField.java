/*
 * A view 50 pixels high that fills its parent's width and paints a code as a row of colored
 * rectangles on white. Each array entry is an index into Constants.colors and gets one equal-width
 * column. setCode swaps the array, and the new code appears the next time the view draws.
 */
package ch.valnoto.codemaster;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class CodeBrokenField extends View {
	
	// all properties to draw
	private int[] code;
	private Game game;
	
	public CodeBrokenField(final Context context, final Game game, final int[] code) {
    	super(context);
    	
    	ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 50);
		setLayoutParams(params);
    	
    	this.code = code;
    	this.game = game;
	}
	
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		
		canvas.drawColor(Color.WHITE);
		
		// Determine correct width
		int width = getWidth();
		// Integer division: a width of 310 with 4 entries gives columns of 77 pixels, leaving 2
		// pixels unpainted at the right.
		int colWidth = width / code.length;
		
		for(int i = 0; i < code.length; i++) {
			
			Utils.drawRect(canvas, i * colWidth, 0.0F, colWidth, Constants.COLOR_HEIGHT, Constants.colors[code[i]], Color.BLACK);
		}
	}
	
	public void setCode(int[] code) {
		this.code = code;
	}
	
	
	
}
