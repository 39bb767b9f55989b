package org.fenmevex.moml.framework.pub.object;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.fenmevex.ageteApiDemo.AgeteApiDemoActivity;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the tests that start the launcher on an app written to files: its page defines the
 * given functions and runs the given script once it is drawn. Scripts report back through user
 * variables.
 */
public abstract class ObjectsAppTest {
	protected static File appDir() {
		File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "testapp");
		dir.mkdirs();
		return dir;
	}

	protected static void write(File file, String text) throws java.io.IOException {
		OutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	/**
	 * appItems go into the APPLICATION element; returns the context once the page has run script.
	 */
	protected static MOMLContext startApp(String appItems, String functions, String script) throws Exception {
		write(new File(appDir(), "app.xml"), "<?xml version=\"1.0\" encoding=\"utf-8\"?><MOML><APPLICATION><NAME name=\"testApp\" appFolder=\"testApp\"/>"
				+ appItems + "<START url=\"main.xml\"/><THEME default=\"android\"/></APPLICATION></MOML>");
		write(new File(appDir(), "main.xml"), "<?xml version=\"1.0\" encoding=\"utf-8\"?><MOML><FUNCTIONLIST>" + functions + "</FUNCTIONLIST>"
				+ "<UILAYOUT portrait=\"320,480\"><LABEL id=\"out\" layout=\"0,0,320,60\"/></UILAYOUT>"
				+ "<CMD cmd=\"" + script + "\"/><CMD cmd=\"userVariable.started = 1\"/></MOML>");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgeteApiDemoActivity.class)
				.putExtra("app", "storage:" + new File(appDir(), "app.xml").getAbsolutePath());
		AgeteApiDemoActivity activity = Robolectric.buildActivity(AgeteApiDemoActivity.class, intent).setup().get();
		MOMLView view = (MOMLView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		MOMLContext context = MOMLContextManager.getInstance().findMomlContext(view);
		if (awaitVariable(context, "started", 0) == null) throw new AssertionError("the app did not start");
		return context;
	}

	/** The user variable's value as text ("null" when it has none). */
	protected static String value(MOMLContext context, String name) {
		return "" + context.getObjectManager().userVariable.getValue("", name, null)[2];
	}

	/** Starts the app on the page script and returns what it left in userVariable.r. */
	protected static String run(String script) throws Exception {
		return value(startApp("", "", script), "r");
	}

	/**
	 * Runs the main looper, giving the app's threads real time, until the user variable holds at
	 * least count entries ending in ']' (any value for 0). Returns the value, or null.
	 */
	protected static String awaitVariable(MOMLContext context, String name, int count) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Object value = context.getObjectManager().userVariable.getValue("", name, null)[2];
			if (value != null && value.toString().split("\\]", -1).length > count) return value.toString();
			Thread.sleep(20);
		}
		return null;
	}
}
