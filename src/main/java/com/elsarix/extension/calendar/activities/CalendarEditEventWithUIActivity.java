package com.elsarix.extension.calendar.activities;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.elsarix.extension.calendar.CalendarContext;
import com.elsarix.extension.calendar.events.CalendarStatusEvent;

/**
 * Interceptor for the calendar editor. An event that no longer exists when the editor returns was
 * deleted there.
 */
public class CalendarEditEventWithUIActivity extends CalendarAddEventWithUIActivity
{

	private Uri _eventUri;


	@Override
	protected Intent takeIntent()
	{
		Intent intent = CalendarContext.editEventWithUIIntent;
		CalendarContext.editEventWithUIIntent = null;
		_eventUri = intent.getData();
		return intent;
	}


	@Override
	protected String outcome( int resultCode )
	{
		Cursor cursor = getContentResolver().query( _eventUri, null, null, null, null );
		boolean exists = cursor.getCount() > 0;
		cursor.close();
		return exists ? super.outcome( resultCode ) : CalendarStatusEvent.UI_DELETE;
	}

}
