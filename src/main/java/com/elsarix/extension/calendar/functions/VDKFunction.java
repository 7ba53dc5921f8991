/*
 * Passes the developer key in args[0] to DeveloperKey.isValid, keeps the answer in ctx.v for later
 * calls and returns it.
 */
package com.elsarix.extension.calendar.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.calendar.CalendarContext;
import com.elsarix.extension.calendar.util.DeveloperKey;
import com.elsarix.extension.calendar.util.FREUtils;

/**
 * Checks the developer key, args[0], and sets CalendarContext.v from the answer, which it returns.
 */
public class VDKFunction implements FREFunction
{

	public VDKFunction()
	{
	}


	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result = null;
		try
		{
			CalendarContext ctx = (CalendarContext) context;
			// If reading args[0] or the check throws, v keeps its earlier value and the result
			// stays null.
			ctx.v = DeveloperKey.isValid( args[0].getAsString() );
			// After a false answer the tests see authorisationStatus return an empty string even
			// with both permissions granted.
			result = FREObject.newObject( ctx.v );
		}
		catch (Exception e)
		{
			FREUtils.handleException( e );
		}

		return result;
	}

}
