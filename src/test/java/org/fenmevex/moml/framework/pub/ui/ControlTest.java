package org.fenmevex.moml.framework.pub.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.fenmevex.ageteApiDemo.AgeteApiDemoActivity;
import org.fenmevex.moml.core.framework.ExpressionEvaluator;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Opens a page of src/test/resources/controls/ as the start page of the launcher Activity, as a
 * new user's app would, and finds its controls by id.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ControlTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	protected AgeteApiDemoActivity activity;
	protected ActivityController<AgeteApiDemoActivity> controller;
	/** More APPLICATION items for the app info that open writes, e.g. a DATAPATH. */
	protected String appItems = "";
	/** The THEME default that open writes. */
	protected String theme = "android";
	private String openedId;

	/** Opens the page and waits until the control with that id is built and updated. */
	protected void open(String page, final String id) throws Exception {
		open(new File(getClass().getResource("/controls/" + page).toURI()), id);
	}

	/** The same for a page file anywhere. */
	protected void open(File page, final String id) throws Exception {
		String pagePath = page.getAbsolutePath();
		File app = folder.newFile("app.xml");
		FileOutputStream out = new FileOutputStream(app);
		out.write(("<MOML><APPLICATION><NAME name=\"controls\" appFolder=\"controls\"/><START url=\"storage:" + pagePath
				+ "\"/><THEME default=\"" + theme + "\"/>" + appItems + "</APPLICATION></MOML>").getBytes("UTF-8"));
		out.close();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgeteApiDemoActivity.class);
		intent.putExtra("app", "storage:" + app.getAbsolutePath());
		controller = Robolectric.buildActivity(AgeteApiDemoActivity.class, intent).setup();
		activity = controller.get();
		openedId = id;
		idleUntil(() -> find(id) != null && find(id).isInitialUpdated());
	}

	/**
	 * Runs the main looper until the condition holds, for at most 10 s; pages and images load on
	 * other threads, so real time passes too.
	 */
	protected static void idleUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** The control with that id, or null. */
	@SuppressWarnings("unchecked")
	protected <T extends MOMLUIFrameLayout> T find(String id) {
		return (T) find(activity.getWindow().getDecorView(), id);
	}

	private static MOMLUIFrameLayout find(View v, String id) {
		if (v instanceof MOMLUIFrameLayout && id.equals(((MOMLUIFrameLayout) v).id)) {
			return (MOMLUIFrameLayout) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				MOMLUIFrameLayout found = find(((ViewGroup) v).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The first view of that type under v, or null. */
	public static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Evaluates {…} text as an attribute of the control that open waited for. */
	protected String eval(String text) {
		MOMLUIFrameLayout caller = find(openedId);
		return new ExpressionEvaluator(caller.getMomlContext(), new CallContext(caller)).evaluateAttr(text);
	}

	/** The texts of the visible text views on the screen, in drawing order. */
	protected List<String> screenTexts() {
		return texts(activity.getWindow().getDecorView());
	}

	/** The non-empty texts of the visible text views under v, in drawing order. */
	public static List<String> texts(View v) {
		List<String> texts = new ArrayList<String>();
		collectTexts(v, texts);
		return texts;
	}

	private static void collectTexts(View v, List<String> texts) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectTexts(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}

	/** A finger going down at the first point, through the others, and up at the last. */
	protected static void touch(View v, float... xys) {
		long t = 0;
		for (int i = 0; i < xys.length; i += 2) {
			int action = (i == 0) ? MotionEvent.ACTION_DOWN : (i == xys.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE);
			MotionEvent ev = MotionEvent.obtain(0, t, action, xys[i], xys[i + 1], 0);
			v.dispatchTouchEvent(ev);
			ev.recycle();
			t += 16;
		}
	}
}
