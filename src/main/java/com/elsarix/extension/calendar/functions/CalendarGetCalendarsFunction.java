/*
 * Lists the device's calendars for ActionScript as an array of plain objects with id, account,
 * displayName, name and colour. The values are read from the calendar provider's Calendars table,
 * column by column in the projection's order.
 */
package com.elsarix.extension.calendar.functions;

import android.database.Cursor;
import android.provider.CalendarContract;
import android.util.Log;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.calendar.CalendarExtension;
import com.elsarix.extension.calendar.util.FREUtils;

public class CalendarGetCalendarsFunction implements FREFunction
{

	public static String TAG 		= CalendarExtension.ID + "::" + CalendarGetCalendarsFunction.class.getSimpleName();
	
	
	public CalendarGetCalendarsFunction()
	{	
	}
	

	public FREObject call( FREContext context, FREObject[] args )
	{
		FREArray freCalendars = null;
		
		try
		{
			//
			// Retrieve the calendars
			
			String[] projection = new String[] { 
				CalendarContract.Calendars._ID
				, CalendarContract.Calendars.ACCOUNT_NAME
				, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME
				, CalendarContract.Calendars.NAME
				, CalendarContract.Calendars.CALENDAR_COLOR
			};
			 
			
	        //
	        // Run the Query
			Cursor calendarCursor = context.getActivity().getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, projection, null, null, null);

	        //
	        // Get the calendars

			freCalendars = FREArray.newArray( calendarCursor.getCount() );

			// i tracks the array slot, which matches the cursor row because the array was sized to
			// getCount().
			int		i = 0;
			calendarCursor.moveToFirst();
			// With no calendars, moveToFirst leaves the cursor after the last row at once, so the
			// result is an empty array.
			while (!calendarCursor.isAfterLast())
			{
				Log.i(TAG, String.format("Calendar: [%d] %s@%s", calendarCursor.getInt(0), calendarCursor.getString(1), calendarCursor.getString(2)));
				
				//
				// Create the calendar
				
				FREObject freCalendar = FREObject.newObject( "Object", null );
				// Columns are read by index, so they must stay in the projection's order: 0 id, 1
				// account, 2 display name, 3 name, 4 colour.
				freCalendar.setProperty( "id",            FREObject.newObject( calendarCursor.getInt(0)) );
				freCalendar.setProperty( "account",       FREObject.newObject( calendarCursor.getString(1)) );
				freCalendar.setProperty( "displayName",   FREObject.newObject( calendarCursor.getString(2)) );
				freCalendar.setProperty( "name",          FREObject.newObject( calendarCursor.getString(3)) );
				freCalendar.setProperty( "colour",        FREObject.newObject( calendarCursor.getInt(4)) );
				
				//
				// Add the calendar to the array
				
				freCalendars.setObjectAt( i++, freCalendar );
				
				calendarCursor.moveToNext();
			}
			calendarCursor.close();
		}					
		catch (Exception e)
		{
			FREUtils.handleException( e );
			freCalendars = null;
		}
		

		// Null if the query or any row failed.
		return freCalendars;
	}
	

}
