/*
 * Drives the first-run name entry (InputName) and the settings' name editor (OpInputName) through
 * their views, and checks what each leaves in MenuUi.mySaveFile under "myName". First-run tests
 * reach InputName by launching MenuUi and following the activity it starts. Editor tests call
 * menu() first and expect "Tester" as the saved name. Each test types into text1, then clicks
 * button1 to confirm or button2 to cancel, and answers any dialog that appears.
 */
package fenvozo.wanzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Name entry on the first run (InputName) and the name editor of the settings (OpInputName). */
public class NameEntryTest extends HostTest {

	/**
	 * Sends a key-down and then a key-up for one key code, as one press of a real key would, so
	 * the field's key handling sees a complete keystroke.
	 */
	static void type(EditText field, int keyCode) {
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	/** The name entry that the menu opens on the first run. */
	InputName nameEntry() throws Exception {
		launch(MenuUi.class);
		return (InputName) follow(nextStarted());
	}

	@Test
	public void aValidNameIsSavedAndTheMenuShowsIntroDialogs5And6() throws Exception {
		// start keeps the controller so the menu can be paused while the entry is in front and
		// resumed afterwards, as the lifecycle would do.
		ActivityController<MenuUi> menu = start(MenuUi.class);
		InputName input = (InputName) follow(nextStarted());
		menu.pause();
		EditText field = input.findViewById(R.id.text1);
		field.setText("Tester1");
		input.findViewById(R.id.button1).performClick();
		assertTrue(input.isFinishing());
		assertEquals("Tester1", MenuUi.mySaveFile.getData("myName", ""));
		menu.resume();
		// Once a name is saved, the resumed menu is expected to show intro dialog 5 and then
		// dialog 6; declining 6 leads to the Option screen.
		press(dialog(menu.get(), 5), AlertDialog.BUTTON_POSITIVE);
		press(dialog(menu.get(), 6), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Option", nextScreen());
	}

	@Test
	public void otherCharactersGiveTheErrorDialogAndAnEmptyNameShakes() throws Exception {
		InputName input = nameEntry();
		EditText field = input.findViewById(R.id.text1);
		// This differs from the valid "Tester1" only by a space, so the space alone must raise
		// error dialog 0, and accepting that dialog is expected to clear the field.
		field.setText("Tester 1");
		input.findViewById(R.id.button1).performClick();
		press(dialog(input, 0), AlertDialog.BUTTON_POSITIVE);
		assertEquals("", field.getText().toString());
		// On an empty field the click must start an animation (the shake) and leave the entry
		// open; "myName" still holds the text "null", not the "" default.
		input.findViewById(R.id.button1).performClick();
		assertNotNull(field.getAnimation());
		assertFalse(input.isFinishing());
		assertEquals("null", MenuUi.mySaveFile.getData("myName", ""));
	}

	@Test
	public void atTwentyCharactersFurtherKeysAreRefused() throws Exception {
		InputName input = nameEntry();
		EditText field = input.findViewById(R.id.text1);
		// Twenty characters, the limit; the selection at 20 puts the cursor at the end so typed
		// keys would append.
		field.setText("abcdefghij0123456789");
		field.setSelection(20);
		type(field, KeyEvent.KEYCODE_A);
		type(field, KeyEvent.KEYCODE_B);
		assertNotNull(field.getAnimation());
		assertEquals("abcdefghij0123456789", field.getText().toString());
		// Deleting one character leaves 19, so C is accepted: "...678" plus "c".
		type(field, KeyEvent.KEYCODE_DEL);
		type(field, KeyEvent.KEYCODE_C);
		assertEquals("abcdefghij012345678c", field.getText().toString());
	}

	@Test
	public void theNameEditorSavesAValidNameAndRestoresAfterAnInvalidOne() {
		menu();
		OpInputName editor = launch(OpInputName.class);
		EditText field = editor.findViewById(R.id.text1);
		assertEquals("Tester", field.getText().toString());
		// The hyphen is refused; unlike InputName, the editor then puts the saved name back
		// instead of clearing the field.
		field.setText("Bad-name");
		editor.findViewById(R.id.button1).performClick();
		press(dialog(editor, 0), AlertDialog.BUTTON_POSITIVE);
		assertEquals("Tester", field.getText().toString());
		field.setText("");
		editor.findViewById(R.id.button1).performClick();
		assertFalse(editor.isFinishing());
		field.setText("NewName2");
		editor.findViewById(R.id.button1).performClick();
		assertTrue(editor.isFinishing());
		// A saved change sets Option.bUpdateNameRemind.
		assertTrue(Option.bUpdateNameRemind);
		assertEquals("NewName2", MenuUi.mySaveFile.getData("myName", ""));
	}

	@Test
	public void cancelClosesTheNameEditorWithoutSaving() {
		menu();
		OpInputName editor = launch(OpInputName.class);
		((EditText) editor.findViewById(R.id.text1)).setText("Other");
		// button2 closes the editor, and the typed "Other" is never written.
		editor.findViewById(R.id.button2).performClick();
		assertTrue(editor.isFinishing());
		assertEquals("Tester", MenuUi.mySaveFile.getData("myName", ""));
	}
}
