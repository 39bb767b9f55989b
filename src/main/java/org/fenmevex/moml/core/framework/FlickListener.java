/*
 * Callbacks for a left flick and a right flick, each receiving a CalendarInfo.
 */
package org.fenmevex.moml.core.framework;

public abstract interface FlickListener
{
	public abstract void onLeftFlick(CalendarInfo paramCalendarInfo);
	
	public abstract void onRightFlick(CalendarInfo paramCalendarInfo);
}
