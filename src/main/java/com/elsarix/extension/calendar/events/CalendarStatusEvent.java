/*
 * Holds the event name strings for the calendar UI outcomes save, cancel and delete.
 */
package com.elsarix.extension.calendar.events;

public class CalendarStatusEvent
{
	
	public static String UI_SAVE   = "calendar:ui:save";
	public static String UI_CANCEL = "calendar:ui:cancel";
	public static String UI_DELETE = "calendar:ui:delete";

	
	public CalendarStatusEvent()
	{
		
	}
	
	
	 
}
