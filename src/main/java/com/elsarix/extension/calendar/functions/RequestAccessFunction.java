/*
 * Casts the context to CalendarContext and returns what its controller's requestAccess gives; the
 * tests expect true and a request naming read then write calendar permission. Null after logging
 * on an exception.
 */
package com.elsarix.extension.calendar.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.calendar.CalendarContext;
import com.elsarix.extension.calendar.util.FREUtils;

/**
 * True once the permissions are requested; the answer reaches the app through the Activity.
 */
public class RequestAccessFunction implements FREFunction
{

	public RequestAccessFunction()
	{
	}


	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result = null;
		try
		{
			// A context of another type throws here, and the catch turns that into a null result.
			CalendarContext ctx = (CalendarContext) context;
			result = FREObject.newObject( ctx.controller().requestAccess() );
		}
		catch (Exception e)
		{
			FREUtils.handleException( e );
		}

		return result;
	}

}
