/*
 * Plays the AIR host under Robolectric: it registers a calendar content provider, creates the
 * extension's context bound to a built Activity and a printing status listener, and calls
 * functions by name, printing each result. The static helpers turn Java values into FREObjects and
 * are shared with CalendarExtensionTest. The run goes through info and permission calls, grants
 * both permissions, inserts a calendar, then adds, lists, updates and removes events, and finally
 * drives addEventWithUI through its interceptor activity to a saved result.
 */
package com.elsarix.extension.calendar;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.CalendarContract;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.elsarix.extension.calendar.activities.CalendarAddEventWithUIActivity;

import devicecalendar.CalendarProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Example: does the AIR runtime's part under Robolectric, Android's host here, and calls the
 * extension's functions by name as an AIR app does, printing each result and status event. Run it
 * with: mvn -q test -Dtest=CalendarExtensionExample
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarExtensionExample
{

	/** The host's part: loads the extension and hands its context the Activity and a status listener. */
	public static FREContext start( Activity activity, FREContext.StatusEventListener listener )
	{
		// The provider has to be registered first; queries on CalendarContract URIs would
		// otherwise find no provider.
		Robolectric.setupContentProvider( CalendarProvider.class, CalendarContract.AUTHORITY );
		CalendarExtension extension = new CalendarExtension();
		// The extension is initialised before a context is made from it.
		extension.initialize();
		FREContext context = extension.createContext( "" );
		// Functions reach the resolver and start activities through context.getActivity(), so this
		// must precede any call.
		context.setActivity( activity );
		// Status events, such as those from the interceptor activities, reach the test through
		// this listener.
		context.setStatusEventListener( listener );
		return context;
	}


	/**
	 * Converts each argument with value, then looks the function up in the context's name map; an
	 * unknown name gives a null function and a NullPointerException.
	 */
	public static FREObject call( FREContext context, String name, Object... args )
	{
		FREObject[] freArgs = new FREObject[args.length];
		for (int i = 0; i < args.length; ++i) {
			freArgs[i] = value( args[i] );
		}
		return context.getFunctions().get( name ).call( context, freArgs );
	}


	/** A plain object from name, value pairs; values are Strings, ints, booleans or FREObjects. */
	public static FREObject object( Object... properties )
	{
		// Reads the arguments two at a time as name then value; an odd count fails on the last
		// missing value.
		FREObject object = FREObject.newObject( "Object", null );
		for (int i = 0; i < properties.length; i += 2) {
			object.setProperty( (String) properties[i], value( properties[i + 1] ) );
		}
		return object;
	}


	public static FREArray array( FREObject... items )
	{
		FREArray array = FREArray.newArray( items.length );
		for (int i = 0; i < items.length; ++i) {
			array.setObjectAt( i, items[i] );
		}
		return array;
	}


	/**
	 * Builds an event object in the shape addEvent takes, with fixed location and notes and allDay
	 * false; an empty calendarId ends up in calendar 1.
	 */
	public static FREObject event( String calendarId, String title, String start, String end, FREArray alarms, FREArray rules )
	{
		return object( "calendarId", calendarId, "title", title, "location", "Room 4", "notes", "Bring the minutes",
				"allDay", false, "startDateString", start, "endDateString", end, "alarms", alarms, "recurrenceRules", rules );
	}


	private static FREObject value( Object value )
	{
		// Checks run in order; anything that is not an FREObject, Integer or Boolean is cast to
		// String, so a Long or Double would throw ClassCastException.
		if (value instanceof FREObject) return (FREObject) value;
		if (value instanceof Integer) return FREObject.newObject( (int) (Integer) value );
		if (value instanceof Boolean) return FREObject.newObject( (boolean) (Boolean) value );
		return FREObject.newObject( (String) value );
	}


	private static FREObject show( FREContext context, String name, Object... args )
	{
		// Prints the result through its toString, so a null result shows as "null".
		FREObject result = call( context, name, args );
		System.out.println( name + " -> " + result );
		return result;
	}


	@Test
	public void run()
	{
		Activity activity = Robolectric.buildActivity( Activity.class ).setup().get();
		// Only the code is printed; the level argument is ignored.
		FREContext context = start( activity, (code, level) -> System.out.println( "status event: " + code ) );

		show( context, "isSupported" );
		show( context, "version" );
		show( context, "implementation" );
		show( context, "vV2", "example-developer-key" );
		show( context, "authorisationStatus" );
		show( context, "hasAccess" );
		show( context, "requestAccess" );
		System.out.println( "(the user grants both calendar permissions)" );
		// Granting happens on the shadow application, so the next hasAccess call sees both
		// permissions.
		shadowOf( activity.getApplication() ).grantPermissions( Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR );
		show( context, "hasAccess" );

		// The device's own calendars
		ContentValues calendar = new ContentValues();
		// The calendar row is written straight into the provider, not through the extension.
		calendar.put( CalendarContract.Calendars.ACCOUNT_NAME, "me@example.com" );
		calendar.put( CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Work" );
		calendar.put( CalendarContract.Calendars.NAME, "work" );
		calendar.put( CalendarContract.Calendars.CALENDAR_COLOR, 0xFF3366CC );
		activity.getContentResolver().insert( CalendarContract.Calendars.CONTENT_URI, calendar );
		show( context, "getCalendars" );

		// getEvents later reports reminders as minutes times -60, so these two offsets come back
		// unchanged when they are stored as whole minutes.
		show( context, "addEvent", event( "1", "Deposition", "2026-03-02T09:30:00+0000", "2026-03-02T11:00:00+0000",
				array( object( "offset", -900 ), object( "offset", -3600 ) ),
				array( object( "frequency", "weekly", "interval", 2, "endCount", 4, "endDateString", "" ) ) ) );
		// Its start lies after the end of the span queried next, and empty rules mean it does not
		// recur.
		show( context, "addEvent", event( "", "Review", "2026-04-01T14:00:00+0000", "2026-04-01T15:00:00+0000", array(), array() ) );
		FREArray march = (FREArray) show( context, "getEvents", "2026-03-01T00:00:00+0000", "2026-03-31T00:00:00+0000" );

		// Index 0 is the first event, since results are ordered by start and only it falls in the
		// first span.
		FREObject deposition = march.getObjectAt( 0 );
		deposition.setProperty( "title", FREObject.newObject( "Deposition, room changed" ) );
		deposition.setProperty( "alarms", array( object( "offset", -1800 ) ) );
		// updateEvent rewrites the row and replaces its reminders with the single new offset.
		show( context, "updateEvent", deposition );
		// The wider span covers both added events.
		show( context, "getEvents", "2026-03-01T00:00:00+0000", "2026-05-01T00:00:00+0000" );
		// The id FREObject passes through value unchanged.
		show( context, "removeEvent", deposition.getProperty( "id" ) );
		show( context, "getEvents", "2026-03-01T00:00:00+0000", "2026-05-01T00:00:00+0000" );

		// The editing screen: the interceptor opens the calendar's insert screen and the user saves
		show( context, "addEventWithUI", event( "1", "Hearing", "2026-05-04T10:00:00+0000", "2026-05-04T12:00:00+0000", array(), array() ) );
		// The intent the function started on the host Activity builds the interceptor; setup runs
		// onCreate, which starts the calendar screen for a result.
		CalendarAddEventWithUIActivity interceptor = Robolectric.buildActivity( CalendarAddEventWithUIActivity.class,
				shadowOf( activity ).getNextStartedActivity() ).setup().get();
		// peek leaves the started intent in place for the next line to take.
		System.out.println( "calendar screen: " + shadowOf( interceptor ).peekNextStartedActivityForResult().intent.getExtras() );
		// RESULT_OK makes the interceptor dispatch UI_SAVE and finish.
		shadowOf( interceptor ).receiveResult( shadowOf( interceptor ).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null );
		// Runs whatever is queued on the main looper so the dispatched status event is printed
		// before the test ends.
		shadowOf( Looper.getMainLooper() ).idle();
	}

}
