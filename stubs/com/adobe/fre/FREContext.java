// Stand-in for the Adobe AIR runtime's Java API, which no registry serves. setActivity and
// setStatusEventListener do the host's part: the runtime hands a context its Activity and receives
// its status events.
package com.adobe.fre;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public abstract class FREContext
{
	public interface StatusEventListener
	{
		void onStatusEvent(String code, String level);
	}

	private Activity _activity;
	private StatusEventListener _listener;

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity()
	{
		return _activity;
	}

	public void setActivity(Activity activity)
	{
		_activity = activity;
	}

	public void setStatusEventListener(StatusEventListener listener)
	{
		_listener = listener;
	}

	/** Delivered later on the main looper, as the runtime does. */
	public void dispatchStatusEventAsync(final String code, final String level)
	{
		new Handler(Looper.getMainLooper()).post(() -> {
			if (_listener != null) _listener.onStatusEvent(code, level);
		});
	}
}
