package org.fenmevex.moml.framework.pub.object;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QaObjSaveVariableTest extends ObjectsAppTest {
	private static final String COUNT = "saveVariable.count = saveVariable.count + 1; userVariable.seen = '' + saveVariable.count";

	@Test
	public void keepsItsValuesAcrossARestart() throws Exception {
		MOMLContext context = startApp("", "", COUNT);
		assertEquals("1", context.getObjectManager().userVariable.getValue("", "seen", null)[2]);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// A new process reads the stored file again.
		Field loaded = MOMLSaveVariable.class.getDeclaredField("dataMaps");
		loaded.setAccessible(true);
		((Map) loaded.get(null)).clear();
		context = startApp("", "", COUNT);
		assertEquals("2", context.getObjectManager().userVariable.getValue("", "seen", null)[2]);
	}
}
