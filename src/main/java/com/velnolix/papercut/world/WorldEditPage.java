/*
 * An Activity that edits a mutable copy of Common.finalImg, shown in process_board. The user can
 * draw freehand strokes in red (pen) or white (eraser), apply ProcessFactory.toFushi or
 * toPengzhang to the whole image, undo and redo, or reset to the starting image. All edits act on
 * nowBitmap. Before each edit, the prior image is pushed onto undoLinkedList and redoLinkedList is
 * cleared. Undo and redo move bitmaps between the two lists. The right arrow writes nowBitmap back
 * to Common.finalImg and opens WorldSaveSharePage. The lifecycle methods start or pause the shared
 * Common.mMediaPlayer according to a saved music preference.
 */
package com.velnolix.papercut.world;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.common.Common;
import com.velnolix.papercut.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.LinkedList;

public class WorldEditPage extends Activity {

	private Button btn_left_arrow;
	private Button btn_right;

	private ImageView btn_undo;
	private ImageView btn_redo;

	private Button fushi;
	private Button pengzhang;

	private LinearLayout region;
	private SeekBar seekbar;
	private TextView thickness;

	private Button btn_first;
	private Button btn_second;
	private Button btn_third;
	private ImageView process_board;

	private Paint paint;
	private Canvas canvas;

	/**
	 * Snapshots for undo and redo; the newest entry sits at the end of each list, and nowBitmap is
	 * the image that strokes and operations change.
	 */
	private LinkedList<Bitmap> undoLinkedList;
	private LinkedList<Bitmap> redoLinkedList;
	private Bitmap nowBitmap = null;


	private boolean finish_flag = false;
	private boolean flag = false;

	private static final String SHAREDPREFERENCES_MUSIC = "music_switch";
	/**
	 * Reloaded from SharedPreferences on every onResume, so a change made on another screen takes
	 * effect when this one returns.
	 */
	boolean isMusicOn = true; 

