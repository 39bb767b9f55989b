package org.fenmevex.moml.framework.pub.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * TABBAR on qaui/tabs.xml: each TAB item becomes a tab with its image and text, and the default
 * tab shows its checked image.
 */
public class QaUiTabBarTest extends ControlTest {

	@Test
	public void tabBarShowsItsTabsWithTheDefaultOneChecked() throws Exception {
		open("../qaui/tabs.xml", "bar");
		final MOMLUITab home = find("home");
		final MOMLUITab news = find("news");
		idleUntil(() -> home.getImg().getBackground() != null && news.checkedDw != null);
		assertEquals(Arrays.asList("Home", "News"), screenTexts());
		// the items are tabs only, not views of their own over the tabs
		assertNull(find(find("bar"), MOMLUIUnknown.class));
		assertEquals(160, news.getLeft());

		assertTrue(news.getSelected());
		assertFalse(home.getSelected());
		assertSame(news.checkedDw, news.getImg().getBackground().getCurrent());
		assertSame(home.defaultDw, home.getImg().getBackground().getCurrent());
	}

	@Test
	public void tappingATabSelectsItAndRunsItsOnClick() throws Exception {
		open("../qaui/tabs.xml", "bar");
		final MOMLUITab home = find("home");
		final MOMLUITab news = find("news");
		idleUntil(() -> home.getImg().getBackground() != null && news.checkedDw != null);
		touch(home, 20, 20, 20, 20);
		idle();
		assertTrue(home.getSelected());
		assertFalse(news.getSelected());
		assertSame(home.checkedDw, home.getImg().getBackground().getCurrent());
		assertSame(news.defaultDw, news.getImg().getBackground().getCurrent());
		assertEquals("tapped home", ((MOMLUILabel) find("status")).getText());
	}

	@Test
	public void tabWithFontSizeButNoTextShowsItsImage() throws Exception {
		// the tab has a fontSize but no text
		open("../qaui/icontabs.xml", "icons");
		final MOMLUITab plain = find("plain");
		idleUntil(() -> plain.getImg().getBackground() != null);
		assertNotNull(plain.getImg().getBackground());
	}
}
