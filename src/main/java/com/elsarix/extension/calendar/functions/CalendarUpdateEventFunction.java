package com.elsarix.extension.calendar.functions;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.provider.CalendarContract;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.calendar.controller.CalendarHelper;
import com.elsarix.extension.calendar.util.FREUtils;

/**
 * Writes an event object, as getEvents gives it, to the event of its id and replaces that event's
 * reminders with its alarms. True when the event row was updated.
 */
public class CalendarUpdateEventFunction implements FREFunction
{

	public CalendarUpdateEventFunction()
	{
	}


	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result = null;
		try
		{
			FREObject event = args[0];
			long eventID = Long.parseLong( event.getProperty("id").getAsString() );
			ContentValues cv = CalendarHelper.eventToContentValues( event );
			// An event with no rule no longer recurs.
			if (!cv.containsKey(CalendarContract.Events.RRULE)) {
				cv.putNull(CalendarContract.Events.RRULE);
			}

			ContentResolver cr = context.getActivity().getContentResolver();
			int rows = cr.update(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventID), cv, null, null);
			if (rows > 0) {
				cr.delete(CalendarContract.Reminders.CONTENT_URI, CalendarContract.Reminders.EVENT_ID + " = ?",
						new String[] { String.valueOf(eventID) });
				CalendarHelper.insertAlarms( cr, eventID, (FREArray) event.getProperty("alarms") );
			}
			result = FREObject.newObject( rows > 0 );
		}
		catch (Exception e)
		{
			FREUtils.handleException( e );
		}

		return result;
	}

}
