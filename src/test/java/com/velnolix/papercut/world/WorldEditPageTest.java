/*
 * Drives the editor along the app's own path: WorldPage's button makes the sheet and fires an
 * intent, and the editor is built from that intent. Tests then click buttons, send drags to the
 * board and read back the board's bitmap, toasts, label, icons and Common's static fields.
 */
package com.velnolix.papercut.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.common.Common;
import com.velnolix.papercut.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

// The editor's jobs, each reached from the start page as the app joins its pages.
@RunWith(RobolectricTestRunner.class)
public class WorldEditPageTest {
	/**
	 * Set by openEditor, or by a test directly; every helper below reads page, so one of them must
	 * run first.
	 */
	private ActivityController<WorldEditPage> editor;
	private WorldEditPage page;

	@Before
	public void setUp() {
		// Without a media info provider, MediaPlayer.create gives null under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(
				(DataSource source) -> new ShadowMediaPlayer.MediaInfo());
		// Common's fields are static and outlive each test, so they are cleared here; otherwise
		// one test could see another's image or player.
		Common.finalImg = null;
		Common.mMediaPlayer = null;
		Common.isBehind = false;
	}

	/**
	 * Robolectric records the started intent instead of launching it, so the editor is built from
	 * that intent by hand; the intent is returned so a test can check its target.
	 */
	private Intent openEditor() {
		WorldPage start = Robolectric.buildActivity(WorldPage.class).setup().get();
		start.findViewById(R.id.new_sheet).performClick();
		Intent intent = shadowOf(start).getNextStartedActivity();
		editor = Robolectric.buildActivity(WorldEditPage.class, intent).setup();
		page = editor.get();
		return intent;
	}

	private void click(int id) {
		page.findViewById(id).performClick();
	}

	/**
	 * Sends only a down event and one move, 10 ms apart, with no ACTION_UP; the tests expect the
	 * stroke to show after the move.
	 */
	private void drag(float x0, float y0, float x1, float y1) {
		View board = page.findViewById(R.id.process_board);
		board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
	}

	/**
	 * The cast to BitmapDrawable fails if the board holds any other kind of drawable.
	 */
	private Bitmap shown() {
		ImageView board = page.findViewById(R.id.process_board);
		return ((BitmapDrawable) board.getDrawable()).getBitmap();
	}

	private void assertToast(int resId) {
		assertEquals(page.getString(resId), ShadowToast.getTextOfLatestToast());
	}

	private void assertLabel(String size) {
		assertEquals(page.getString(R.string.penSize) + size,
				((TextView) page.findViewById(R.id.thickness)).getText().toString());
	}

	/**
	 * Index 1 of getCompoundDrawables() is the top drawable (the order is left, top, right,
	 * bottom); getCreatedFromResId names the resource it came from.
	 */
	private void assertIcons(int pen, int eraser) {
		assertEquals(pen, shadowOf(((Button) page.findViewById(R.id.edit_first))
				.getCompoundDrawables()[1]).getCreatedFromResId());
		assertEquals(eraser, shadowOf(((Button) page.findViewById(R.id.edit_second))
				.getCompoundDrawables()[1]).getCreatedFromResId());
	}

	private int panel() {
		return page.findViewById(R.id.seekRegion).getVisibility();
	}

	@Test
	public void startPutsWhiteMutableSheetAndOpensEditor() {
		assertEquals(WorldEditPage.class.getName(), openEditor().getComponent().getClassName());
		assertTrue(Common.finalImg.isMutable());
		assertEquals(Color.WHITE, Common.finalImg.getPixel(10, 10));
	}

	@Test
	public void editorShowsCopyOfSheet() {
		openEditor();
		// A different object with equal pixels: the board shows a copy of the sheet.
		assertTrue(shown() != Common.finalImg && shown().sameAs(Common.finalImg));
		assertLabel("3");
		assertEquals(View.INVISIBLE, panel());
	}

	@Test
	public void penDrawsRed() {
		openEditor();
		click(R.id.edit_first);
		assertToast(R.string.editTips_9);
		assertIcons(R.drawable.pen_on, R.drawable.eraser_off1);
		assertEquals(View.VISIBLE, panel());
		drag(20, 40, 100, 40);
		// (60,40) lies midway along the stroke, which runs from x=20 to x=100 at y=40.
		assertEquals(Color.RED, shown().getPixel(60, 40));
	}

	@Test
	public void penDrawsOnAnImmutableImageAndFinishKeepsIt() {
		Bitmap sheet = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		sheet.eraseColor(Color.WHITE);
		// copy(..., false) makes an immutable bitmap; no intent is used here, so the test sets the
		// shared image itself.
		Common.finalImg = sheet.copy(Bitmap.Config.ARGB_8888, false);
		editor = Robolectric.buildActivity(WorldEditPage.class).setup();
		page = editor.get();
		drag(20, 40, 100, 40);
		assertEquals(Color.RED, shown().getPixel(60, 40));
		click(R.id.edit_third);
		click(R.id.right_arrow);
		editor.destroy();
		// Finishing and destroying the editor must leave the shared image usable for the next
		// page.
		assertFalse(Common.finalImg.isRecycled());
	}

	@Test
	public void seekSetsStrokeWidthAndLabel() {
		openEditor();
		((SeekBar) page.findViewById(R.id.seek)).setProgress(12);
		assertLabel("12");
		drag(20, 40, 100, 40);
		// A stroke 12 wide centred on y=40 spans y=34..46, so y=45 is expected red; the default
		// width of 3 ends near y=41.5.
		assertEquals(Color.RED, shown().getPixel(60, 45));
	}

	@Test
	public void eraserPaintsWhite() {
		openEditor();
		drag(20, 40, 100, 40);
		click(R.id.edit_second);
		assertToast(R.string.editTips_10);
		assertIcons(R.drawable.pen_off, R.drawable.eraser_on1);
		drag(20, 40, 100, 40);
		assertEquals(Color.WHITE, shown().getPixel(60, 40));
	}

	@Test
	public void erodeThenUndo() {
		openEditor();
		((SeekBar) page.findViewById(R.id.seek)).setProgress(12);
		drag(20, 40, 100, 40);
		click(R.id.fushi);
		assertToast(R.string.editTips_7);
		// y=40 is the thick line's centre and y=45 lies near its edge, so erode is expected to
		// thin the line from its edges while keeping its middle.
		assertEquals(Color.RED, shown().getPixel(60, 40));
		assertEquals(Color.WHITE, shown().getPixel(60, 45));
		click(R.id.undo);
		assertEquals(Color.RED, shown().getPixel(60, 45));
	}

	@Test
	public void dilateThenUndo() {
		openEditor();
		drag(20, 40, 100, 40);
		click(R.id.pengzhang);
		assertToast(R.string.editTips_8);
		// At width 3, y=41 is only partly covered; dilate takes the channel minimum over the
		// neighbours, which pulls full red in from y=40.
		assertEquals(Color.RED, shown().getPixel(60, 41));
		click(R.id.undo);
		assertNotEquals(Color.RED, shown().getPixel(60, 41));
	}

	@Test
	public void undoBringsBackImageBeforeStroke() {
		openEditor();
		// Undo with nothing to undo only shows a tip.
		click(R.id.undo);
		assertToast(R.string.editTips_3);
		drag(20, 40, 100, 40);
		click(R.id.undo);
		assertEquals(Color.WHITE, shown().getPixel(60, 40));
		// Drawing must still work after an undo has replaced the board's image.
		drag(20, 80, 100, 80);
		assertEquals(Color.RED, shown().getPixel(60, 80));
	}

	@Test
	public void redoBringsBackWhatUndoTook() {
		openEditor();
		click(R.id.redo);
		assertToast(R.string.editTips_5);
		drag(20, 40, 100, 40);
		click(R.id.undo);
		click(R.id.redo);
		assertEquals(Color.RED, shown().getPixel(60, 40));
	}

	@Test
	public void originalDropsEditsAndHistories() {
		openEditor();
		click(R.id.edit_first);
		drag(20, 40, 100, 40);
		drag(20, 80, 100, 80);
		click(R.id.undo);
		// edit_third goes back to the sheet and also hides the pen panel.
		click(R.id.edit_third);
		assertEquals(Color.WHITE, shown().getPixel(60, 40));
		assertEquals(View.INVISIBLE, panel());
		// Both histories are empty after going back to the sheet.
		click(R.id.undo);
		assertToast(R.string.editTips_3);
		click(R.id.redo);
		assertToast(R.string.editTips_5);
	}

	@Test
	public void finishHandsEditedImageToSavePage() {
		openEditor();
		drag(20, 40, 100, 40);
		click(R.id.right_arrow);
		// Finishing writes the edited image into Common.finalImg before opening the save page.
		assertEquals(Color.RED, Common.finalImg.getPixel(60, 40));
		assertTrue(page.isFinishing());
		Intent next = shadowOf(page).getNextStartedActivity();
		WorldSaveSharePage save = Robolectric.buildActivity(WorldSaveSharePage.class, next)
				.setup().get();
		ImageView saved = save.findViewById(R.id.saved_image);
		assertSame(Common.finalImg, ((BitmapDrawable) saved.getDrawable()).getBitmap());
	}

	@Test
	public void backArrowAndBackKeyOpenStartPage() {
		openEditor();
		click(R.id.left_arrow);
		assertBackToStart();
		openEditor();
		// onKeyDown is called directly, with no key dispatch.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertBackToStart();
	}

	private void assertBackToStart() {
		assertEquals(WorldPage.class.getName(),
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		// Both ways back slide the start page in from the right.
		assertEquals(R.anim.translate_to_right,
				shadowOf(page).getPendingTransitionEnterAnimationResourceId());
		assertTrue(page.isFinishing());
	}

	@Test
	public void musicPlaysOnResumeAndPausesBehind() {
		openEditor();
		assertTrue(Common.mMediaPlayer.isPlaying());
		// pause comes before stop, in lifecycle order, as on a device.
		editor.pause().stop();
		assertFalse(Common.mMediaPlayer.isPlaying());
	}

	@Test
	public void musicSwitchedOffPlaysNothing() {
		// commit() writes at once, so the editor reads the switch as off when it starts.
		RuntimeEnvironment.getApplication()
				.getSharedPreferences("music_switch", Context.MODE_PRIVATE).edit()
				.putBoolean("isMusicOn", false).commit();
		openEditor();
		assertNull(Common.mMediaPlayer);
	}

	@Test
	public void strokeHistoryKeepsTenSnapshots() {
		openEditor();
		for (int i = 0; i < 12; i++) {
			// 12 strokes are drawn at y=10, 20, … 120.
			drag(10, 10 + 10 * i, 100, 10 + 10 * i);
		}
		for (int i = 0; i < 10; i++) {
			click(R.id.undo);
		}
		// The first two strokes stay: their snapshots were dropped.
		assertEquals(Color.RED, shown().getPixel(50, 20));
		assertEquals(Color.WHITE, shown().getPixel(50, 30));
		click(R.id.undo);
		// An eleventh undo finds the history empty.
		assertToast(R.string.editTips_3);
	}

	@Test
	public void newStrokeClearsRedo() {
		openEditor();
		drag(20, 40, 100, 40);
		click(R.id.undo);
		// A new stroke after an undo empties the redo history, so redo shows the empty tip.
		drag(20, 80, 100, 80);
		click(R.id.redo);
		assertToast(R.string.editTips_5);
	}
}
