package com.velnolix.papercut.world;

import android.graphics.Bitmap;

// Erode and dilate of the paper cut: coloured paper on white. Both return a new mutable bitmap
// and leave their argument as it was.
public class ProcessFactory {

	// Erode: each channel takes the largest value around it, so the white eats one pixel into the paper.
	public static Bitmap toFushi(Bitmap src) {
		return filter(src, true);
	}

	// Dilate: each channel takes the smallest value around it, so the paper grows one pixel all round.
	public static Bitmap toPengzhang(Bitmap src) {
		return filter(src, false);
	}

	// Takes, channel by channel, the largest or smallest value of each pixel's 3x3 neighbourhood,
	// cut short at the edges.
	private static Bitmap filter(Bitmap src, boolean largest) {
		int w = src.getWidth();
		int h = src.getHeight();
		int[] in = new int[w * h];
		int[] out = new int[w * h];
		src.getPixels(in, 0, w, 0, 0, w, h);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int pixel = 0;
				for (int shift = 0; shift < 32; shift += 8) {
					int best = largest ? 0 : 255;
					for (int j = Math.max(y - 1, 0); j <= Math.min(y + 1, h - 1); j++) {
						for (int i = Math.max(x - 1, 0); i <= Math.min(x + 1, w - 1); i++) {
							int value = (in[j * w + i] >>> shift) & 0xff;
							best = largest ? Math.max(best, value) : Math.min(best, value);
						}
					}
					pixel |= best << shift;
				}
				out[y * w + x] = pixel;
			}
		}
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(out, 0, w, 0, 0, w, h);
		return result;
	}
}
