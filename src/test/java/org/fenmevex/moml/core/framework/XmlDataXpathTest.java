package org.fenmevex.moml.core.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.DownLoadNativeListener;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.datasource.DataSourceManager;
import org.fenmevex.moml.framework.pub.datasource.XpathManager;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Data sources and XPath (libjni-moml-libxml) as the Java side drives them: DATASOURCE items
 * loaded by a DataSourceManager on its worker thread, a control's dataSource rows, and the script
 * objects xpath and xmlProcessing.
 */
@RunWith(RobolectricTestRunner.class)
public class XmlDataXpathTest {
	/** Declared EUC-KR, but the text is already decoded. */
	private static final String NEWS = "<?xml version='1.0' encoding='EUC-KR'?>\n<rss>\n"
			+ " <item id='1'><title>One \uD55C</title><tag/><tag/></item>\n"
			+ " <item\n  id='2'><title>Two</title></item>\n</rss>";

	private MOMLContext context;
	private MOMLUIContainer root;
	private CallContext caller;

	@Before
	public void createContext() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MOMLView view = new MOMLView(activity);
		context = MOMLContextManager.getInstance().findMomlContext(view);
		root = view.getRootContainer();
		caller = new CallContext(root);
	}

	private String attr(String text) {
		return new ExpressionEvaluator(context, caller).evaluateAttr(text);
	}

	/** DATASOURCE id/src pairs, registered as the page loader does and loaded by the worker. */
	private DataSourceManager load(String... idAndSrc) throws InterruptedException {
		DataSourceManager manager = new DataSourceManager(context);
		manager.addDataSourceManager();
		for (int i = 0; i < idAndSrc.length; i += 2) {
			manager.addDataSourceItem(manager.managerId, idAndSrc[i], "embed:/", idAndSrc[i + 1]);
		}
		final DataSourceManager[] loaded = new DataSourceManager[1];
		manager.loadAllDataSource(root, new DownLoadNativeListener() {
			@Override
			public void downloadedDataSourcesNative(MOMLUIContainer container, DataSourceManager m) {
				container.setDataSourceManager(m);
				loaded[0] = m;
			}
		});
		for (int i = 0; i < 200 && loaded[0] == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		assertSame(manager, loaded[0]);
		return manager;
	}

	/** Binds the root control to a dataSource selection; returns its row count. */
	private int bind(String selection) {
		root.setDataSource(caller, selection);
		return DataSourceManager.getDataSourceNodeSize(context.getId(), root.getDataSourceId());
	}

	/** Makes a row current, as a list does before it evaluates that row. */
	private void select(int row) {
		new XpathManager().xpathSaveDataSource(context.getId(), root.getDataSourceId(), row);
	}

	/** The pending error's code and detail, cleared. */
	private String takeError() {
		if (context.getErrorManager().errors.isEmpty()) {
			return "";
		}
		ErrorInfo error = (ErrorInfo) context.getErrorManager().errors.remove(0);
		return error.getErrorCode() + " " + error.getErrorDetail();
	}

	@Test
	public void xpathCountsNodesAndReadsTheTextOfARow() throws Exception {
		DataSourceManager manager = load("news", NEWS);
		assertEquals(2, bind("news"));
		select(0);
		assertEquals("One \uD55C|2|1|<title>One \uD55C</title>",
				attr("{xpath.evaluate('title')}|{xpath.count('tag')}|{xpath.position()}|{xpath.xmlData('title')}"));
		select(1);
		assertEquals("2 2", attr("{xpath.evaluate('@id')} {xpath.position()}"));

		// the old page's manager goes before its controls: their rows stay readable
		manager.removeDataSourceManager(context.getId(), manager.managerId);
		assertEquals("Two", attr("{xpath.evaluate('title')}"));
	}

	@Test
	public void selectionsOfInlineXmlItemPathsAndNestedRows() throws Exception {
		load("news", NEWS);
		assertEquals(2, bind("news://item/title"));
		assertEquals(2, bind("<r><a/><b/>text</r>"));
		assertEquals(2, bind("document.news"));
		// a control inside the first row takes its rows from that row
		select(0);
		DataSourceManager.addDataSource(context, caller, "inner", "embed:/", "tag", null);
		assertEquals(2, DataSourceManager.getDataSourceNodeSize(context.getId(), "inner"));
		new XpathManager().xpathSaveDataSource(context.getId(), "inner", 1);
		assertEquals("1 2", attr("{xpath.evaluate('../@id')} {xpath.position()}"));
		DataSourceManager.removeDataSource(context.getId(), "inner");
		assertEquals("0", attr("{xpath.position()}"));
		assertEquals("", takeError());
	}

	@Test
	public void malformedDataAndBadXpathAreReportedAndGiveNothing() throws Exception {
		load("broken", "<?xml version='1.0'?><a><b></a>");
		String error = takeError();
		assertTrue(error, error.startsWith("xml.parse ") && error.contains("broken: line 1: Opening and ending tag mismatch"));
		assertEquals(0, bind("broken"));

		assertEquals(1, bind("<r><i><x/></i></r>"));
		select(0);
		assertEquals("|0", attr("{xpath.evaluate('missing')}|{xpath.count('missing')}"));
		assertEquals("", takeError());
		assertEquals("", attr("{xpath.evaluate('x[')}"));
		assertTrue(takeError().startsWith("xpath.notFound "));
	}

	@Test
	public void groupByOrderGroupsNodesInKeyOrder() {
		String xml = "<r><i k=\"2\">b</i><i k=\"10\">a</i><i>c</i><i k=\"2\">d</i></r>";
		String groups = attr("{xmlProcessing.groupByOrder('" + xml + "', 'i', 1, 'k')}");
		assertEquals("<GROUPS><GROUP value=\"\"><i>c</i></GROUP><GROUP value=\"2\"><i k=\"2\">b</i><i k=\"2\">d</i></GROUP>"
				+ "<GROUP value=\"10\"><i k=\"10\">a</i></GROUP></GROUPS>", groups);
		// the result feeds a control: one row per group
		assertEquals(3, bind(groups));
		select(1);
		assertEquals("2 2", attr("{xpath.evaluate('@value')} {xpath.count('i')}"));
	}
}
