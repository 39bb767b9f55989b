package org.fenmevex.moml.framework.pub.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * LABEL, BUTTON and EDIT on controls/text.xml.
 */
public class ControlTextTest extends ControlTest {

	@Test
	public void labelShowsItsTextAndAScriptChangesIt() throws Exception {
		open("text.xml", "title");
		MOMLUILabel title = find("title");
		assertTrue(screenTexts().contains("Hello"));
		assertEquals(Color.BLUE, title.getCtrlView().getCurrentTextColor());
		assertEquals(20, title.getCtrlView().getTextSize(), 1);

		title.runAction("title.text = 'Changed'");
		assertEquals("Changed", title.getCtrlView().getText().toString());
		assertTrue(screenTexts().contains("Changed"));
		assertEquals("Changed", eval("{title.text}"));
	}

	@Test
	public void buttonClickRunsItsOnClickUnlessDisabled() throws Exception {
		open("text.xml", "ok");
		MOMLUIButton ok = find("ok");
		assertTrue(ok.getCtrlView().performClick());
		assertEquals("Pressed Press", eval("{title.text}"));
		assertTrue(screenTexts().contains("Pressed Press"));

		// disabled controls take no input
		assertFalse(((MOMLUIButton) find("off")).getCtrlView().performClick());
		assertFalse(((MOMLUILabel) find("offLabel")).getCtrlView().isEnabled());
		assertFalse(((MOMLUIEditText) find("offEdit")).getCtrlView().isEnabled());

		// a script enables them, and a rotation's update keeps them so, until the script disables again
		assertTrue(((MOMLUIButton) find("on")).getCtrlView().performClick());
		for (String title : new String[] { "Pressed Press off", "Pressed Press off off" }) {
			if (title.endsWith("off off")) {
				RuntimeEnvironment.setQualifiers("+land");
				controller.configurationChange();
				idle();
			}
			touch(((MOMLUIButton) find("off")).getCtrlView(), 20, 20, 20, 20);
			idle();
			assertEquals(title, eval("{title.text}"));
			EditText offEdit = ((MOMLUIEditText) find("offEdit")).getCtrlView();
			touch(offEdit, 20, 20, 20, 20);
			assertTrue(offEdit.isFocused());
		}
		assertEquals("1", eval("{off.enabled}"));
		assertTrue(((MOMLUIButton) find("lock")).getCtrlView().performClick());
		touch(((MOMLUIButton) find("off")).getCtrlView(), 20, 20, 20, 20);
		idle();
		assertEquals("Pressed Press off off", eval("{title.text}"));
	}

	@Test
	public void editTakesTypedTextWithoutByteOrderMarks() throws Exception {
		open("text.xml", "name");
		MOMLUIEditText name = find("name");
		name.getCtrlView().onCreateInputConnection(new EditorInfo()).commitText("\uFEFFAnn", 1);
		assertEquals("Ann", eval("{name.text}"));
		assertTrue(screenTexts().contains("Hi Ann"));
	}
}
