/*
 * Describes one difficulty level: the number of tries allowed, the score increment, the code
 * length and the number of colours. A static block registers five presets in both a name-keyed map
 * and an ordered list. getDifficultyByName resolves a stored difficulty string back to a
 * description. It does this either by map lookup or, for strings beginning with "Custom", by
 * parsing two numbers and deriving the tries and score from them.
 */
package ch.valnoto.codemaster;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class DifficultyDescription
	implements Serializable
{
	public static final String CUSTOM_DIFFICULTY = "Custom";

	private static final long serialVersionUID = 1L;

	/**
	 * Keyed by the preset name, so lookups must match case and spelling exactly.
	 */
	public static final Map<String, DifficultyDescription> DIFFICULTIES_MAP =
		new HashMap<String, DifficultyDescription>();

	/**
	 * Insertion order here is the order in which the menu shows its buttons.
	 */
	public static final List<DifficultyDescription> DIFFICULTIES = new ArrayList<DifficultyDescription>();

	static
	{
		DifficultyDescription easy = new DifficultyDescription("Easy", 10, 800, 3, 3);
		DIFFICULTIES_MAP.put(easy.name, easy);
		DIFFICULTIES.add(easy);

		DifficultyDescription medium = new DifficultyDescription("Medium", 15, 1500, 4, 6);
		DIFFICULTIES_MAP.put(medium.name, medium);
		DIFFICULTIES.add(medium);

		DifficultyDescription hard = new DifficultyDescription("Hard", 30, 2500, 6, 6);
		DIFFICULTIES_MAP.put(hard.name, hard);
		DIFFICULTIES.add(hard);

		DifficultyDescription expert = new DifficultyDescription("Expert", 40, 3500, 8, 6);
		DIFFICULTIES_MAP.put(expert.name, expert);
		DIFFICULTIES.add(expert);

		DifficultyDescription master = new DifficultyDescription("Master", 65, 6000, 10, 10);
		DIFFICULTIES_MAP.put(master.name, master);
		DIFFICULTIES.add(master);
	}

	private String name;
	private int maxTries;
	private int scoreIncrement;
	private int nrDigits;
	private int nrColors;

	public DifficultyDescription(String name, int maxTries, int scoreIncrement, int nrDigits, int nrColors)
	{
		super();
		this.name = name;
		this.maxTries = maxTries;
		this.scoreIncrement = scoreIncrement;
		this.nrDigits = nrDigits;
		this.nrColors = nrColors;
	}

	public String getName()
	{
		return name;
	}

	public int getMaxTries()
	{
		return maxTries;
	}

	public int getScoreIncrement()
	{
		return scoreIncrement;
	}

	public int getNrDigits()
	{
		return nrDigits;
	}

	public int getNrColors()
	{
		return nrColors;
	}

	/**
	 * Returns null when a preset name is unknown or when a custom string does not split into
	 * exactly two tokens. Non-numeric tokens make Integer.parseInt throw NumberFormatException.
	 */
	public static DifficultyDescription getDifficultyByName(String difficulty)
	{
		DifficultyDescription description = null;

		if (difficulty.startsWith(CUSTOM_DIFFICULTY))
		{
			// expecting a format like Custom (3, 4)
			String parse = difficulty.substring(CUSTOM_DIFFICULTY.length());
			// Splitting on parentheses, spaces and commas turns " (6, 4)" into exactly the tokens
			// "6" and "4".
			StringTokenizer st = new StringTokenizer(parse, "() ,");
			if (st.countTokens() == 2)
			{
				// The first number is the colour count and the second is the digit count.
				int nrColors = Integer.parseInt(st.nextToken());
				int nrDigits = Integer.parseInt(st.nextToken());
				// Take nrColors 6 and nrDigits 4, so the minimum is 4. The formula gives (8 - 4 +
				// 2) * (4 - 1) / 2 + 6 - 1 = 9 + 5 = 14 tries.
				int maxTries = ((2 * nrDigits - min(nrDigits, nrColors) + 2) * (min(nrDigits, nrColors) - 1)) / 2
					+ nrColors - 1;

				// The full string is kept as the name, and the score increment is the number of
				// tries times 100, so 1400 in the example above.
				description = new DifficultyDescription(difficulty, maxTries, maxTries * 100, nrDigits, nrColors);
			}
		}
		else
			description = DIFFICULTIES_MAP.get(difficulty);

		return description;
	}

	private static int min(int first, int second)
	{
		return first < second ? first : second;
	}
}
