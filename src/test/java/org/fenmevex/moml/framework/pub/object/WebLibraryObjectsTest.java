package org.fenmevex.moml.framework.pub.object;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.io.FileOutputStream;

import org.fenmevex.moml.core.framework.ExpressionEvaluator;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The script objects that rest on outside libraries: json.toXml (org.json's XML) and file.read
 * (httpcore's ByteArrayBuffer), called from script as a page does.
 */
@RunWith(RobolectricTestRunner.class)
public class WebLibraryObjectsTest {
	private Activity activity;
	private CallContext caller;

	@Before
	public void createContext() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		caller = new CallContext(new MOMLView(activity).getRootContainer());
	}

	@Test
	public void jsonToXmlWrapsTheObjectInData() {
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><DATA><name>Kim &amp; Lee</name><tag>a</tag><tag>b</tag></DATA>",
				ExpressionEvaluator.evaluate(caller, "json.toXml('{\"name\":\"Kim & Lee\",\"tag\":[\"a\",\"b\"]}')"));
	}

	@Test
	public void fileReadReturnsTheWholeFile() throws Exception {
		java.io.File text = new java.io.File(activity.getFilesDir(), "notes.txt");
		StringBuilder content = new StringBuilder();
		for (int i = 0; i < 300; i++) {
			content.append("line ").append(i).append(" \uc548\ub155\n");
		}
		FileOutputStream out = new FileOutputStream(text);
		out.write(content.toString().getBytes("UTF-8"));
		out.close();
		assertEquals(content.toString(), ExpressionEvaluator.evaluate(caller, "file.read('storage:" + text.getAbsolutePath() + "')"));
	}
}
