package org.fenmevex.moml.framework.pub.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The file object on the app's storage folder, from a page script.
 */
@RunWith(RobolectricTestRunner.class)
public class QaObjFileTest extends ObjectsAppTest {
	@Test
	public void writesReadsAndRemoves() throws Exception {
		MOMLContext context = startApp("", "", "file.write('storage:qa/a.txt', 'abc'); file.create('storage:qa/b.txt');"
				+ " userVariable.r = file.read('storage:qa/a.txt') + '|' + file.remove('storage:qa/b.txt') + '|' + file.remove('storage:qa/b.txt')"
				+ " + '|' + file.fileName('x/y/z.txt') + '|' + file.extName('x/y/z.txt') + '|' + file.makePath('a/', '/b', 'txt')");
		assertEquals("abc|1|0|z|txt|a/b.txt", value(context, "r"));
		assertTrue(new java.io.File(context.getResFileManager().convertStoragePathToAbolutePath("storage:qa/a.txt")).isFile());
	}

	@Test
	public void dirListsAStorageFolder() throws Exception {
		MOMLContext context = startApp("", "", "file.write('storage:qa/a.txt', 'a'); file.write('storage:qa/s/b.xml', 'b'); file.write('storage:qa/c.png', 'c');"
				+ " userVariable.r = file.dir('storage:qa/', 'txt|xml', 'recursive')");
		String list = value(context, "r");
		String dir = context.getResFileManager().convertStoragePathToAbolutePath("storage:qa/");
		assertEquals(2, list.split("<FILE ").length - 1);
		assertTrue(list, list.contains("path=\"storage:/" + dir + "a.txt\"") && list.contains("path=\"storage:/" + dir + "s/b.xml\""));
	}
}
