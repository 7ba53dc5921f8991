/*
 * Builds the event's content URI from CalendarHelper's base, "events/" and the id string, deletes
 * that row through the host Activity's resolver, and returns whether any row went; null after
 * logging on an exception.
 */
package com.elsarix.extension.calendar.functions;

import android.net.Uri;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.calendar.controller.CalendarHelper;
import com.elsarix.extension.calendar.util.FREUtils;

/**
 * Deletes the event whose id, a String, is args[0]. True when a row was deleted.
 */
public class CalendarRemoveEventFunction implements FREFunction
{

	public CalendarRemoveEventFunction()
	{
	}


	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result = null;
		try
		{
			// The id is appended as given, without being parsed first.
			Uri eventUri = Uri.parse( CalendarHelper.getCalendarUriBase( context.getActivity() ) + "events/" + args[0].getAsString() );
			int rows = context.getActivity().getContentResolver().delete( eventUri, null, null );
			// A second removal of the same id deletes no row and so returns false, as
			// removeEventDeletesIt checks.
			result = FREObject.newObject( rows > 0 );
		}
		catch (Exception e)
		{
			FREUtils.handleException( e );
		}

		return result;
	}

}
