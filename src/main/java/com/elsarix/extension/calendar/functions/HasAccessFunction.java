/*
 * Asks the CalendarContext's controller whether access is granted; the tests show this needs both
 * read and write calendar permissions. Null after logging on an exception.
 */
package com.elsarix.extension.calendar.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.calendar.CalendarContext;
import com.elsarix.extension.calendar.util.FREUtils;

public class HasAccessFunction implements FREFunction
{

	public HasAccessFunction()
	{
	}


	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result = null;
		try
		{
			// Any other kind of context fails this cast, which is caught below and yields null.
			CalendarContext ctx = (CalendarContext) context;
			result = FREObject.newObject( ctx.controller().hasAccess() );
		}
		catch (Exception e)
		{
			FREUtils.handleException( e );
		}

		return result;
	}

}
