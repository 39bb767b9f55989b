package org.fenmevex.moml.framework.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import org.fenmevex.moml.core.framework.AttributeType;
import org.fenmevex.moml.core.framework.AttributeValidator;
import org.fenmevex.moml.core.framework.UrlScheme;
import org.fenmevex.moml.core.framework.ValueSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The path, value and option rules that pages, resources and controls read through MOMLMisc and
 * AttributeValidator.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreMiscTest {

	@Test
	public void pathsResolveTheWayPagesAndResourcesUseThem() {
		// page-relative paths against the page's directory, "../" folded
		assertEquals("embed:/app/img/a.png", MOMLMisc.resolveUrl("embed:/app/", "img/a.png"));
		assertEquals("embed:/app/img/a.png", MOMLMisc.resolveUrl("embed:/app/ui/", "./../img/a.png"));
		// schemes, BASE-relative paths and inline XML stay as they are
		assertEquals("http://h/x.png", MOMLMisc.resolveUrl("embed:/app/", "http://h/x.png"));
		assertEquals("/img/x.png", MOMLMisc.resolveUrl("embed:/app/", "/img/x.png"));
		assertEquals("<?xml version='1.0'?><A/>", MOMLMisc.resolveUrl("embed:/app/", "<?xml version='1.0'?><A/>"));
		// the application's content path with no scheme becomes embedded (MOMLApplication)
		assertEquals("embed:/app.xml", MOMLMisc.resolveUrl("embed:", "/app.xml"));
		assertEquals("embed:/app.xml", MOMLMisc.resolveUrl("embed:/", "app.xml"));
		assertTrue(MOMLMisc.isPathOfType(UrlScheme.NONE, "/app.xml"));
		assertFalse(MOMLMisc.isPathOfType(UrlScheme.NONE, "storage:app.xml"));
		assertTrue(MOMLMisc.isPathOfType(UrlScheme.BASEURL, "/a"));
		assertFalse(MOMLMisc.isPathOfType(UrlScheme.HTTP, "https://h/"));
		assertTrue(MOMLMisc.isPathOfType(UrlScheme.HTTPS, "https://h/"));

		// the default BASE url is the parent of the content path; BASE-relative paths join it
		String base = MOMLMisc.getParentPath("http://h/app/info.xml");
		assertEquals("http://h/app/", base);
		assertEquals("http://h/app/img/a.png", MOMLMisc.joinPath(base, "/img/a.png"));
		assertEquals("http://h/app/img/a.png", MOMLMisc.joinPath("http://h/app", "img/a.png"));
		assertEquals("http://h/img/a.png", MOMLMisc.normalizePath("http://h/app/../img/./a.png"));
		assertEquals("embed:/a/", MOMLMisc.getDirectoryOf("embed:/a/b.xml"));
		assertEquals("embed:/a/", MOMLMisc.getDirectoryOf("embed:/a/"));
		assertEquals("storage:/d/", MOMLMisc.getParentPath("storage:/d/e/"));

		// file name parts (file object, video assets)
		assertEquals("a.b.txt", MOMLMisc.getFileName("storage:/d/a.b.txt"));
		assertEquals("a.b", MOMLMisc.getFileNameWithoutExtension("storage:/d/a.b.txt"));
		assertEquals("txt", MOMLMisc.getFileExtension("storage:/d/a.b.txt"));
		assertEquals("", MOMLMisc.getFileExtension("dir.x/noext"));
		assertEquals("", MOMLMisc.getFileExtension(null));
		assertEquals("video", MOMLMisc.getDirectory("video/a.mp4"));
		assertEquals("", MOMLMisc.getDirectory("a.mp4"));

		// cache file names: stable, distinct, flat
		String name = MOMLMisc.encodeForFileName("http://h/a/b.png?x=1");
		assertEquals(name, MOMLMisc.encodeForFileName("http://h/a/b.png?x=1"));
		assertNotEquals(name, MOMLMisc.encodeForFileName("http://h/a_b.png?x=1"));
		assertFalse(name.contains("/"));
	}

	@Test
	public void valuesAndOptionsParseLeniently() {
		assertEquals(3, MOMLMisc.parseInt("3.0"));
		assertEquals(7, MOMLMisc.parseInt(" 7 "));
		assertEquals(0, MOMLMisc.parseInt(null));
		assertEquals(0, MOMLMisc.parseInt("x"));
		assertEquals(2.5f, MOMLMisc.toFloat(" 2.5 "), 0f);
		assertEquals(0f, MOMLMisc.parseFloat("auto"), 0f);
		assertEquals(12.5, MOMLMisc.parseLeadingDouble(" 12.5kg"), 0);
		assertEquals(-300, MOMLMisc.parseLeadingDouble("-3e2px"), 0);
		assertEquals(0, MOMLMisc.parseLeadingDouble("abc"), 0);
		assertTrue(MOMLMisc.parseBoolean("1", false));
		assertFalse(MOMLMisc.parseBoolean("FALSE", true));
		assertTrue(MOMLMisc.parseBoolean("", true));
		assertFalse(MOMLMisc.parseBoolean("yes", false));
		assertTrue(MOMLMisc.isTrue("True"));

		assertTrue(MOMLMisc.hasBooleanTrueParam("relative:center|vCenter", "center"));
		assertTrue(MOMLMisc.hasBooleanTrueParam("autoPlay|loop=true", "loop"));
		assertFalse(MOMLMisc.hasBooleanTrueParam("loop=false", "loop"));
		assertFalse(MOMLMisc.hasBooleanTrueParam("autoPlayer", "autoPlay"));
		assertFalse(MOMLMisc.hasBooleanTrueParam(null, "loop"));
		assertTrue(MOMLMisc.hasToken("#FF0000|#0000FF|lr", "lr"));
		assertFalse(MOMLMisc.hasToken("#FF0000|#0000FF|ltrb", "lr"));
		assertEquals("320", MOMLMisc.getParamValue("90duration=320", "duration", "0"));
		assertEquals("circle", MOMLMisc.getParamValue("shape=circle|fill", "shape", null));
		assertEquals("0", MOMLMisc.getParamValue("fade", "duration", "0"));
		assertArrayEquals(new String[] {"a.js", "b.js"}, MOMLMisc.splitList("a.js| b.js |"));
		assertEquals(0, MOMLMisc.splitList(null).length);
		assertEquals("it\\'s\\\\\\r\\n", MOMLMisc.escapeJsString("it's\\\r\n"));
		assertEquals("", MOMLMisc.escapeJsString(null));

		assertArrayEquals(new byte[] {1, 2, 3, 4}, MOMLMisc.intToBytes(0x01020304));
		assertEquals(-123456, MOMLMisc.bytesToInt(MOMLMisc.intToBytes(-123456)));
		assertTrue(MOMLMisc.equalsNullSafe(null, null));
		assertFalse(MOMLMisc.equalsNullSafe(null, "a"));
		assertTrue(MOMLMisc.equalsIgnoreCaseNullSafe("Video/MP4", "video/mp4"));
	}

	@Test
	public void attributeValuesAreClassified() {
		assertTrue(AttributeValidator.isValid(AttributeType.COLOR, "#80ff0000"));
		assertTrue(AttributeValidator.isValid(AttributeType.COLOR, "red"));
		assertFalse(AttributeValidator.validate(AttributeType.COLOR, "#12"));
		assertFalse(AttributeValidator.isValid(AttributeType.COLOR, null));
		assertFalse(AttributeValidator.isType(AttributeType.COLOR, "embed:/a.png"));
		assertTrue(AttributeValidator.isType(AttributeType.COLOR, "#fff"));
		assertTrue(AttributeValidator.isValid(AttributeType.SIZE, "12mm"));
		assertFalse(AttributeValidator.isValid(AttributeType.SIZE, "big"));
		assertTrue(AttributeValidator.isNumber(" -10.5px "));
		assertFalse(AttributeValidator.isPlainNumber("50+btn.width"));
		assertTrue(AttributeValidator.isReference("btn.width"));
		assertFalse(AttributeValidator.isReference("btn.middle"));
	}

	@Test
	public void viewsAndWorkerThreads() {
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		View child = new View(RuntimeEnvironment.getApplication());
		parent.addView(child);
		assertTrue(MOMLMisc.isViewVisible(child));
		parent.setVisibility(View.INVISIBLE);
		assertFalse(MOMLMisc.isViewVisible(child));
		assertFalse(MOMLMisc.isViewVisible(null));

		final Thread caller = Thread.currentThread();
		assertEquals(Boolean.TRUE, MOMLMisc.runOnNewThreadAndWait(new ValueSupplier() {
			public Object call() {
				return Thread.currentThread() != caller;
			}
		}));
		assertNull(MOMLMisc.runOnNewThreadAndWait(new ValueSupplier() {
			public Object call() {
				throw new IllegalStateException("network down");
			}
		}));
	}
}