	/**
	 * Snapshot taken at the start of the latest stroke; it is also stored in undoLinkedList.
	 */
	Bitmap tmp_bmp = null;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_world_edit_page);
		paint = new Paint();
		// The starting width of 3 matches the "3" written into the thickness label below.
		paint.setStrokeWidth(3);
		paint.setColor(Color.RED);

		myFindViewById();
		setListeners();

		// The slide-in and slide-out animations used when the pen, eraser and reset buttons show
		// or hide the seek region.
		an_in = AnimationUtils.loadAnimation(this, R.anim.footer_appear);
		an_out = AnimationUtils.loadAnimation(this, R.anim.footer_disappear);

		thickness.setText(getString(R.string.penSize) + "3");

		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar arg0, int progress,
					boolean fromUser) {
				// Stroke width equals the raw progress, so progress 0 gives width 0, which Paint
				// draws as a one-pixel hairline.
				paint.setStrokeWidth(progress);
				thickness.setText(getString(R.string.penSize) + progress);
			}
		});

		// A Canvas can only draw on a mutable bitmap, so the image is copied with mutable set to
		// true; the copy also leaves Common.finalImg untouched for the reset button.
		nowBitmap = Common.finalImg.copy(Bitmap.Config.ARGB_8888, true);
		process_board.setImageBitmap(nowBitmap);
		process_board.setOnTouchListener(touch);

		undoLinkedList = new LinkedList<Bitmap>();
		redoLinkedList = new LinkedList<Bitmap>();

	}

	private void myFindViewById() {
		btn_left_arrow = findViewById(R.id.left_arrow);
		btn_right = findViewById(R.id.right_arrow);

		btn_undo = findViewById(R.id.undo);
		btn_redo = findViewById(R.id.redo);

		fushi = findViewById(R.id.fushi);
		pengzhang = findViewById(R.id.pengzhang);

		region = findViewById(R.id.seekRegion);
		seekbar = findViewById(R.id.seek);
		thickness = findViewById(R.id.thickness);

		btn_first = findViewById(R.id.edit_first);
		btn_second = findViewById(R.id.edit_second);
		btn_third = findViewById(R.id.edit_third);
		process_board = findViewById(R.id.process_board);

	}

	private void mySetTypeFace() {
		// 这里需要去配置字体
		Typeface typeFace = Typeface.createFromAsset(getAssets(),
				Common.typeFace);
	}

	private void setListeners() {
		btn_left_arrow.setOnClickListener(btn_left_arrow_Click);
		btn_right.setOnClickListener(btn_right_Click);

		btn_undo.setOnClickListener(btn_undo_Click);
		btn_redo.setOnClickListener(btn_redo_Click);

		fushi.setOnClickListener(btn_fushi_Click);
		pengzhang.setOnClickListener(btn_pengzhang_Click);

		btn_first.setOnClickListener(btn_first_Click);
		btn_second.setOnClickListener(btn_second_Click);
		btn_third.setOnClickListener(btn_third_Click);
	}

	// Freehand drawing on the current bitmap; each new stroke saves an undo snapshot
	private View.OnTouchListener touch = new View.OnTouchListener() {
		// moveX/moveY hold the previous touch point and curX/curY the current one, so each move
		// draws one segment between them.
		float moveX, moveY;
		float curX, curY;

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A new Canvas is made for each stroke because undo, redo, reset and the two
				// operations replace nowBitmap between strokes.
				canvas = new Canvas(nowBitmap);
				curX = moveX = event.getX();
				curY = moveY = event.getY();

				// The snapshot is taken before any segment is drawn, so undoing restores the image
				// as it was before the stroke.
				tmp_bmp = Bitmap.createBitmap(nowBitmap);

				redoLinkedList.clear();
				// Keeps the list at ten entries or fewer after a stroke: at size 10 the oldest is
				// dropped (9) before the new one is added (10). The operation and redo paths test
				// size > 10 instead, so the list can reach 11 through them.
				if (undoLinkedList.size() >= 10) {
					undoLinkedList.removeFirst();
				}
				undoLinkedList.addLast(tmp_bmp);

				break;
			case MotionEvent.ACTION_MOVE:
				curX = event.getX();
				curY = event.getY();

				// Only ACTION_DOWN and ACTION_MOVE are handled, so the stroke ends at the last
				// move point and ACTION_UP draws nothing.
				canvas.drawLine(moveX, moveY, curX, curY, paint);

				moveX = event.getX();
				moveY = event.getY();
				// The image is set again so the ImageView shows the pixels just drawn.
				process_board.setImageBitmap(nowBitmap);

				break;
			}
			// Returning true consumes ACTION_DOWN, which is what makes the view keep receiving the
			// ACTION_MOVE events of the same gesture.
			return true;
		}
	};

	private View.OnClickListener btn_left_arrow_Click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(WorldEditPage.this, "WorldEdit_goback");
			Intent intent = new Intent();
			intent.setClass(WorldEditPage.this, WorldPage.class);
			startActivity(intent);
			// The SDK level is parsed from the string field; the slide transition is applied only
			// when that level is above 5.
			int version = Integer.valueOf(android.os.Build.VERSION.SDK);
			if (version > 5) {
				overridePendingTransition(R.anim.translate_to_right,
						R.anim.translate_to_right_hide);
			}
			WorldEditPage.this.finish();
		}

	};

	private View.OnClickListener btn_right_Click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(WorldEditPage.this, "WorldEdit_finish");
			// Common.finalImg gets its own copy because onDestroy recycles nowBitmap once this
			// Activity finishes.
			Common.finalImg = nowBitmap.copy(Bitmap.Config.ARGB_8888, true);
			undoLinkedList.clear();
			redoLinkedList.clear();
			Intent intent = new Intent();
			intent.setClass(WorldEditPage.this, WorldSaveSharePage.class);
			startActivity(intent);
			WorldEditPage.this.finish();
		}
	};

	Bitmap tmp_last = null;

	private View.OnClickListener btn_undo_Click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(WorldEditPage.this, "WorldEdit_undo");

			tmp_last = null;
			if (undoLinkedList.size() > 0) {
				// Example: with undo [A, B] and nowBitmap C, B is removed and shown as a copy, C
				// moves to the end of the redo list, and nowBitmap becomes a copy of B.
				tmp_last = Bitmap.createBitmap(undoLinkedList.removeLast());
				process_board.setImageBitmap(tmp_last);

				// The current image goes onto the redo list as the same object, without a copy,
				// since nowBitmap is reassigned straight after.
				if (redoLinkedList.size() > 10) {
					redoLinkedList.removeFirst();
				}
				redoLinkedList.addLast(nowBitmap);
				nowBitmap = Bitmap.createBitmap(tmp_last);
			}

			else {
				// This branch runs only when the undo list is empty, so editTips_3 is the toast
				// that appears.
				if (undoLinkedList.size() == 0) {
					Toast.makeText(WorldEditPage.this, R.string.editTips_3,
							Toast.LENGTH_SHORT).show();
				}
				if (undoLinkedList.size() > 0)
					Toast.makeText(WorldEditPage.this, R.string.editTips_4,
							Toast.LENGTH_SHORT).show();
			}
		}
	};

	Bitmap tmp_next = null;

	private View.OnClickListener btn_redo_Click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(WorldEditPage.this, "WorldEdit_redo");
			tmp_next = null;
			if (redoLinkedList.size() > 0) {
				// Mirrors undo: the newest redo entry becomes the displayed image, and the
				// replaced nowBitmap goes onto the undo list.
				tmp_next = Bitmap.createBitmap(redoLinkedList.removeLast());
				process_board.setImageBitmap(tmp_next);

				if (undoLinkedList.size() > 10) {
					undoLinkedList.removeFirst();
				}
				undoLinkedList.addLast(nowBitmap);
				nowBitmap = Bitmap.createBitmap(tmp_next);
			}

			else {
				// Runs only when the redo list is empty, so editTips_5 is shown.
				if (redoLinkedList.size() == 0) {
					Toast.makeText(WorldEditPage.this, R.string.editTips_5,
							Toast.LENGTH_SHORT).show();
				}
				if (redoLinkedList.size() > 0)
					Toast.makeText(WorldEditPage.this, R.string.editTips_6,
							Toast.LENGTH_SHORT).show();
			}
		}
	};

	private View.OnClickListener btn_fushi_Click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(WorldEditPage.this, "WorldEdit_fushi");
			// Both tool buttons are reset to their off look, but the paint colour is left as it
			// was.
			btn_first.setTextColor(Color.WHITE);
			btn_first.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.pen_off), null, null);

			btn_second.setTextColor(Color.WHITE);
			btn_second.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.eraser_off1), null,
					null);

			// A new edit starts a fresh branch of history, so redo entries are dropped before the
			// current image is saved for undo.
			redoLinkedList.clear();
			if (undoLinkedList.size() > 10) {
				undoLinkedList.removeFirst();
			}
			undoLinkedList.addLast(nowBitmap);
			// nowBitmap is replaced by what ProcessFactory returns, while the previous object
			// stays in the undo list.
			nowBitmap = ProcessFactory.toFushi(nowBitmap);
			Toast.makeText(WorldEditPage.this, R.string.editTips_7,
					Toast.LENGTH_SHORT).show();
			process_board.setImageBitmap(nowBitmap);
		}
	};

	private View.OnClickListener btn_pengzhang_Click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(WorldEditPage.this, "WorldEdit_pengzhang");

			btn_first.setTextColor(Color.WHITE);
			btn_first.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.pen_off), null, null);

			btn_second.setTextColor(Color.WHITE);
			btn_second.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.eraser_off1), null,
					null);

			redoLinkedList.clear();
			if (undoLinkedList.size() > 10) {
				undoLinkedList.removeFirst();
			}
			undoLinkedList.addLast(nowBitmap);
			nowBitmap = ProcessFactory.toPengzhang(nowBitmap);
			Toast.makeText(WorldEditPage.this, R.string.editTips_8,
					Toast.LENGTH_SHORT).show();
			process_board.setImageBitmap(nowBitmap);
		}
	};

	private View.OnClickListener btn_first_Click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(WorldEditPage.this, "WorldEdit_pen");
			// Selects the pen: strokes are drawn in red from now on, and the pen button is
			// highlighted.
			paint.setColor(Color.RED);
			Toast.makeText(WorldEditPage.this, R.string.editTips_9,
					Toast.LENGTH_SHORT).show();
			// The highlight is an opaque ARGB colour, with alpha 0xff.
			btn_first.setTextColor(0xfff7e986);
			btn_first.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.pen_on), null, null);

			btn_second.setTextColor(Color.WHITE);
			btn_second.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.eraser_off1), null,
					null);
			// The thickness region slides in only if it is hidden, so pressing the button again
			// does not replay the animation.
			if (region.getVisibility() == View.INVISIBLE) {
				region.setVisibility(View.VISIBLE);
				region.setAnimation(an_in);
				region.startAnimation(an_in);
			}
		}
	};

	private View.OnClickListener btn_second_Click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(WorldEditPage.this, "WorldEdit_eraser");
			// The eraser simply draws in white, so "erased" pixels become white rather than
			// transparent.
			paint.setColor(Color.WHITE);
			Toast.makeText(WorldEditPage.this, R.string.editTips_10,
					Toast.LENGTH_SHORT).show();
			btn_first.setTextColor(Color.WHITE);
			btn_first.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.pen_off), null, null);
			btn_second.setTextColor(0xfff7e986);
			btn_second.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.eraser_on1), null,
					null);

			if (region.getVisibility() == View.INVISIBLE) {
				region.setVisibility(View.VISIBLE);
				region.setAnimation(an_in);
				region.startAnimation(an_in);
			}
		}
	};

	private View.OnClickListener btn_third_Click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(WorldEditPage.this, "WorldEdit_origin");
			btn_first.setTextColor(Color.WHITE);
			btn_first.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.pen_off), null, null);

			btn_second.setTextColor(Color.WHITE);
			btn_second.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.eraser_off1), null,
					null);

			// Resets to a new mutable copy of the starting image. The ImageView is given
			// Common.finalImg itself, and nowBitmap becomes visible again after the next stroke.
			nowBitmap = Common.finalImg.copy(Bitmap.Config.ARGB_8888, true);
			process_board.setImageBitmap(Common.finalImg);

			// The whole history is dropped because both lists describe edits made before the
			// reset.
			undoLinkedList.clear();
			redoLinkedList.clear();
			if (region.getVisibility() == View.VISIBLE) {
				region.setVisibility(View.INVISIBLE);
				region.setAnimation(an_out);
				region.startAnimation(an_out);
			}
		}
	};

	Animation an_in, an_out;
	ViewGroup.LayoutParams para;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Cleared here and set again in onPause. onStop pauses the music only while the flag is
		// still true, so if the next screen's onResume clears it first, the music keeps playing.
		Common.isBehind = false;

		SharedPreferences sharedPreferences = this
				.getSharedPreferences(
						SHAREDPREFERENCES_MUSIC,
						android.content.Context.MODE_PRIVATE);
		// Music defaults to on when no preference has been saved.
		isMusicOn = sharedPreferences.getBoolean(
				"isMusicOn", true);
		
		if(isMusicOn){
			// The player is stored in Common so one instance is shared across screens; it is
			// created only when none exists yet.
			if (Common.mMediaPlayer == null)
				Common.mMediaPlayer = MediaPlayer.create(this, R.raw.sound);

			try {
				// A player returned by MediaPlayer.create is already prepared, so this prepare()
				// can throw IllegalStateException, which is caught and logged.
				Common.mMediaPlayer.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// start() is skipped while the player is already playing, so the music is not
			// restarted.
			if (!Common.mMediaPlayer.isPlaying())
				Common.mMediaPlayer.start();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		Common.isBehind = true;

	}

	@Override
	public void onStop() {
		super.onStop();
		if (Common.isBehind && Common.mMediaPlayer != null)
			Common.mMediaPlayer.pause();
	}

	/**
	 * Back navigates the same way as the left arrow, but without the analytics event, and returns
	 * false after finishing.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(WorldEditPage.this, WorldPage.class);
			startActivity(intent);
			int version = Integer.valueOf(android.os.Build.VERSION.SDK);
			if (version > 5) {
				overridePendingTransition(R.anim.translate_to_right,
						R.anim.translate_to_right_hide);
			}
			WorldEditPage.this.finish();
			return false;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees pixel memory held by the working image and the temporary snapshots;
		// Common.finalImg holds its own copy and is not touched.
		if (nowBitmap != null && !nowBitmap.isRecycled()) {
			nowBitmap.recycle();
			nowBitmap = null;
		}
		if (tmp_bmp != null && !tmp_bmp.isRecycled()) {
			tmp_bmp.recycle();
			tmp_bmp = null;
		}
		if (tmp_last != null && !tmp_last.isRecycled()) {
			tmp_last.recycle();
			tmp_last = null;
		}
		if (tmp_next != null && !tmp_next.isRecycled()) {
			tmp_next.recycle();
			tmp_next = null;
		}
		System.gc();
	}

}
