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
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Opens a test page (src/test/resources/lists/) as the start page of the launcher Activity and
 * gives the tests the views it builds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ListsPageBaseTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	protected AgeteApiDemoActivity activity;

	protected void open(String page) throws Exception {
		String pagePath = new File(getClass().getResource("/lists/" + page).toURI()).getAbsolutePath();
		File app = folder.newFile("app.xml");
		FileOutputStream out = new FileOutputStream(app);
		out.write(("<MOML><APPLICATION><NAME name=\"lists\" appFolder=\"lists\"/><START url=\"storage:" + pagePath
				+ "\"/><THEME default=\"android\"/></APPLICATION></MOML>").getBytes("UTF-8"));
		out.close();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgeteApiDemoActivity.class);
		intent.putExtra("app", "storage:" + app.getAbsolutePath());
		activity = Robolectric.buildActivity(AgeteApiDemoActivity.class, intent).setup().get();
	}

	/** Runs the main looper until the condition holds, or for at most 10 s of looper time. */
	protected static void idleUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	protected <T extends View> T find(Class<T> type) {
		return find(activity.getWindow().getDecorView(), type);
	}

	protected static <T extends View> T find(View v, Class<T> type) {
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

	/** The texts of the visible text views under v, in drawing order. */
	protected static List<String> texts(View v) {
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

	protected List<String> screenTexts() {
		return texts(activity.getWindow().getDecorView());
	}

	/** A finger moving along x at height y over the view: down at the first x, up at the last. */
	protected static void drag(View v, float y, float... xs) {
		long t = 0;
		for (int i = 0; i < xs.length; i++) {
			int action = (i == 0) ? MotionEvent.ACTION_DOWN : (i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE);
			MotionEvent ev = MotionEvent.obtain(0, t, action, xs[i], y, 0);
			v.dispatchTouchEvent(ev);
			ev.recycle();
			t += 16;
		}
	}
}
