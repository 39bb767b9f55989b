package org.fenmevex.moml.framework.pub.objectapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.fenmevex.moml.core.framework.MethodCache;
import org.junit.Test;

/**
 * The script-API table decides which Java method a script call reaches: registered names map to
 * their Java names (inherited from the superclass's table), everything else gives null, which
 * sends the call to the attribute fallback. MethodCache then finds and caches the method.
 */
public class CoreDispatchTest {

	public static class BaseControl {
		public static ObjectApiInfo objApiInfo;

		public static ObjectApiInfo getObjectApiInfo() {
			if (objApiInfo == null) {
				objApiInfo = ObjectApiInfo.createObjectApiInfo("", "1.0.0", "1.0.0", "", BaseControl.class.getSuperclass());
				objApiInfo.registerMethod("close", "momlClose", 0, "1.0.0", "1.0.0", "");
				objApiInfo.registerProperty("visible", "MomlVisibility", "1.0.0", "1.0.0", "");
			}
			return objApiInfo;
		}

		public void momlClose() {
		}
	}

	public static class Picker extends BaseControl {
		public static ObjectApiInfo objApiInfo;

		public static ObjectApiInfo getObjectApiInfo() {
			if (objApiInfo == null) {
				objApiInfo = ObjectApiInfo.createObjectApiInfo("PICKER", "1.1.0.dev", "1.0.0", "", Picker.class.getSuperclass());
				objApiInfo.registerMethod("setDate", "setDatePicker", 3, "1.0.0", "1.0.0", "");
				objApiInfo.registerMethod("format", null, -1, "1.0.0", "1.0.0", null);
				objApiInfo.registerMethod("width", "getMOMLWidth", true, 0, "1.0.0", "1.0.0", "");
				objApiInfo.registerProperty("ampm", "AmPm", "1.0.0", "1.0.0", "");
			}
			return objApiInfo;
		}

		public void setDatePicker(int y, int m, int d) {
		}
	}

	@Test
	public void registeredNamesReachTheirJavaMethodsAndOthersNone() {
		ObjectApiInfo info = Picker.getObjectApiInfo();
		assertEquals("setDatePicker", info.getInternalFuncName("setDate", 3));
		assertEquals("getMOMLWidth", info.getInternalFuncName("width", 0));
		assertEquals("format", info.getInternalFuncName("format", 5));
		// properties: read as p(), written as setP(v)
		assertEquals("getAmPm", info.getInternalFuncName("ampm", 0));
		assertEquals("setAmPm", info.getInternalFuncName("setAmpm", 1));
		// inherited from the superclass's table
		assertEquals("momlClose", info.getInternalFuncName("close", 0));
		assertEquals("setMomlVisibility", info.getInternalFuncName("setVisible", 1));
		// unregistered names and counts give null (attribute fallback)
		assertNull(info.getInternalFuncName("setDate", 0));
		assertNull(info.getInternalFuncName("close", 1));
		assertNull(info.getInternalFuncName("title", 0));
		assertNull(BaseControl.getObjectApiInfo().getInternalFuncName("setDate", 3));

		List names = new ArrayList();
		for (Object api : info.getAllObjectApis()) {
			names.add(((ObjectApi) api).getName());
		}
		assertTrue(names.contains("setDate") && names.contains("close") && names.contains("visible"));
	}

	@Test
	public void methodsAreFoundByTableAndCached() throws Exception {
		Method apiInfo = ObjectApiInfo.getObjectApiInfoMethod(Picker.class);
		assertSame(Picker.getObjectApiInfo(), apiInfo.invoke(null));

		Method close = MethodCache.getMethod(Picker.class, null, "momlClose", new Class[0]);
		assertEquals(BaseControl.class, close.getDeclaringClass());
		assertSame(close, MethodCache.getMethod(Picker.class, null, "momlClose", new Class[0]));
		// the search stops after stopClass
		assertNull(MethodCache.getMethod(Picker.class, Picker.class, "momlClose", new Class[0]));
		assertNull(MethodCache.getMethod(Picker.class, null, "setDatePicker", new Class[] {String.class}));

		assertNull(MethodCache.getCachedMethod(Picker.class, "setDate", 0));
		MethodCache.putCachedMethod(Picker.class, "setDate", 0, null);
		assertSame(MethodCache.notExistsMethod(), MethodCache.getCachedMethod(Picker.class, "setDate", 0));
		MethodCache.putCachedMethod(Picker.class, "close", 0, close);
		assertSame(close, MethodCache.getCachedMethod(Picker.class, "close", 0));
	}
}
