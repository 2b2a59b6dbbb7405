/*
 * Opens Instructions and About from a fresh main menu through TestUtils.click. It checks each
 * screen's text and that its Back button finishes the screen.
 */
package ch.valnoto.codemaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Instructions and About screens, opened from the main menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void instructionsShowTheRules() {
		GameMenu menu = Robolectric.buildActivity(GameMenu.class).setup().get();
		Instructions screen = TestUtils.click(menu, "Instructions", Instructions.class);
		// The rules text is the scroll view's first child. Only two phrases are checked, not the
		// whole text.
		String rules = ((TextView) ((ScrollView) screen.findViewById(R.id.tryScrollView)).getChildAt(0)).getText()
				.toString();
		assertTrue(rules.contains("Validate"));
		assertTrue(rules.contains("long press"));
		TestUtils.findButton(screen, "Back").performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aboutShowsTheVersion() {
		GameMenu menu = Robolectric.buildActivity(GameMenu.class).setup().get();
		About screen = TestUtils.click(menu, "About", About.class);
		// The version label must match this string exactly.
		assertEquals("Version 1.0", ((TextView) screen.findViewById(R.id.aboutVersionText)).getText().toString());
		TestUtils.findButton(screen, "Back").performClick();
		assertTrue(screen.isFinishing());
	}
}
