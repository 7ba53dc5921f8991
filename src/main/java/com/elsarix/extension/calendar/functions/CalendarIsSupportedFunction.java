/*
 * Returns true on Android API 14 or later, false below, and null after logging if the object
 * cannot be created.
 */
package com.elsarix.extension.calendar.functions;

import android.os.Build;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.calendar.util.FREUtils;

/**
 * True when the device has the calendar provider, CalendarContract, which came with API 14.
 */
public class CalendarIsSupportedFunction implements FREFunction
{

	public CalendarIsSupportedFunction()
	{
	}


	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result = null;
		try
		{
			// SDK_INT is the running device's API level, so the answer is fixed for the process.
			result = FREObject.newObject( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH );
		}
		catch (Exception e)
		{
			FREUtils.handleException( e );
		}

		return result;
	}

}
