/*
 * Opens the calendar's insert screen prefilled with an event passed from ActionScript. It parses
 * the event fields the way CalendarHelper.eventToContentValues does, but places them in the extras
 * of an ACTION_INSERT intent instead of content values. If the app declares
 * CalendarAddEventWithUIActivity, the intent is stored in CalendarContext.addEventWithUIIntent and
 * that activity is started instead. Otherwise the insert intent is started directly. The call
 * returns null in every case.
 */
package com.elsarix.extension.calendar.functions;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.CalendarContract;
import android.util.Log;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.calendar.CalendarContext;
import com.elsarix.extension.calendar.CalendarExtension;
import com.elsarix.extension.calendar.activities.CalendarAddEventWithUIActivity;
import com.elsarix.extension.calendar.controller.CalendarHelper;
import com.elsarix.extension.calendar.util.Recurrence;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarAddEventWithUIFunction implements FREFunction
{

	public static String TAG = CalendarExtension.ID + "::" + CalendarAddEventWithUIFunction.class.getSimpleName();


	public CalendarAddEventWithUIFunction()
	{
	}


	public FREObject call( FREContext context, FREObject[] args )
	{
		Log.d(TAG, "call()");
		FREObject result = null;

		try
		{
			FREObject event = args[0];

			String 	startDateString = event.getProperty("startDateString").getAsString();
			String 	endDateString = event.getProperty("endDateString").getAsString();

			// Dates must carry a numeric offset, for example 2013-11-24T09:30:00+0000; a parse
			// failure jumps to the catch and no screen opens.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.UK);

			Date startDate = df.parse( startDateString );
			Date endDate = df.parse( endDateString );

			String	title = event.getProperty("title").getAsString();
			String  location = event.getProperty("location").getAsString();
			String  notes = event.getProperty("notes").getAsString();
			boolean allDay = event.getProperty("allDay").getAsBool();
			// An empty calendarId string keeps calendar 1; a non-numeric value throws, and no
			// screen opens.
			long calId = 1;
			String	calIdString = event.getProperty("calendarId").getAsString();
			if (calIdString.length() > 0) {
				calId = Long.parseLong(calIdString);
			}
			Log.i(TAG, String.format("event.getProperty( calendarId )=%s calendarId=%d", calIdString, calId));

			Intent addEventIntent = new Intent( Intent.ACTION_INSERT )
					.setData(CalendarContract.Events.CONTENT_URI)
					.putExtra( CalendarContract.EXTRA_EVENT_BEGIN_TIME, startDate.getTime())
					.putExtra( CalendarContract.EXTRA_EVENT_END_TIME, endDate.getTime())
					.putExtra( CalendarContract.EXTRA_EVENT_ALL_DAY, allDay)
					.putExtra( CalendarContract.Events.TITLE, title)
					.putExtra( CalendarContract.Events.DESCRIPTION, notes)
					.putExtra( CalendarContract.Events.EVENT_LOCATION, location)
					.putExtra( CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY)
					.putExtra( CalendarContract.Events.ACCESS_LEVEL, CalendarContract.Events.ACCESS_DEFAULT)
					.putExtra( CalendarContract.Events.CALENDAR_ID, calId )
					.putExtra( "finishActivityOnSaveCompleted", true );

			//
			// Recurrence rules
			//
			FREArray recRules = (FREArray)event.getProperty("recurrenceRules");
			// Each later rule replaces the earlier RRULE extra, so only the last non-empty rule
			// string reaches the intent.
			for (int i=0; i<recRules.getLength(); ++i)
			{
				FREObject rule = recRules.getObjectAt(i);
				Recurrence r = new Recurrence();
				r.interval = rule.getProperty("interval").getAsInt();
				r.frequency = rule.getProperty("frequency").getAsString();
				r.endCount = rule.getProperty("endCount").getAsInt();
				r.endDateString = rule.getProperty("endDateString").getAsString();

				Log.d(TAG, r.toString());

				// An empty end date string leaves endDate unset, so the rule ends only by count or
				// not at all.
				if (r.endDateString.length() > 0) {
					r.endDate = df.parse(r.endDateString);
				}

				String recRuleString = CalendarHelper.convertRecurrenceToRuleString( r );
				if (recRuleString.length() > 0)
				{
					addEventIntent.putExtra(CalendarContract.Events.RRULE, recRuleString);
					Log.i(TAG, String.format("Added recurrence rule: %s", recRuleString));
				}

			}


			//
			// Check that there is an activity that can handle this
			//

			Intent interceptorIntent = new Intent(context.getActivity(), CalendarAddEventWithUIActivity.class);
			// queryIntentActivities returns an empty list when the manifest declares no matching
			// activity, and that empty list selects the direct path below.
			PackageManager pm = context.getActivity().getPackageManager();
			List<ResolveInfo> list = pm.queryIntentActivities(interceptorIntent,
					PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER);

			// The static field must be set before the interceptor starts, because the insert
			// intent is not passed in the interceptor intent's extras.
			if (list.size() > 0) {
				//
				// Use the interceptor activity to return the result
				//
				CalendarContext.addEventWithUIIntent = addEventIntent;
				context.getActivity().startActivity( interceptorIntent );
			} else {
				//
				// otherwise just use the standard calendar activity
				//
				context.getActivity().startActivity( addEventIntent );
			}
		}
		catch (Exception e)
		{
			// Failures are only logged, and the caller still receives null.
			Log.e(TAG, e.getMessage());
		}

		return result;
	}

}
