/*
 * Answers calendar permission questions for the extension by checking and requesting the read and
 * write calendar permissions through an Authorisation object. That object is built with the same
 * activity and dispatcher, so any permission result events go through the context. Each public
 * method logs its call through FREUtils before asking Authorisation.
 */
package com.elsarix.extension.calendar.controller;

import android.Manifest;
import android.app.Activity;

import com.elsarix.extension.calendar.permissions.Authorisation;
import com.elsarix.extension.calendar.util.FREUtils;
import com.elsarix.extension.calendar.util.IEventDispatcher;

public class CalendarController
{
	
	public	final static String		TAG = CalendarController.class.getSimpleName();
	
	private	Authorisation				_auth;
	private String[]					_permissions;
	
	public Activity					activity;
	public IEventDispatcher			dispatcher;

		

	public CalendarController( Activity act, IEventDispatcher dispatcher )
	{
		this.activity = act;
		this.dispatcher = dispatcher;
		
		_auth = new Authorisation( activity, dispatcher );
        _permissions = new String[] { Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
    }	
	
	
	
	
	/**
	 * Returns authorised when both permissions are held, should_explain when Authorisation advises
	 * a rationale, and not_determined otherwise; the held check wins when both would apply.
	 */
	public String authorisationStatus()
	{
		
		FREUtils.log(TAG, "authorisationStatus()");
        if (_auth.hasPermissions( _permissions )) {
            return "authorised";
        } else if (_auth.shouldExplainPermissions( _permissions )) {
            return "should_explain";
        }

		return "not_determined";		
	}
	
	
	
	public boolean hasAccess()
	{
		FREUtils.log(TAG, "hasAccess()");
		return _auth.hasPermissions( _permissions );
	}
	
    
	
	public boolean requestAccess()
	{
		FREUtils.log(TAG, "requestAccess()");
		return _auth.requestPermissions( _permissions );
	}
    	
	
    
}
