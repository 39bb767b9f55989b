package org.fenmevex.moml.core.framework;

/**
 * Fixed sizes of the CALENDAR layout, in pixels: the height of the control bar (month title and
 * buttons), and the extra height that a shown control bar adds to the calendar.
 */
public final class CalendarDimens {
	public static final int BASE_HEIGHT = 40;
	public static int controlBarOffset = BASE_HEIGHT;
}
