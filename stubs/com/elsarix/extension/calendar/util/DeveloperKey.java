// Stand-in for the extension maker's developer-key validation, which this project does not have.
// It refuses every key, so CalendarContext.v stays false.
package com.elsarix.extension.calendar.util;

public class DeveloperKey
{
	public static boolean isValid(String key)
	{
		return false;
	}
}
