package org.fenmevex.moml.framework.pub.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;

/**
 * SRCVIEWBUTTON and STYLEBUTTON on qaui/buttons.xml.
 */
public class QaUiButtonTest extends ControlTest {

	@Test
	public void srcViewButtonShowsTheCopiedSourceAndBackHidesIt() throws Exception {
		// the source-copy debug mode: the page named by path is copied from the assets first
		appItems = "<DATAPATH path=\"" + folder.newFolder("data").getAbsolutePath() + "/\"/><DEBUG embedSrcCopy=\"true\"/>";
		open("../qaui/buttons.xml", "src");
		MOMLUISrcViewButton src = find("src");
		src.getCtrlView().performClick();
		EditText source = find(activity.getWindow().getDecorView(), EditText.class);
		assertTrue(source.getText().toString(), source.getText().toString().contains("text=\"ageteApiDemo\""));
		assertTrue(screenTexts().contains("main.xml"));

		// the toolbar's first button is BACK
		ViewGroup overlay = (ViewGroup) source.getParent().getParent();
		((ViewGroup) overlay.getChildAt(0)).getChildAt(0).performClick();
		assertEquals(View.GONE, overlay.getVisibility());
	}

	@Test
	public void styleButtonGlossIsAScriptProperty() throws Exception {
		open("../qaui/buttons.xml", "fancy");
		MOMLUIEffectButton fancy = find("fancy");
		assertEquals("true", eval("{fancy.gloss}"));
		fancy.getCtrlView().performClick();
		assertEquals("false", fancy.getGlossEffect());
	}
}
