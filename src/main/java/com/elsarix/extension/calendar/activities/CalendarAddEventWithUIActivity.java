package com.elsarix.extension.calendar.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elsarix.extension.calendar.CalendarContext;
import com.elsarix.extension.calendar.CalendarExtension;
import com.elsarix.extension.calendar.events.CalendarStatusEvent;
import com.elsarix.extension.calendar.util.IEventDispatcher;

/**
 * Interceptor that starts the stored calendar insert screen and reports its outcome to the app as
 * a status event.
 */
public class CalendarAddEventWithUIActivity extends Activity
{

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		startActivityForResult( takeIntent(), 0 );
	}


	/** Takes the intent the function stored, leaving the field clear. */
	protected Intent takeIntent()
	{
		Intent intent = CalendarContext.addEventWithUIIntent;
		CalendarContext.addEventWithUIIntent = null;
		return intent;
	}


	protected String outcome( int resultCode )
	{
		return resultCode == RESULT_OK ? CalendarStatusEvent.UI_SAVE : CalendarStatusEvent.UI_CANCEL;
	}


	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		((IEventDispatcher) CalendarExtension.context).dispatchEvent( outcome( resultCode ), "" );
		finish();
	}

}
