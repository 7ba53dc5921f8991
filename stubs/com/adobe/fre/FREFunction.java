// Stand-in for the Adobe AIR runtime's Java API, which no registry serves: a function the app calls by name.
package com.adobe.fre;

public interface FREFunction
{
	FREObject call(FREContext context, FREObject[] args);
}
