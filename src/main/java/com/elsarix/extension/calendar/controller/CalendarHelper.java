/*
 * Converts between the extension's event data and Android calendar provider values.
 * eventToContentValues reads an ActionScript event object into Events columns and turns each
 * recurrence rule into an RRULE string through convertRecurrenceToRuleString. insertAlarms then
 * writes one Reminders row per alarm, once the event has an ID. convertRuleStringToRecurrence
 * parses such a string back into a Recurrence, and getCalendarUriBase probes two content URIs for
 * a calendar provider.
 */
package com.elsarix.extension.calendar.controller;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Log;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREObject;
import com.elsarix.extension.calendar.CalendarExtension;
import com.elsarix.extension.calendar.util.Recurrence;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarHelper
{
	
	private static String TAG = CalendarExtension.ID + "::" + CalendarHelper.class.getSimpleName();
	
	
	
	public static String getCalendarUriBase( Activity act ) 
	{		
		Uri calendars = Uri.parse( "content://calendar/calendars");
		String calendarUriBase = null; 
		Cursor cursor = null; 
		try {
			cursor = act.getContentResolver().query(calendars, null, null, null, null); 
		} catch (Exception e) {
			e.printStackTrace();
		} 
		if (cursor != null) {
			calendarUriBase = "content://calendar/";
		} else {
			calendars = Uri.parse( "content://com.android.calendar/calendars" );
			try {
				cursor = act.getContentResolver().query(calendars, null, null, null, null); 
			} catch (Exception e) {
				e.printStackTrace();
			} 
			if (cursor != null) {
				calendarUriBase = "content://com.android.calendar/";
			} 
		}
		// At most one cursor is open here, because the second query runs only when the first gave
		// null.
		if (cursor != null) cursor.close();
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
		
		// Example: frequency daily, interval 3, endCount 0 and an end date give
		// FREQ=DAILY;INTERVAL=3;UNTIL=20120612T212500;.
		frequencyString = String.format(Locale.UK, "FREQ=%s;", recurrence.frequency.toUpperCase( Locale.UK ));
		// An interval of 0 omits INTERVAL, which leaves the RFC 5545 default of 1.
		if (recurrence.interval != 0) {
			intervalString = String.format(Locale.UK, "INTERVAL=%d;", recurrence.interval );			
		}
		
		// A positive count takes precedence over an end date, so at most one of COUNT and UNTIL
		// appears; with neither, the rule has no end.
		if (recurrence.endCount > 0) {
			endDateString = String.format(Locale.UK, "COUNT=%d;", recurrence.endCount);
		} else if ( recurrence.endDate != null ) {
			//20131124T093000
			SimpleDateFormat		dateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.UK);
			// The pattern has no trailing Z, so UNTIL is written in the default time zone as a
			// local time.
			endDateString = String.format(Locale.UK, "UNTIL=%s;", dateFormat.format( recurrence.endDate ));
		}

		return frequencyString + intervalString + endDateString;
	}
	
	
	
	/**
	 * Each part is split on =, and its key is matched by substring, so keys such as BYDAY fall
	 * through unchanged. Example: FREQ=WEEKLY;COUNT=5 gives frequency weekly and endCount 5. A
	 * non-numeric INTERVAL or COUNT throws NumberFormatException to the caller.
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
			if (keyVal[0].contains("FREQ")) {
				recurrence.frequency = keyVal[1].toLowerCase(Locale.UK);
				
			} else if (keyVal[0].contains("INTERVAL")) {
				recurrence.interval = Integer.parseInt( keyVal[1] );
				
			} else if (keyVal[0].contains("COUNT")) {
				recurrence.endCount = Integer.parseInt( keyVal[1] );
				
			} else if (keyVal[0].contains("UNTIL")) {
				SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.UK);
				try {
					// An UNTIL value that fails to parse is ignored, leaving endDate as Recurrence
					// sets it.
					recurrence.endDate = df.parse( keyVal[1] );
				} catch (Exception e) {}
			}
		}
		Log.d(TAG, recurrence.toString());
		
		return recurrence;
	}



	/**
	 * Reads an event object from the ActionScript side into the Events values that addEvent and
	 * updateEvent write.
	 */
	public static ContentValues eventToContentValues( FREObject event ) throws Exception
	{
		String startDateString = event.getProperty("startDateString").getAsString();
		String endDateString = event.getProperty("endDateString").getAsString();

		// Expects dates with a numeric offset, for example 2013-11-24T09:30:00+0000. The same
		// format parses recurrence end dates below, and any parse failure is thrown to the caller.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.UK);

		Date startDate = df.parse( startDateString );
		Date endDate = df.parse( endDateString );

		String	title = event.getProperty("title").getAsString();
		String  location = event.getProperty("location").getAsString();
		String  notes = event.getProperty("notes").getAsString();
		boolean allDay = event.getProperty("allDay").getAsBool();
		FREArray  alarms = (FREArray) event.getProperty("alarms");
		// An empty calendarId string keeps calendar 1; any other value must parse as a long or the
		// method throws.
		long calId = 1;
		String	calIdString = event.getProperty("calendarId").getAsString();
		if (calIdString.length() > 0) {
			calId = Long.parseLong(calIdString);
		}
		Log.i(TAG, String.format("event.getProperty( calendarId )=%s calendarId=%d", calIdString, calId));

		ContentValues cv = new ContentValues();  
		cv.put(CalendarContract.Events.DTSTART, startDate.getTime());  
		cv.put(CalendarContract.Events.DTEND, endDate.getTime());  
		cv.put(CalendarContract.Events.TITLE, title);
		cv.put(CalendarContract.Events.EVENT_LOCATION, location);
		cv.put(CalendarContract.Events.DESCRIPTION, notes);
		cv.put(CalendarContract.Events.ALL_DAY, allDay?1:0);
		// HAS_ALARM only records whether alarms exist; insertAlarms writes the reminder rows
		// later, once the event ID is known.
		cv.put(CalendarContract.Events.HAS_ALARM, alarms.getLength() > 0);

		cv.put(CalendarContract.Events.CALENDAR_ID, calId);
		// Start and end are stored as epoch milliseconds, so the device zone ID only labels the
		// event.
		cv.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

		//
		// Recurrence rules
		//
		FREArray recRules = (FREArray)event.getProperty("recurrenceRules");
		// Each rule overwrites the RRULE key, so when several rules are given only the last one is
		// kept.
		for (int i=0; i<recRules.getLength(); ++i)
		{
			FREObject rule = recRules.getObjectAt(i);
			Recurrence r = new Recurrence();
			r.interval = rule.getProperty("interval").getAsInt();
			r.frequency = rule.getProperty("frequency").getAsString();
			r.endCount = rule.getProperty("endCount").getAsInt();
			r.endDateString = rule.getProperty("endDateString").getAsString();

			if (r.endDateString.length() > 0) {
				r.endDate = df.parse(r.endDateString);					
			}

			String recRuleString = CalendarHelper.convertRecurrenceToRuleString( r );
			if (recRuleString.length() > 0) {
				cv.put(CalendarContract.Events.RRULE, recRuleString);
				Log.i(TAG, String.format("Added recurrence rule: %s", recRuleString));
			}
		}

		return cv;
	}



	/**
	 * Adds a reminder row for each alarm to the event eventID.
	 */
	public static void insertAlarms( ContentResolver cr, long eventID, FREArray alarms ) throws Exception
	{
		//
		// Alarms
		//
		for (int i=0; i<alarms.getLength(); ++i)
		{
			FREObject alarm = alarms.getObjectAt(i);
			// Offset is in seconds and negative before the start. For example, -900 gives
			// secondsBefore 900 and minutesBefore 15, and -90 gives 1.5, which rounds to 2.
			int offset = alarm.getProperty("offset").getAsInt();
			float secondsBefore = offset * -1;
			int minutesBefore = Math.round( secondsBefore / 60f);

			Log.i(TAG, String.format("Alarm: minutes=%d", minutesBefore));

			ContentValues values = new ContentValues();
			values.put(CalendarContract.Reminders.EVENT_ID, eventID);
			values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
			values.put(CalendarContract.Reminders.MINUTES, minutesBefore);
			// Each insert is separate, so an exception on one alarm stops the loop and leaves the
			// earlier rows in place.
			cr.insert(CalendarContract.Reminders.CONTENT_URI, values);
		}
	}


}
