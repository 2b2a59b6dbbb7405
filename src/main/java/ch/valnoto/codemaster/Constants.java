/*
 * Shared display constants: a palette of ten RGB colours for the code pegs, the peg heights used
 * when drawing them, and the white background colour.
 */
package ch.valnoto.codemaster;

import android.graphics.Color;

public class Constants
{

	public static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";

	/**
	 * The palette has ten entries, which is exactly the colour count of the Master difficulty
	 * (nrColors 10).
	 */
	public static int[] colors =
		{ Color.rgb(255, 54, 54),
						Color.rgb(65, 92, 255),
						Color.rgb(51, 122, 59),
						Color.rgb(132, 49, 137),
						Color.rgb(101, 227, 246),
						Color.rgb(249, 253, 138),
						Color.rgb(255, 104, 37),
						Color.rgb(248, 137, 255),
						Color.rgb(165, 104, 67),
						Color.rgb(144, 255, 132) };

	public static final int COLOR_HEIGHT = 40;

	/**
	 * Works out to 40 + 20 = 60 by integer division.
	 */
	public static final int INPUT_COLOR_HEIGHT = COLOR_HEIGHT + COLOR_HEIGHT / 2;

	public static final int BACKGROUND_COLOR = Color.WHITE;
}
