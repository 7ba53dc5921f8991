/*
 * Creates a new CalendarContext on each createContext call and stores it in the static context
 * field and in FREUtils, along with the extension ID. dispose clears only this class's own static
 * field.
 */
package com.elsarix.extension.calendar;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.elsarix.extension.calendar.util.FREUtils;

public class CalendarExtension implements FREExtension
{
    public static String  ID		= "com.elsarix.calendar";
	
	public static FREContext	context;
		
	
	public CalendarExtension()
	{

	}
	

	@Override
	public void initialize() 
	{
	}

	
	@Override
	public FREContext createContext(String contextType) 
	{
		context = new CalendarContext();

		FREUtils.ID = ID;
        FREUtils.context = context;

		return context;
	}


	@Override
	public void dispose() 
	{
		context = null;
	}

}
