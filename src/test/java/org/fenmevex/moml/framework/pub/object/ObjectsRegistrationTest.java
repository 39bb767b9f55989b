package org.fenmevex.moml.framework.pub.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.HashSet;

import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.object.http.Http;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObjectsRegistrationTest {
	private static final String[] DEVICES = { "accelerometer", "battery", "screen", "gsmUmts", "light", "proximity", "usb",
			"bluetooth", "compass", "cpu", "gps", "os", "wifi", "apk", "vibrator", "contact", "beep", "networkStatus", "network" };

	@Test
	public void objectsAreFoundUnderTheirScriptNames() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MOMLView view = new MOMLView(activity);
		MOMLObjectManager objects = MOMLContextManager.getInstance().findMomlContext(view).getObjectManager();

		assertEquals(2020, ((Number) view.findBaseObject("date").functionCall("getYear", "2020/05/06 07:08:09")).intValue());
		assertTrue(objects.findObject("contact") instanceof MOMLContact);
		assertTrue(objects.findObject("http") instanceof Http);
		assertSame(objects.findObject("db"), objects.findObject("db.result"));
		assertNull(objects.findObject("unknown"));

		HashSet<Object> devices = new HashSet<Object>();
		for (String device : DEVICES) {
			devices.add(objects.findObject("device." + device));
		}
		devices.remove(null);
		assertEquals(DEVICES.length, devices.size());
	}
}
