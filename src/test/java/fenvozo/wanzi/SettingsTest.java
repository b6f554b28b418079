/*
 * Exercises the settings screen Option, the prop placement screen ChangeItemsPosition and the help
 * page GameHelp, checking what they show and save against MenuUi.mySaveFile. Tests call menu()
 * first and seed values with updateData before launching a screen, so the screen reads them when
 * it is created. Toggles are stored as 0/1 ints, calibration as a float offset, and the prop
 * position as propX/propY pixels.
 */
package fenvozo.wanzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Option, ChangeItemsPosition and GameHelp. */
public class SettingsTest extends HostTest {

	@Test
	public void theBoxesShowTheSavedSettingsAndBackSavesThem() {
		menu();
		// vibrateEffects 0 unchecks togglePref1 and refreshData 1 checks togglePref2; the default
		// 9 in the reads below makes a missing key visible.
		MenuUi.mySaveFile.updateData("vibrateEffects", 0);
		MenuUi.mySaveFile.updateData("refreshData", 1);
		Option option = launch(Option.class);
		assertTrue(option.togglePref.isChecked());
		assertFalse(option.togglePref1.isChecked());
		assertTrue(option.togglePref2.isChecked());
		// Flipping the first two boxes and pressing back must write all three: sound 0, vibrate 1,
		// and refresh unchanged at 1.
		option.togglePref.performClick(option.getPreferenceScreen());
		option.togglePref1.performClick(option.getPreferenceScreen());
		back(option);
		assertTrue(option.isFinishing());
		assertEquals(0, MenuUi.mySaveFile.getData("soundEffects", 9));
		assertEquals(1, MenuUi.mySaveFile.getData("vibrateEffects", 9));
		assertEquals(1, MenuUi.mySaveFile.getData("refreshData", 9));
	}

	@Test
	public void resetPutsTheDefaultsBack() {
		menu();
		MenuUi.mySaveFile.updateData("propX", 8);
		MenuUi.mySaveFile.updateData("refreshData", 1);
		MenuUi.mySaveFile.updateData("calibrateEffect", 12f);
		Option option = launch(Option.class);
		// Confirming reset dialog 3 restores propX 428 and calibration 0 at once and unchecks
		// refresh, but refreshData is written as 0 only when back is pressed.
		option.Preference0.performClick(option.getPreferenceScreen());
		press(dialog(option, 3), AlertDialog.BUTTON_POSITIVE);
		assertEquals(428, MenuUi.mySaveFile.getData("propX", 0));
		assertEquals(0f, MenuUi.mySaveFile.getData("calibrateEffect", 1f), 0);
		assertFalse(option.togglePref2.isChecked());
		back(option);
		assertEquals(0, MenuUi.mySaveFile.getData("refreshData", 9));
	}

	@Test
	public void calibrationFollowsTheSensorAndSavesTheOffset() throws Exception {
		menu();
		ActivityController<Option> screen = start(Option.class);
		Option option = screen.get();
		option.Preference2.performClick(option.getPreferenceScreen());
		// A tilt of 30 moves the bar to 32; while the screen is paused and stopped, a tilt of -150
		// leaves it there, and after restart it moves to 68.
		tilt(30);
		assertEquals(32, option.sbAdjustBar1.getProgress());
		screen.pause().stop();
		tilt(-150);
		assertEquals(32, option.sbAdjustBar1.getProgress());
		screen.restart().resume();
		tilt(-150);
		assertEquals(68, option.sbAdjustBar1.getProgress());
		// Confirming dialog 1 is expected to save an offset of 30 (within 0.01) and to show a
		// result reporting +0.18.
		press(dialog(option, 1), AlertDialog.BUTTON_POSITIVE);
		assertEquals(30f, MenuUi.mySaveFile.getData("calibrateEffect", 0f), 0.01);
		AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Current setting: +0.18", shadowOf(result).getMessage());
		// The timer that closes the result ends and lets itself go.
		framesUntil(option, () -> option.tDialogTimer == null);
		// Runs what is queued on the main looper, so the close has been processed before isShowing
		// is checked.
		ShadowLooper.idleMainLooper();
		assertFalse(result.isShowing());
	}

