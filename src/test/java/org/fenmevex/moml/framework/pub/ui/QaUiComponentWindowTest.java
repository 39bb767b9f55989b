package org.fenmevex.moml.framework.pub.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.fenmevex.moml.core.framework.ElementRegistry;
import org.fenmevex.moml.framework.pub.core.MOMLObject;
import org.fenmevex.moml.framework.pub.object.MOMLComponent;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.junit.Test;

/**
 * An element that a host registers as a UI component (GAUGE on qaui/component.xml) is shown in a
 * component window: scripts call the component, and its events run the page's handlers.
 */
public class QaUiComponentWindowTest extends ControlTest {

	/**
	 * A host's component: shows its level, takes setLevel and reports onChange to its window; the
	 * level is kept on the window as a number through the host API.
	 */
	public static class Gauge implements MOMLUIComponent {
		private MOMLComponent base;
		private TextView view;
		private MOMLObject object;

		public void initBase(Context context, MOMLComponent base, Object data, MOMLObject object) {
			this.base = base;
			this.object = object;
		}

		public View createView(Context context) {
			view = new TextView(context);
			view.setText("gauge");
			return view;
		}

		public ObjectApiInfo getObjectApiInfo() {
			ObjectApiInfo info = ObjectApiInfo.createObjectApiInfo("GAUGE", "1.0", "1.0", "", null);
			info.registerMethod("setLevel", null, 1, "1.0", "1.0", "");
			info.registerMethod("level", null, 0, "1.0", "1.0", "");
			return info;
		}

		public String callFunction(String name, ArrayList args) {
			if (name.equals("setLevel")) {
				object.setPropertyFloat("level", Double.parseDouble(String.valueOf(args.get(0))));
				view.setText("level " + object.getPropertyFloat("level"));
				onEvent("onChange");
			}
			return (String) object.getProperty("level");
		}

		public boolean onEvent(String event) {
			return ((MOMLUIComponent) base).onEvent(event);
		}

		public MOMLComponent getBase() {
			return base;
		}

		public Context getContext() {
			return null;
		}

		public void onInitialUpdate() {
		}

		public void layout(int l, int t, int w, int h) {
		}
	}

	@Test
	public void registeredComponentShowsItsViewAndAnswersScripts() throws Exception {
		ElementRegistry.getInstance().registerComponent(Gauge.class.getName(), "GAUGE", "WINDOW", null);
		open("../qaui/component.xml", "gauge");
		MOMLUIComponentWindow gauge = find("gauge");
		assertTrue(screenTexts().contains("gauge"));

		gauge.runAction("gauge.setLevel(1.5)");
		assertTrue(screenTexts().contains("level 1.5"));
		assertEquals("level 1.5", eval("{status.text}"));
	}
}
