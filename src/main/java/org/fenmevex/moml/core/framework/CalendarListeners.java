/*
 * Bundles the date listener and the flick listener so they can be passed as one object; each stays
 * null until its setter is called.
 */
package org.fenmevex.moml.core.framework;

public final class CalendarListeners {
	private CalendarDateListener calendarListener;
	private FlickListener flickListener;

	public CalendarListeners() {
	}
	
	public final FlickListener getFlickListener()
	{
		return flickListener;
	}

	public final void setCalendarListener(CalendarDateListener locCal)
	{
		calendarListener = locCal;
	}

	public final void setFlickListener(FlickListener locFlick)
	{
		flickListener = locFlick;
	}
	
	public final CalendarDateListener getCalendarListener()
	{
		return calendarListener;
	}
}
