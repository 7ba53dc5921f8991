/*
 * Serves as the native context for the calendar extension: it maps each function name the
 * ActionScript side can call to an FREFunction object, builds a CalendarController on first
 * request, and forwards dispatched events as asynchronous status events. The function objects
 * receive this context and cast it back to CalendarContext to reach the controller and the v flag.
 * Two static intent fields hold the add or edit intent that the UI functions prepare before they
 * start their interceptor activity.
 */
package com.elsarix.extension.calendar;

import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.extension.calendar.controller.CalendarController;
import com.elsarix.extension.calendar.functions.AuthorisationStatusFunction;
import com.elsarix.extension.calendar.functions.CalendarAddEventFunction;
import com.elsarix.extension.calendar.functions.CalendarAddEventWithUIFunction;
import com.elsarix.extension.calendar.functions.CalendarEditEventWithUIFunction;
import com.elsarix.extension.calendar.functions.CalendarGetCalendarsFunction;
import com.elsarix.extension.calendar.functions.CalendarGetEventsFunction;
import com.elsarix.extension.calendar.functions.CalendarImplementationFunction;
import com.elsarix.extension.calendar.functions.CalendarIsSupportedFunction;
import com.elsarix.extension.calendar.functions.CalendarRemoveEventFunction;
import com.elsarix.extension.calendar.functions.CalendarUpdateEventFunction;
import com.elsarix.extension.calendar.functions.CalendarVersionFunction;
import com.elsarix.extension.calendar.functions.HasAccessFunction;
import com.elsarix.extension.calendar.functions.RequestAccessFunction;
import com.elsarix.extension.calendar.functions.VDKFunction;
import com.elsarix.extension.calendar.util.IEventDispatcher;

import java.util.HashMap;
import java.util.Map;

public class CalendarContext extends FREContext implements IEventDispatcher
{
    public static String VERSION ="2.1";
    public static String IMPLEMENTATION ="Android";

    /**
     * Starts false; while it stays false, AuthorisationStatusFunction returns an empty status
     * without touching the controller.
     */
    public boolean v = false;

    /**
     * Stays null until controller() first runs, then holds that one instance.
     */
    private CalendarController _controller = null;

    /**
     * Set by CalendarAddEventWithUIFunction only on its interceptor path, just before that
     * activity starts; it keeps the last intent until it is replaced.
     */
    public static Intent addEventWithUIIntent = null;
    /**
     * Set by CalendarEditEventWithUIFunction only on its interceptor path, just before that
     * activity starts; it keeps the last intent until it is replaced.
     */
    public static Intent editEventWithUIIntent = null;

    public CalendarContext()
    {
    }

    public void dispose()
    {
    }

    /**
     * Builds a fresh map on each call, pairing each name the ActionScript side calls with a new
     * function object.
     */
    public Map< String, FREFunction> getFunctions()
    {
        Map< String, FREFunction> functionMap = new HashMap< String, FREFunction>();

        functionMap.put( "isSupported", new CalendarIsSupportedFunction() );
        functionMap.put( "version", new CalendarVersionFunction() );
        functionMap.put( "implementation", new CalendarImplementationFunction() );
        functionMap.put( "vV2", new VDKFunction() );

        functionMap.put( "authorisationStatus", new AuthorisationStatusFunction() );
        functionMap.put( "hasAccess", new HasAccessFunction() );
        functionMap.put( "requestAccess", new RequestAccessFunction() );

        functionMap.put( "getEvents", new CalendarGetEventsFunction() );
        functionMap.put( "addEvent", new CalendarAddEventFunction() );
        functionMap.put( "addEventWithUI", new CalendarAddEventWithUIFunction() );
        functionMap.put( "updateEvent", new CalendarUpdateEventFunction() );
        functionMap.put( "removeEvent", new CalendarRemoveEventFunction() );
        functionMap.put( "editEventWithUI", new CalendarEditEventWithUIFunction() );
        functionMap.put( "getCalendars", new CalendarGetCalendarsFunction() );

        return functionMap;
    }


    /**
     * Lazily creates one controller bound to the activity current at that moment, with this
     * context as its event dispatcher; later calls return the same instance even if getActivity()
     * would now give another activity.
     */
    public CalendarController controller()
    {
        if (_controller == null) {
            _controller = new CalendarController(getActivity(), this);
        }
        return _controller;
    }

    /**
     * Routes IEventDispatcher calls into FREContext status events, with the event name as the code
     * and the data as the level.
     */
    @Override
    public void dispatchEvent(String event, String data )
    {
        dispatchStatusEventAsync( event, data );
    }

}
