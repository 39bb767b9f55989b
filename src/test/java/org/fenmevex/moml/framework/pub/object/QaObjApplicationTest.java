package org.fenmevex.moml.framework.pub.object;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import java.io.File;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.ui.ControlTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The application object: its values, runScript and terminate, and loadTheme.
 */
@RunWith(RobolectricTestRunner.class)
public class QaObjApplicationTest extends ObjectsAppTest {
	@Test
	public void answersRunsScriptAndTerminates() throws Exception {
		MOMLContext context = startApp("", "", "userVariable.r = application.name + '|' + application.versionName + '|' + application.runScript('1 + 2');"
				+ " application.terminate()");
		assertEquals("testApp|1.0|3", context.getObjectManager().userVariable.getValue("", "r", null)[2]);
		assertEquals(true, MOMLContextManager.getInstance().getActivity(context.getMomlView()).isFinishing());
	}

	@Test
	public void loadThemeReloadsTheAppWithTheTheme() throws Exception {
		write(new File(appDir(), "red.xml"), "<MOML><THEME element=\"LABEL\" textColor=\"#ff0000\"/></MOML>");
		MOMLContext context = startApp("", "<FUNCTION id=\"themeOnce\"><CMD condition=\"{application.themeSrc == ''}\" cmd=\"application.loadTheme('red.xml')\"/></FUNCTION>",
				"userVariable.colors = userVariable.colors + '[' + out.textColor + ']'; function.themeOnce()");
		assertEquals("[#000000][#ff0000]", awaitVariable(context, "colors", 2));
		TextView text = ControlTest.find(context.getMomlViewInternal().getRootContainer().findUIViewById("out", true), TextView.class);
		assertEquals(0xffff0000, text.getCurrentTextColor());
	}
}
