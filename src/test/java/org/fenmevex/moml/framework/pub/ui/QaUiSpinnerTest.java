package org.fenmevex.moml.framework.pub.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import org.junit.Test;

/**
 * SPINNER on qaui/spinner.xml: rows from a data source, the chosen row kept and reported.
 */
public class QaUiSpinnerTest extends ControlTest {

	@Test
	public void spinnerKeepsTheChosenRowAndRunsOnChange() throws Exception {
		// the spinner reports each selection back at once, as Robolectric does; the page then loads
		open("../qaui/spinner.xml", "size");
		MOMLUISpinner size = find("size");
		Spinner view = size.getCtrlView();
		assertEquals(3, view.getCount());
		assertEquals(1, view.getSelectedItemPosition());
		assertEquals("1 m Medium ready", eval("{size.index} {size.value} {size.text} {status.text}"));
		assertTrue(screenTexts().contains("Medium"));

		view.setSelection(2);
		assertEquals("2 l size l", eval("{size.index} {size.value} {status.text}"));

		size.runAction("size.value = 's'");
		assertEquals(0, view.getSelectedItemPosition());
		assertEquals("0 Small size s", eval("{size.index} {size.text} {status.text}"));
	}

	@Test
	public void anIndexPastTheRowsKeepsTheShownRow() throws Exception {
		open("../qaui/spinner.xml", "size");
		MOMLUISpinner size = find("size");
		size.runAction("size.index = 5");
		// the next layout must not ask the adapter for row 5
		idle();
		assertEquals(1, size.getCtrlView().getSelectedItemPosition());
		assertEquals("5", eval("{size.index}"));
		assertTrue(screenTexts().contains("Medium"));
	}
}
