/*
 * Returns the calendar authorisation status to ActionScript as a string. It asks the context's
 * controller only when the context's v flag is set, and returns an empty string otherwise.
 */
package com.elsarix.extension.calendar.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.calendar.CalendarContext;
import com.elsarix.extension.calendar.controller.CalendarController;
import com.elsarix.extension.calendar.util.FREUtils;

public class AuthorisationStatusFunction implements FREFunction
{

	public static final String TAG				= AuthorisationStatusFunction.class.getSimpleName();

	
	public AuthorisationStatusFunction()
	{
	}
		

	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result = null;		
		try
		{	
			
			CalendarContext ctx = (CalendarContext) context;
			String authorisationStatus = "";
			if (ctx.v)
			{
				CalendarController controller = ctx.controller();
				authorisationStatus = controller.authorisationStatus();
			}
			
			result = FREObject.newObject(authorisationStatus);
			
		}
		catch (Exception e)
		{
			// On any failure, including a context that is not a CalendarContext, the error goes to
			// FREUtils and null is returned.
			FREUtils.handleException( e );
		}
		
		return result;
	}
	
}
