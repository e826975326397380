package com.velnolix.papercut.world;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The rule of erode and dilate: 3x3 neighbourhoods, cut short at the edges.
@RunWith(RobolectricTestRunner.class)
public class ProcessFactoryTest {

	// A white 5x5 sheet with red in the columns x0..x1 of the rows y0..y1.
	private static Bitmap sheet(int x0, int x1, int y0, int y1) {
		Bitmap image = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.WHITE);
		for (int y = y0; y <= y1; y++) {
			for (int x = x0; x <= x1; x++) {
				image.setPixel(x, y, Color.RED);
			}
		}
		return image;
	}

	@Test
	public void erodeThinsLineAndRemovesDot() {
		// A line 3 pixels wide, across the whole sheet, keeps its middle column to the edges.
		assertTrue(ProcessFactory.toFushi(sheet(1, 3, 0, 4)).sameAs(sheet(2, 2, 0, 4)));
		assertTrue(ProcessFactory.toFushi(sheet(2, 2, 2, 2)).sameAs(sheet(0, -1, 0, -1)));
	}

	@Test
	public void dilateGrowsDotWithinTheImage() {
		assertTrue(ProcessFactory.toPengzhang(sheet(2, 2, 2, 2)).sameAs(sheet(1, 3, 1, 3)));
		// In the corner it grows inwards only, and does not wrap round to the other side.
		assertTrue(ProcessFactory.toPengzhang(sheet(0, 0, 0, 0)).sameAs(sheet(0, 1, 0, 1)));
	}
}
