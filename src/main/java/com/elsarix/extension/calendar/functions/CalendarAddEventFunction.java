package com.elsarix.extension.calendar.functions;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Log;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.calendar.CalendarExtension;
import com.elsarix.extension.calendar.controller.CalendarHelper;
import com.elsarix.extension.calendar.util.Recurrence;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Inserts an event directly through the calendar provider, without UI. Always returns null, even
 * on success; errors are only logged.
 */
public class CalendarAddEventFunction implements FREFunction
{

	public static String TAG = CalendarExtension.ID + "::" + CalendarAddEventFunction.class.getSimpleName();


	public CalendarAddEventFunction()
	{
	}


	public FREObject call( FREContext context, FREObject[] args )
	{
		Log.i(TAG, "call()");
		FREObject result = null;

		try
		{
			FREObject event = args[0];

			String startDateString = event.getProperty("startDateString").getAsString();
			String endDateString = event.getProperty("endDateString").getAsString();

			// Dates must carry a numeric zone offset, for example 2013-11-24T09:30:00+0000. A
			// parse failure aborts the whole insert.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.UK);

			Date startDate = df.parse( startDateString );
			Date endDate = df.parse( endDateString );

			String	title = event.getProperty("title").getAsString();
			String  location = event.getProperty("location").getAsString();
			String  notes = event.getProperty("notes").getAsString();
			boolean allDay = event.getProperty("allDay").getAsBool();
            FREArray  alarms = (FREArray) event.getProperty("alarms");
			// Calendar id 1 is used when calendarId is an empty string.
			long calId = 1;
			String	calIdString = event.getProperty("calendarId").getAsString();
			if (calIdString.length() > 0) {
				calId = Long.parseLong(calIdString);
			}
			Log.i(TAG, String.format("event.getProperty( calendarId )=%s calendarId=%d", calIdString, calId));

			ContentResolver cr = context.getActivity().getContentResolver();  
			ContentValues cv = new ContentValues();  
			cv.put(CalendarContract.Events.DTSTART, startDate.getTime());  
			cv.put(CalendarContract.Events.DTEND, endDate.getTime());  
			cv.put(CalendarContract.Events.TITLE, title);
			cv.put(CalendarContract.Events.EVENT_LOCATION, location);
			cv.put(CalendarContract.Events.DESCRIPTION, notes);
			cv.put(CalendarContract.Events.ALL_DAY, allDay?1:0);
			// HAS_ALARM depends only on the alarm count and is set before any reminder row exists.
			cv.put(CalendarContract.Events.HAS_ALARM, alarms.getLength() > 0);

			cv.put(CalendarContract.Events.CALENDAR_ID, calId);
			// Start and end are stored as epoch millis; only the zone field uses the device
			// default.
			cv.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

			//
			// Recurrence rules
			//
			FREArray recRules = (FREArray)event.getProperty("recurrenceRules");
			// Each non-empty rule overwrites RRULE, so only the last one is kept.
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

			Uri newEvent = cr.insert(CalendarContract.Events.CONTENT_URI, cv);  
			Log.i(TAG, "Uri returned=>"+newEvent.toString());
			// Reminders need the new row id, taken from the last path segment of the returned URI.
			long eventID = Long.parseLong(newEvent.getLastPathSegment());

			//
			// Alarms
			//
			for (int i=0; i<alarms.getLength(); ++i)
			{
				FREObject alarm = alarms.getObjectAt(i);
				int offset = alarm.getProperty("offset").getAsInt();
				// Offsets are seconds before the start, given as negative numbers. An offset of
				// -900 gives 15 minutes, and -90 rounds 1.5 up to 2.
				float dOffset = (float)offset * -1;
				int minutesBefore = Math.round( dOffset / 60f);

				Log.i(TAG, String.format("Alarm: minutes=%d", minutesBefore));

				ContentValues values = new ContentValues();
				values.put(CalendarContract.Reminders.EVENT_ID, eventID);
				values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
				values.put(CalendarContract.Reminders.MINUTES, minutesBefore);
				// A failing insert aborts the remaining alarms, but the event row already exists.
				cr.insert(CalendarContract.Reminders.CONTENT_URI, values);
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, String.format( "ERROR::%s::%s", e.getMessage(), e.getCause()));
			e.printStackTrace();
		}

		return result;
	}

}
