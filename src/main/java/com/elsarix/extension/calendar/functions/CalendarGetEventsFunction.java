/*
 * Parses two date strings in the "yyyy-MM-dd'T'HH:mm:ssZ" form into epoch milliseconds and queries
 * the calendar provider's Events table for rows that start before the second and end after the
 * first, ordered by start. Each row becomes a plain object with id, calendar id, title, location,
 * notes, allDay, start and end strings, alarms and recurrence rules. For each event, alarms runs a
 * second query on Reminders and turns each reminder's minutes into a negative offset in seconds. A
 * non-null RRULE becomes one rule object through CalendarHelper. Any exception, an unparseable
 * date included, is logged and the function returns null.
 */
package com.elsarix.extension.calendar.functions;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.CalendarContract;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.calendar.CalendarExtension;
import com.elsarix.extension.calendar.controller.CalendarHelper;
import com.elsarix.extension.calendar.util.FREUtils;
import com.elsarix.extension.calendar.util.Recurrence;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Lists the events that overlap the span from args[0] to args[1], as event objects that
 * updateEvent takes back. Null on failure.
 */
public class CalendarGetEventsFunction implements FREFunction
{

	/**
	 * Log tag: the extension id, "::", then the class's simple name.
	 */
	public static String TAG 		= CalendarExtension.ID + "::" + CalendarGetEventsFunction.class.getSimpleName();


	public CalendarGetEventsFunction()
	{
	}


	/**
	 * args[0] is the start of the span and args[1] the end, both as date strings.
	 */
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREArray freEvents = null;

		try
		{
			// The span is given in the date form addEvent takes.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.UK);
			// The end comes first because the first placeholder belongs to "DTSTART < ?" and the
			// second to "DTEND > ?". Both tests are strict, so an event that ends exactly at the
			// span's start, or starts exactly at its end, is left out.
			String[] span = new String[] {
				String.valueOf( df.parse( args[1].getAsString() ).getTime() )
				, String.valueOf( df.parse( args[0].getAsString() ).getTime() )
			};

			// The getters below read by index: 0 id, 1 calendar id, 2 title, 3 location,
			// 4 notes, 5 all day, 6 start, 7 end, 8 rule.
			String[] projection = new String[] {
				CalendarContract.Events._ID
				, CalendarContract.Events.CALENDAR_ID
				, CalendarContract.Events.TITLE
				, CalendarContract.Events.EVENT_LOCATION
				, CalendarContract.Events.DESCRIPTION
				, CalendarContract.Events.ALL_DAY
				, CalendarContract.Events.DTSTART
				, CalendarContract.Events.DTEND
				, CalendarContract.Events.RRULE
			};

			// The same resolver is passed to alarms, which adds one Reminders query per event row.
			ContentResolver cr = context.getActivity().getContentResolver();
			Cursor eventCursor = cr.query(CalendarContract.Events.CONTENT_URI, projection,
					CalendarContract.Events.DTSTART + " < ? AND " + CalendarContract.Events.DTEND + " > ?",
					span, CalendarContract.Events.DTSTART);

			// Sized to the row count, so writing at index i for each row fills every slot.
			freEvents = FREArray.newArray( eventCursor.getCount() );
			// A fresh cursor sits before its first row, so the first moveToNext lands on row 0,
			// and i follows the row index.
			for (int i=0; eventCursor.moveToNext(); ++i)
			{
				FREObject freEvent = FREObject.newObject( "Object", null );
				// The id goes out as a string; updateEvent parses it back with Long.parseLong and
				// removeEvent appends it to the events URI.
				freEvent.setProperty( "id",              FREObject.newObject( eventCursor.getString(0)) );
				freEvent.setProperty( "calendarId",      FREObject.newObject( eventCursor.getString(1)) );
				freEvent.setProperty( "title",           FREObject.newObject( eventCursor.getString(2)) );
				freEvent.setProperty( "location",        FREObject.newObject( eventCursor.getString(3)) );
				freEvent.setProperty( "notes",           FREObject.newObject( eventCursor.getString(4)) );
				// ALL_DAY is stored as an int; only 1 counts as all day.
				freEvent.setProperty( "allDay",          FREObject.newObject( eventCursor.getInt(5) == 1) );
				// Start and end are formatted with the same df, so they come back in the form the
				// span was given in, with the offset of the formatter's default time zone.
				freEvent.setProperty( "startDateString", FREObject.newObject( df.format( new Date( eventCursor.getLong(6)))) );
				freEvent.setProperty( "endDateString",   FREObject.newObject( df.format( new Date( eventCursor.getLong(7)))) );
				freEvent.setProperty( "alarms",          alarms( cr, eventCursor.getString(0)) );

				// Length 0 when RRULE is null and 1 otherwise; the length check then decides
				// whether a rule object is built.
				FREArray recRules = FREArray.newArray( eventCursor.isNull(8) ? 0 : 1 );
				if (recRules.getLength() > 0)
				{
					Recurrence r = CalendarHelper.convertRuleStringToRecurrence( eventCursor.getString(8) );
					FREObject rule = FREObject.newObject( "Object", null );
					rule.setProperty( "frequency",     FREObject.newObject( r.frequency ) );
					rule.setProperty( "interval",      FREObject.newObject( r.interval ) );
					rule.setProperty( "endCount",      FREObject.newObject( r.endCount ) );
					// A rule with no end date gets an empty string, the same value callers pass
					// for a rule without one.
					rule.setProperty( "endDateString", FREObject.newObject( r.endDate == null ? "" : df.format( r.endDate )) );
					recRules.setObjectAt( 0, rule );
				}
				freEvent.setProperty( "recurrenceRules", recRules );

				freEvents.setObjectAt( i, freEvent );
			}
			eventCursor.close();
		}
		catch (Exception e)
		{
			// Whatever threw, the partly filled array is dropped and the caller gets null.
			FREUtils.handleException( e );
			freEvents = null;
		}

		return freEvents;
	}


	/**
	 * The event's reminders as alarm objects, each offset in seconds before the start, negative.
	 */
	private FREArray alarms( ContentResolver cr, String eventId ) throws Exception
	{
		// Selects only the MINUTES column of the reminders whose EVENT_ID equals the id string.
		Cursor reminderCursor = cr.query(CalendarContract.Reminders.CONTENT_URI,
				new String[] { CalendarContract.Reminders.MINUTES },
				CalendarContract.Reminders.EVENT_ID + " = ?", new String[] { eventId }, null);

		FREArray freAlarms = FREArray.newArray( reminderCursor.getCount() );
		for (int i=0; reminderCursor.moveToNext(); ++i)
		{
			FREObject alarm = FREObject.newObject( "Object", null );
			// Minutes times -60 gives seconds before the start: 15 gives -900 and 60 gives -3600.
			alarm.setProperty( "offset", FREObject.newObject( reminderCursor.getInt(0) * -60 ) );
			freAlarms.setObjectAt( i, alarm );
		}
		reminderCursor.close();
		return freAlarms;
	}

}
