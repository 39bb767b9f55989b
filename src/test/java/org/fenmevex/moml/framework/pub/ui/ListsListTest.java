package org.fenmevex.moml.framework.pub.ui;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.junit.Test;

/**
 * LIST and LIST2 build one row per data source row from their child elements.
 */
public class ListsListTest extends ControlTest {

	@Test
	public void listShowsARowPerDataRowAndRebuildsThemForANewSource() throws Exception {
		open("../lists/list.xml", "list");
		final MOMLUIList list = find("list");
		idleUntil(() -> texts(list).size() == 3);
		assertEquals(Arrays.asList("apple", "banana", "cherry"), texts(list));

		list.setDataSource(new CallContext(list), "greens");
		idleUntil(() -> texts(list).size() == 2);
		assertEquals(Arrays.asList("kale", "leek"), texts(list));
		assertEquals(2, list.adapter.getCount());
	}

	@Test
	public void list2PicksTheFirstListLayoutWhoseConditionHoldsAndATapReportsItsRow() throws Exception {
		open("../lists/list2.xml", "menuList");
		final MOMLUIList2 list = find("menuList");
		idleUntil(() -> texts(list).size() == 5);
		assertEquals(Arrays.asList("Fruit", "- apple", "- pear", "Nuts", "- walnut"), texts(list));
		assertEquals(0, list.adapter.getItemViewType(3));
		assertEquals(1, list.adapter.getItemViewType(4));

		// scrolled in steps, the rows leaving the top are reused below; a tap reports its own row
		final MOMLUIList2 longList = find("longList");
		idleUntil(() -> longList.listView.getChildCount() > 0);
		for (int i = 0; i < 50 && longList.listView.getFirstVisiblePosition() < 7; i++) {
			longList.listView.scrollListBy(20);
		}
		longList.listView.getChildAt(0).performClick();
		assertEquals("i7", eval("{picked.text}"));
	}
}