	@Test
	public void entriesOpenTheNameEditorAndThePropPosition() {
		menu();
		Option option = launch(Option.class);
		option.Preference1.performClick(option.getPreferenceScreen());
		assertEquals("OpInputName", nextScreen());
		option.Preference4.performClick(option.getPreferenceScreen());
		assertEquals("ChangeItemsPosition", nextScreen());

		// With bPropMoving set to 1, the position entry opens no screen at all.
		MenuUi.mySaveFile.updateData("bPropMoving", 1);
		option = launch(Option.class);
		option.Preference4.performClick(option.getPreferenceScreen());
		assertEquals(null, nextScreen());
	}

	@Test
	public void thePropMovesAlongAnEdgeAndOkSavesIt() {
		menu();
		ChangeItemsPosition position = launch(ChangeItemsPosition.class);
		// One frame runs before touching; each touch is expected to put the prop on an edge, with
		// X between 8 and 428, as the traced values show.
		frames(position, 1);
		touch(position, 20, 100);
		assertEquals(8, position.sProp.getX());
		assertEquals(78, position.sProp.getY());
		touch(position, 200, 30);
		assertEquals(8, position.sProp.getX());
		touch(position, 460, 300);
		assertEquals(428, position.sProp.getX());
		assertEquals(219, position.sProp.getY());
		touch(position, 30, 10);
		assertEquals(8, position.sProp.getY());
		// Touching near the centre finishes the screen and saves (8, 8); a later touch must not
		// change the saved propY.
		touch(position, 240, 145);
		assertTrue(position.isFinishing());
		assertEquals(8, MenuUi.mySaveFile.getData("propX", 0));
		assertEquals(8, MenuUi.mySaveFile.getData("propY", 0));
		touch(position, 20, 100);
		assertEquals(8, MenuUi.mySaveFile.getData("propY", 0));
	}

	@Test
	public void backLeavesThePropPositionUnsaved() {
		menu();
		ChangeItemsPosition position = launch(ChangeItemsPosition.class);
		touch(position, 20, 100);
		// back finishes without saving, so the defaults 428 and 122 stay.
		back(position);
		assertTrue(position.isFinishing());
		assertEquals(428, MenuUi.mySaveFile.getData("propX", 0));
		assertEquals(122, MenuUi.mySaveFile.getData("propY", 0));
	}

	/**
	 * A title is a TextView with a bold typeface; getTypeface can be null, so it is checked before
	 * getStyle.
	 */
	static boolean isTitle(View view) {
		return view instanceof TextView && ((TextView) view).getTypeface() != null && ((TextView) view).getTypeface().getStyle() == Typeface.BOLD;
	}

	@Test
	public void helpFollowsEachTitleWithTextAboutIt() {
		GameHelp help = launch(GameHelp.class);
		// The page is the first child of the content view's first child; titles and texts are its
		// direct children.
		ViewGroup page = (ViewGroup) ((ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertEquals(help.getString(R.string.helptitle1), ((TextView) page.getChildAt(0)).getText().toString());
		int titles = 0;
		for (int i = 0; i < page.getChildCount(); i++) {
			if (isTitle(page.getChildAt(i))) {
				titles++;
				// A title in the last place would make getChildAt(i + 1) return null and fail the
				// instanceof check, so every title must be followed by a non-bold text.
				assertTrue(page.getChildAt(i + 1) instanceof TextView);
				assertFalse(isTitle(page.getChildAt(i + 1)));
			}
		}
		// Thirteen titles are expected, and the page must end with the text helpword10_5.
		assertEquals(13, titles);
		assertEquals(help.getString(R.string.helpword10_5), ((TextView) page.getChildAt(page.getChildCount() - 1)).getText().toString());
	}
}
