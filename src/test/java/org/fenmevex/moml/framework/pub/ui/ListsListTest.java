package org.fenmevex.moml.framework.pub.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.junit.Test;

/**
 * LIST and LIST2 build one row per data source row from their child elements.
 */
public class ListsListTest extends ControlTest {

	/** The non-empty texts of the text views under v, in order. */
	static List<String> texts(View v) {
		List<String> texts = new ArrayList<String>();
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return texts;
	}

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
	public void list2PicksTheFirstListLayoutWhoseConditionHolds() throws Exception {
		open("../lists/list2.xml", "menuList");
		final MOMLUIList2 list = find("menuList");
		idleUntil(() -> texts(list).size() == 5);
		assertEquals(Arrays.asList("Fruit", "- apple", "- pear", "Nuts", "- walnut"), texts(list));
		assertEquals(0, list.adapter.getItemViewType(3));
		assertEquals(1, list.adapter.getItemViewType(4));
	}
}
