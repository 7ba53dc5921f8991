package com.elsarix.extension.calendar.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.elsarix.extension.calendar.util.FREUtils;
import com.elsarix.extension.calendar.util.IEventDispatcher;

/**
 * Runtime permission checks and requests against the app's Activity.
 */
public class Authorisation
{

	private	final static int		REQUEST_CODE = 1;

	private Activity				_activity;


	public Authorisation( Activity activity, IEventDispatcher dispatcher )
	{
		_activity = activity;
	}


	/** True when every one of the permissions is granted. */
	public boolean hasPermissions( String[] permissions )
	{
		for (String permission : permissions) {
			if (_activity.checkSelfPermission( permission ) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}


	/** True when a rationale should be shown for any of the permissions. */
	public boolean shouldExplainPermissions( String[] permissions )
	{
		for (String permission : permissions) {
			if (_activity.shouldShowRequestPermissionRationale( permission )) {
				return true;
			}
		}
		return false;
	}


	/** True once the request is made; the user's answer arrives at the Activity later. */
	public boolean requestPermissions( String[] permissions )
	{
		try {
			_activity.requestPermissions( permissions, REQUEST_CODE );
			return true;
		} catch (Exception e) {
			FREUtils.handleException( e );
			return false;
		}
	}

}
