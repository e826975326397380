/*
 * Checks that buttonsMyChooseName holds exactly one entry per imageMyChooseName entry, that name
 * plus ".png".
 */
package com.velnolix.papercut.learn;

import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageSourceTest {

	@Test
	public void listsAButtonImageForEachPattern() {
		ImageSource source = new ImageSource(RuntimeEnvironment.getApplication());
		String[] expected = new String[source.imageMyChooseName.length];
		for (int i = 0; i < expected.length; i++) {
			expected[i] = source.imageMyChooseName[i] + ".png";
		}
		// Both arrays are sorted before comparing, so order does not matter, but an extra, missing
		// or duplicated entry still fails.
		Arrays.sort(expected);
		String[] listed = source.buttonsMyChooseName.clone();
		Arrays.sort(listed);
		assertArrayEquals(expected, listed);
	}
}
