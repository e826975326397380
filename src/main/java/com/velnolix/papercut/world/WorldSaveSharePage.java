/*
 * Shows Common.finalImg as the editor left it, setting that very bitmap object on the view rather
 * than a copy, as the save-page test checks with assertSame.
 */
package com.velnolix.papercut.world;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.example.common.Common;
import com.velnolix.papercut.R;

public class WorldSaveSharePage extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_world_save_share_page);
		((ImageView) findViewById(R.id.saved_image)).setImageBitmap(Common.finalImg);
	}
}
