/*
 * Test-only launcher: it asks the package manager for the app's launch intent, builds the activity
 * that intent names through its startup lifecycle under Robolectric, then draws the window's decor
 * view into a bitmap and writes it out as a PNG.
 */
package com.velnolix.papercut;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

// Starts the app as its launcher would, with Robolectric as the host, and saves its screen to
// target/screen.png. Run with: mvn -q test -Dtest=Start
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		// MediaPlayer.create gives null under Robolectric unless a provider is set; this one
		// answers every data source with a default MediaInfo.
		ShadowMediaPlayer.setMediaInfoProvider(
				(DataSource source) -> new ShadowMediaPlayer.MediaInfo());
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.velnolix.papercut");
		// The intent names the activity only by class name, so it is loaded by reflection;
		// asSubclass throws ClassCastException if that class is not an Activity.
		Class<? extends Activity> page = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup() runs create, start, post-create, resume and visible, so the decor view is
		// attached before it is drawn.
		View screen = Robolectric.buildActivity(page, launch).setup().get()
				.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// The path is relative to the working directory, so the target folder must already exist
		// or FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality value 100 has no effect.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + page.getName() + "; its screen is in target/screen.png");
	}
}
