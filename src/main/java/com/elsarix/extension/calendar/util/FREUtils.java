/*
 * Static helpers that write debug and error lines to the Android log, with ID as the tag prefix.
 */
package com.elsarix.extension.calendar.util;

import android.util.Log;

import com.adobe.fre.FREContext;

public class FREUtils
{
	/**
	 * Until ID is set, debug tags start with "::" and error tags are empty.
	 */
	public static String ID = "";
	public static FREContext context;


	public static void log(String tag, String message)
	{
		Log.d(ID + "::" + tag, message);
	}


	public static void handleException(Exception e)
	{
		// Logs the message and the cause, and passes e so the stack trace is logged as well.
		Log.e(ID, String.format("ERROR::%s::%s", e.getMessage(), e.getCause()), e);
	}

}
