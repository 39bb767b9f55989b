package org.fenmevex.moml.framework.pub.object;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.core.MOMLObject;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObjectsDbTest {
	private MOMLObject db;
	private MOMLDBObject dbObject;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MOMLView view = new MOMLView(activity);
		db = view.findBaseObject("db.result");
		dbObject = (MOMLDBObject) MOMLContextManager.getInstance().findMomlContext(view).getObjectManager().findObject("db");
	}

	private int number(Object value) {
		return ((Number) value).intValue();
	}

	@Test
	public void execRunsScriptSqlAndKeepsTheQueryRows() {
		db.functionCall("exec", "CREATE TABLE people(name TEXT, age INTEGER)");
		db.functionCall("exec", "INSERT INTO people VALUES ('kim', 30)");
		db.functionCall("exec", "INSERT INTO people VALUES ('lee', 25)");
		db.functionCall("exec", "SELECT name, age FROM people ORDER BY age");

		assertEquals(2, number(db.functionCall("rowCount")));
		assertEquals(2, number(db.functionCall("columnCount")));
		assertEquals("lee", db.functionCall("getData", 0.0, "name"));
		assertEquals("30", db.functionCall("data", 1.0, 1.0));
		assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?><DATA><ROW name=\"lee\" age=\"25\" /><ROW name=\"kim\" age=\"30\" /></DATA>",
				db.functionCall("getXmlData"));

		db.functionCall("exec", "DELETE FROM people");
		assertEquals(0, number(db.functionCall("rowCount")));
	}

	@Test
	public void tableCallsBuildTheirSqlFromTokenLists() {
		dbObject.create("people", new String[] { "id|INTEGER|PK", "name|TEXT|NOT NULL" });
		dbObject.insert("people", "id|name", "1|'O''Brien'");
		dbObject.insert("people", "id|name", "2|'kim'");
		dbObject.insert("people", "id|name", "3|'lee'");

		// The where value is quoted, its quote doubled.
		dbObject.select("people", "id|name", "name=O'Brien", null, null);
		assertEquals(1, dbObject.getRowCount());
		assertEquals("1", dbObject.getDataByName(0, "id"));

		dbObject.update("people", "name", "'park'", "id=2");
		dbObject.delete("people", "id=1");
		dbObject.select("people", "name", null, "id|DESC", "1");
		assertEquals(1, dbObject.getRowCount());
		assertEquals("lee", dbObject.getDataByValue(0, 0));
		dbObject.select("people", "name", "id=2", null, null);
		assertEquals("park", dbObject.getDataByName(0, "name"));
	}
}
