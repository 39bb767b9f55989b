package org.fenmevex.moml.framework.pub.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.RadioButton;

import org.junit.Test;

/**
 * CHECKBOX (plain and switch), RADIO, SLIDER and PROGRESSBAR on controls/values.xml.
 */
public class ControlValueTest extends ControlTest {

	@Test
	public void checkboxKeepsItsValue() throws Exception {
		open("values.xml", "agree");
		MOMLUICheckbox agree = find("agree");
		assertEquals("true", eval("{agree.selected}"));
		find(agree, CheckBox.class).performClick();
		assertEquals("false", eval("{agree.selected}"));
		agree.runAction("agree.selected = 'true'");
		assertTrue(find(agree, CheckBox.class).isChecked());
	}

	@Test
	public void switchTurnsOnWhenTappedAndRunsOnClick() throws Exception {
		open("values.xml", "wifi");
		MOMLUICheckbox wifi = find("wifi");
		MOMLBaseSwitch sw = find(wifi, MOMLBaseSwitch.class);
		assertEquals("false", eval("{wifi.selected}"));
		touch(sw, 10, 10, 10, 10);
		idle();
		assertEquals("true", eval("{wifi.selected}"));
		assertEquals("wifi true", eval("{status.text}"));
	}

	@Test
	public void radioGroupKeepsOneSelection() throws Exception {
		open("values.xml", "large");
		assertEquals("true false", eval("{small.selected} {large.selected}"));
		MOMLUIRadioButton large = find("large");
		find(large, RadioButton.class).performClick();
		assertEquals("false true", eval("{small.selected} {large.selected}"));
	}

	@Test
	public void sliderFollowsTheFingerAndRejectsValuesAboveMax() throws Exception {
		open("values.xml", "volume");
		MOMLUISeekBar volume = find("volume");
		MOMLUIBaseSeekBar bar = find(volume, MOMLUIBaseSeekBar.class);
		assertEquals("3", eval("{volume.progress}"));
		touch(bar, bar.getWidth() / 2f, 20, bar.getWidth() - 1f, 20, bar.getWidth() - 1f, 20);
		assertEquals(10, volume.getProgress());
		assertEquals("volume 10", eval("{status.text}"));
		volume.updateLayoutMOMLAttribute();
		assertEquals(10, volume.getProgress());

		volume.runAction("volume.progress = 4");
		volume.runAction("volume.progress = 11");
		assertEquals("4", eval("{volume.progress}"));
	}

	@Test
	public void progressBarKeepsItsValue() throws Exception {
		open("values.xml", "load");
		assertEquals("50 200", eval("{load.progress} {load.max}"));
		MOMLUIProgressBar load = find("load");
		load.runAction("load.progress = 150");
		assertEquals(150, find(load, MOMLUIBaseProgressBar.class).getProgress());
	}
}
