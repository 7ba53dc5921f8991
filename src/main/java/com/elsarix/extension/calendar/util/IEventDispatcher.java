/*
 * Sends a status event, named by a code, with a string payload.
 */
package com.elsarix.extension.calendar.util;

public interface IEventDispatcher
{
	void dispatchEvent(String event, String data);
}
