package org.fenmevex.moml.framework.pub.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.fenmevex.moml.framework.ui.TwoDScrollView;
import org.junit.Test;

/**
 * NAVIGATIONCONTAINER and a WINDOW scrolling both ways, on controls/windows.xml and groups.xml.
 */
public class ControlWindowTest extends ControlTest {

	@Test
	public void navigationGoesToAnItemAndBack() throws Exception {
		open("windows.xml", "nav");
		final MOMLUINavigationWindow nav = find("nav");
		idleUntil(() -> screenTexts().contains("Home page"));
		assertEquals("home", eval("{nav.currentPath}"));

		nav.runAction("action:go('nav','detail')");
		idleUntil(() -> screenTexts().contains("Detail page"));
		assertTrue(screenTexts().contains("Detail page"));
		assertFalse(screenTexts().contains("Home page"));
		// a move with no effect finishes too
		assertEquals("at detail", eval("{far.text}"));

		nav.runAction("action:back('nav')");
		idleUntil(() -> screenTexts().contains("Home page"));
		assertTrue(screenTexts().contains("Home page"));
		assertFalse(screenTexts().contains("Detail page"));
		// the first item has no item above it
		assertFalse(nav.back(null));
	}

	@Test
	public void navigationStartingOnAGroupWithNoItemsOpens() throws Exception {
		open("groups.xml", "bare");
		assertEquals("empty", eval("{bare.currentPath}"));
		assertTrue(screenTexts().contains("Below"));
	}

	@Test
	public void windowScrollsBothWaysWithinItsContent() throws Exception {
		open("windows.xml", "scroller");
		MOMLUIScrollView scroller = find("scroller");
		TwoDScrollView view = find(scroller, TwoDScrollView.class);
		touch(view, 100, 80, 70, 60, 40, 20, 40, 20);
		assertEquals(60, view.getScrollX());
		assertEquals(60, view.getScrollY());

		scroller.runAction("scroller.scrollTo(1000, 1000)");
		assertEquals(view.getChildAt(0).getWidth() - view.getWidth(), view.getScrollX());
		assertEquals(view.getChildAt(0).getHeight() - view.getHeight(), view.getScrollY());
		assertTrue(view.getScrollX() > 60 && view.getScrollY() > 60);
	}

	@Test
	public void windowTakesScrollFromItsTheme() throws Exception {
		open("windows.xml", "themed");
		TwoDScrollView view = find(find("themed"), TwoDScrollView.class);
		assertNotNull("themed window has no scroller", view);
		touch(view, 100, 80, 70, 60, 40, 20, 40, 20);
		assertEquals(60, view.getScrollX());
		assertEquals(60, view.getScrollY());
	}
}
