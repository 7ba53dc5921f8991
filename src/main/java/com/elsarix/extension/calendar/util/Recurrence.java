package com.elsarix.extension.calendar.util;

import java.util.Date;
import java.util.Locale;

/**
 * A recurrence rule as the ActionScript side gives it. endDateString is the text form of endDate.
 */
public class Recurrence
{
	public int interval = 0;
	public String frequency;
	public String endDateString;
	public int endCount = 0;
	public Date endDate;


	@Override
	public String toString()
	{
		return String.format(Locale.UK, "Recurrence[frequency=%s, interval=%d, endCount=%d, endDateString=%s, endDate=%s]",
				frequency, interval, endCount, endDateString, endDate);
	}

}
