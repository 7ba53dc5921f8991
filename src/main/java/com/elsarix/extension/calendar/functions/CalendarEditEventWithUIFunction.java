/*
 * Opens the calendar's edit screen for an existing event whose ID arrives as a string from
 * ActionScript. It builds an ACTION_EDIT intent on the event's content URI. When the app declares
 * CalendarEditEventWithUIActivity, it stores that intent in CalendarContext.editEventWithUIIntent
 * and starts the interceptor; otherwise it starts the edit intent directly. It returns true once
 * an activity has been started, and null on any failure.
 */
package com.elsarix.extension.calendar.functions;

import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.calendar.CalendarContext;
import com.elsarix.extension.calendar.CalendarExtension;
import com.elsarix.extension.calendar.activities.CalendarEditEventWithUIActivity;

import java.util.List;

public class CalendarEditEventWithUIFunction implements FREFunction
{

	public static String TAG = CalendarExtension.ID + "::" + CalendarEditEventWithUIFunction.class.getSimpleName();


	public CalendarEditEventWithUIFunction()
	{
	}


	public FREObject call( FREContext context, FREObject[] args )
	{
		Log.i(TAG, "call()");
		FREObject result = null;

		try
		{
			// The ID is parsed as an int, so a non-numeric string or one beyond int range throws
			// and the function returns null. For example, "42" gives a URI ending in events/42.
			int eventId = Integer.parseInt( args[0].getAsString() );

			Uri eventUri = ContentUris.withAppendedId( CalendarContract.Events.CONTENT_URI, eventId );

			Intent editEventIntent = new Intent( Intent.ACTION_EDIT )
					.setData( eventUri );

			//
			// Check that there is an activity that can handle this
			//

			Intent interceptorIntent = new Intent(context.getActivity(), CalendarEditEventWithUIActivity.class);
			PackageManager pm = context.getActivity().getPackageManager();
			List<ResolveInfo> list = pm.queryIntentActivities(interceptorIntent,
					PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER);

			// The static field is assigned before the interceptor starts, because the edit intent
			// is not carried in the interceptor intent itself.
			if (list.size() > 0) {
				//
				// Use the interceptor activity to return the result
				//
				CalendarContext.editEventWithUIIntent = editEventIntent;
				context.getActivity().startActivity( interceptorIntent );
			} else {
				//
				// otherwise just use the standard and return true always
				//
				context.getActivity().startActivity( editEventIntent );
			}

			result = FREObject.newObject( true );

		}
		catch (Exception e)
		{
			Log.e(TAG, String.format( "ERROR::%s::%s", e.getMessage(), e.getCause()));
			e.printStackTrace();
		}

		return result;
	}

}
