/*
 * Start page: its button builds a new white sheet, stores it in the shared Common.finalImg and
 * opens WorldEditPage, which works from that shared image. The sheet is stored before
 * startActivity, so it is in place when the editor starts.
 */
package com.velnolix.papercut.world;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.example.common.Common;
import com.velnolix.papercut.R;

public class WorldPage extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_world_page);
		findViewById(R.id.new_sheet).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new white sheet, square across the screen; the editor draws on copies of it.
				int side = getResources().getDisplayMetrics().widthPixels;
				// This config gives a mutable bitmap, which the editor tests check; on a screen
				// 1080 pixels wide the sheet is 1080x1080.
				Common.finalImg = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
				Common.finalImg.eraseColor(Color.WHITE);
				Intent intent = new Intent();
				intent.setClass(WorldPage.this, WorldEditPage.class);
				startActivity(intent);
			}
		});
	}
}
