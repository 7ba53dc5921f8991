package com.elsarix.extension.calendar.controller;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.elsarix.extension.calendar.CalendarExtension;
import com.elsarix.extension.calendar.util.Recurrence;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class CalendarHelper
{
	
	private static String TAG = CalendarExtension.ID + "::" + CalendarHelper.class.getSimpleName();
	
	
	
	/**
	 * Probes the older provider authority first, then the newer one. Returns null if neither query
	 * yields a cursor. Query exceptions are swallowed so that a failing probe falls through to the
	 * next.
	 */
	public static String getCalendarUriBase( Activity act ) 
	{		
		Uri calendars = Uri.parse( "content://calendar/calendars");
		String calendarUriBase = null; 
		Cursor managedCursor = null; 
		try {
			managedCursor = act.managedQuery(calendars, null, null, null, null); 
		} catch (Exception e) {
			e.printStackTrace();
		} 
		if (managedCursor != null) {
			calendarUriBase = "content://calendar/";
		} else {
			calendars = Uri.parse( "content://com.android.calendar/calendars" );
			try {
				managedCursor = act.managedQuery(calendars, null, null, null, null); 
			} catch (Exception e) {
				e.printStackTrace();
			} 
			if (managedCursor != null) {
				calendarUriBase = "content://com.android.calendar/";
			} 
		}
		return calendarUriBase;
	}
	
	
	
	
	/**
	 * Converts a recurrence rule to a string that can be understood
	 * by the calendar api. Format is :
	 * 
	 * FREQ=DAILY;INTERVAL=3;UNTIL=20120612T212500;
	 * 
	 * @param recurrence
	 * @return the rule string
	 */
	public static String convertRecurrenceToRuleString( Recurrence recurrence )
	{        	
		Log.d(TAG, String.format(Locale.UK, "convertRecurrenceToRuleString( %d, %s, %s, %d )", recurrence.interval, recurrence.frequency, recurrence.endDateString, recurrence.endCount));
		
		String frequencyString = "";
		String intervalString = "";
		String endDateString = "";
		
		// Example: frequency "daily", interval 3 and endCount 5 give
		// "FREQ=DAILY;INTERVAL=3;COUNT=5;". The frequency must be non-null.
		frequencyString = String.format(Locale.UK, "FREQ=%s;", recurrence.frequency.toUpperCase( Locale.UK ));
		// A zero interval is left out of the rule.
		if (recurrence.interval != 0) {
			intervalString = String.format(Locale.UK, "INTERVAL=%d;", recurrence.interval );			
		}
		
		// COUNT takes precedence over UNTIL, so a rule never carries both.
		if (recurrence.endCount > 0) {
			endDateString = String.format(Locale.UK, "COUNT=%d;", recurrence.endCount);
		} else if ( recurrence.endDate != null ) {
			//20131124T093000
			SimpleDateFormat		dateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.UK);
			// UNTIL is written in the device's default time zone with no zone suffix.
			endDateString = String.format(Locale.UK, "UNTIL=%s;", dateFormat.format( recurrence.endDate ));
		}

		String rule = frequencyString + intervalString + endDateString;
		return rule;
	}
	
	
	
	/**
	 * Each recognised part must have the form KEY=value. Unknown parts are ignored. A trailing ';'
	 * adds no empty part because split drops trailing empty strings.
	 */
	public static Recurrence convertRuleStringToRecurrence( String rule )
	{
		Recurrence recurrence = new Recurrence();
		
		//
		// Interpret each rule part
		//
		String[] parts = rule.split(";");
		for (int i=0; i<parts.length; ++i) {
			String[] keyVal = parts[i].split("=");
			// Keys are matched by substring, not equality. FREQ is lowercased to round-trip with
			// the uppercasing done when a rule is built.
			if (keyVal[0].contains("FREQ")) {
				recurrence.frequency = keyVal[1].toLowerCase(Locale.UK);
				
			} else if (keyVal[0].contains("INTERVAL")) {
				recurrence.interval = Integer.parseInt( keyVal[1] );
				
			} else if (keyVal[0].contains("COUNT")) {
				recurrence.endCount = Integer.parseInt( keyVal[1] );
				
			} else if (keyVal[0].contains("UNTIL")) {
				SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.UK);
				try {
					// An unparsable UNTIL leaves endDate unset. Trailing text such as a zone
					// suffix is ignored by parse, so the value is read in the default time zone.
					recurrence.endDate = df.parse( keyVal[1] );
				} catch (Exception e) {}
			}
		}
		Log.d(TAG, recurrence.toString());
		
		return recurrence;
	}
	
	
}
