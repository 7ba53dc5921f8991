// Stand-in for the Adobe AIR runtime's Java API, which no registry serves: an ActionScript value,
// either a String, int or boolean, or a plain object with named properties.
package com.adobe.fre;

import java.util.Map;
import java.util.TreeMap;

public class FREObject
{
	private final Object _value;
	private final Map<String, FREObject> _properties = new TreeMap<>();

	protected FREObject(Object value)
	{
		_value = value;
	}

	public static FREObject newObject(String value)
	{
		return new FREObject(value);
	}

	public static FREObject newObject(int value)
	{
		return new FREObject(value);
	}

	public static FREObject newObject(boolean value)
	{
		return new FREObject(value);
	}

	/** Makes a plain object of any class name; constructor arguments are not used. */
	public static FREObject newObject(String className, FREObject[] constructorArgs)
	{
		return new FREObject(null);
	}

	/** A property never set is null. */
	public FREObject getProperty(String name)
	{
		return _properties.get(name);
	}

	public void setProperty(String name, FREObject value)
	{
		_properties.put(name, value);
	}

	/** Each getter throws ClassCastException when the value is of another type. */
	public String getAsString()
	{
		return (String) _value;
	}

	public int getAsInt()
	{
		return (Integer) _value;
	}

	public boolean getAsBool()
	{
		return (Boolean) _value;
	}

	/** For the host's printing: the value, or the properties of a plain object. */
	@Override
	public String toString()
	{
		return _properties.isEmpty() ? String.valueOf(_value) : _properties.toString();
	}
}
