/*
 * Inserts an event passed from ActionScript straight into the calendar provider without showing
 * any UI. CalendarHelper first turns the event into Events values. The URI returned by the insert
 * then supplies the new event ID, which is used to add the reminder rows.
 */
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
			ContentValues cv = CalendarHelper.eventToContentValues( event );

			ContentResolver cr = context.getActivity().getContentResolver();  
			Uri newEvent = cr.insert(CalendarContract.Events.CONTENT_URI, cv);  
			Log.i(TAG, "Uri returned=>"+newEvent.toString());
			// The provider URI ends in the new row ID; for example, a URI ending in events/42
			// gives 42.
			long eventID = Long.parseLong(newEvent.getLastPathSegment());
			CalendarHelper.insertAlarms( cr, eventID, (FREArray) event.getProperty("alarms") );
		}
		catch (Exception e)
		{
			// Errors are only logged, and the function returns null whether or not the insert
			// succeeded. A failure after the insert leaves the event saved without all of its
			// reminders.
			Log.e(TAG, String.format( "ERROR::%s::%s", e.getMessage(), e.getCause()));
			e.printStackTrace();
		}

		return result;
	}

}

