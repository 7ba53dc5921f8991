// Stand-in for the Adobe AIR runtime's Java API, which no registry serves: an ActionScript array.
package com.adobe.fre;

import java.util.Arrays;

public class FREArray extends FREObject
{
	private final FREObject[] _items;

	private FREArray(int length)
	{
		super(null);
		_items = new FREObject[length];
	}

	public static FREArray newArray(int length)
	{
		return new FREArray(length);
	}

	public long getLength()
	{
		return _items.length;
	}

	public FREObject getObjectAt(long index)
	{
		return _items[(int) index];
	}

	public void setObjectAt(long index, FREObject value)
	{
		_items[(int) index] = value;
	}

	@Override
	public String toString()
	{
		return Arrays.toString(_items);
	}
}
