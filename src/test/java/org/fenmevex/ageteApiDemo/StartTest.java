package org.fenmevex.ageteApiDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.TextView;

import java.io.File;

import org.fenmevex.moml.framework.pub.ui.ControlTest;
import org.fenmevex.moml.framework.pub.ui.MOMLUIButton;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, navigation and back, a rotation, and the quit dialog, through the launcher Activity.
 */
public class StartTest extends ControlTest {

	@Test
	public void launcherShowsTheStartPage() throws Exception {
		activity = Robolectric.buildActivity(AgeteApiDemoActivity.class).setup().get();
		idleUntil(() -> screenTexts().contains("ageteApiDemo"));
		assertEquals("[ageteApiDemo]", screenTexts().toString());
	}

	@Test
	public void theStartLeavesTheSharedTempFolderAlone() throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "temp/other.txt");
		file.getParentFile().mkdirs();
		assertTrue(file.createNewFile());
		activity = Robolectric.buildActivity(AgeteApiDemoActivity.class).setup().get();
		idleUntil(() -> screenTexts().contains("ageteApiDemo"));
		assertTrue(file.exists());
	}

	@Test
	public void anIosThemedAppStartsWithNoErrorDialog() throws Exception {
		theme = "ios";
		open("../start/first.xml", "firstText");
		idle();
		assertTrue(screenTexts().contains("First page"));
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void pagesLoadIntoTargetsAndTheBackKeyReturnsThenAsksToQuit() throws Exception {
		open("../start/nav.xml", "nav");
		idleUntil(() -> screenTexts().contains("First page"));

		assertTrue(((MOMLUIButton) find("load")).getCtrlView().performClick());
		idleUntil(() -> screenTexts().contains("Loaded page"));
		assertTrue(screenTexts().contains("Loaded page"));

		// a rotation runs each page's UILAYOUT onOrientationChanged, on the page's container
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		idleUntil(() -> screenTexts().contains("Loaded, turned"));
		assertTrue(screenTexts().contains("Loaded, turned"));
		assertTrue(screenTexts().contains("Turned"));

		assertTrue(((MOMLUIButton) find("next")).getCtrlView().performClick());
		idleUntil(() -> screenTexts().contains("Second page"));
		assertFalse(screenTexts().contains("First page"));

		pressBack();
		idleUntil(() -> screenTexts().contains("First page"));
		assertFalse(screenTexts().contains("Second page"));
		assertEquals(null, ShadowDialog.getLatestDialog());

		// no history left: the quit dialog, and its answer ends the Activity
		pressBack();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Do you want to quit?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		assertFalse(activity.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aContainerWithNestedContainersFiresNoUnloadOnItsFirstLoad() throws Exception {
		open("../start/unload.xml", "note");
		idleUntil(() -> screenTexts().contains("Loaded page"));
		assertEquals("[Kept, Loaded page]", screenTexts().toString());
	}

	private void pressBack() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
