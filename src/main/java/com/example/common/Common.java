package com.example.common;

import android.graphics.Bitmap;
import android.media.MediaPlayer;

public class Common {
	// The image handed from page to page.
	public static Bitmap finalImg;
	// The app's font, under src/main/assets.
	public static String typeFace = "fonts/typeface.ttf";
	// Set while a page is paused, so its onStop pauses the music.
	public static boolean isBehind;
	public static MediaPlayer mMediaPlayer;
}
