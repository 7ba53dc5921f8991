/*
 * Robolectric tests of the extension, each starting from a new Activity and context, with status
 * event codes collected in order into a list. They check the function name map, fixed info values,
 * the developer key gate, permission checks and requests, the controller's status sequence,
 * calendar listing, adding, listing, updating and removing events, the rule string round trip, and
 * the add and edit interceptor activities with their save, cancel and delete outcomes. One test
 * captures standard output to check the text a separate main method prints.
 */
package com.elsarix.extension.calendar;

import static com.elsarix.extension.calendar.CalendarExtensionExample.array;
import static com.elsarix.extension.calendar.CalendarExtensionExample.call;
import static com.elsarix.extension.calendar.CalendarExtensionExample.event;
import static com.elsarix.extension.calendar.CalendarExtensionExample.object;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;

import air.com.livedeposition.mobile.GetVersionCode;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.elsarix.extension.calendar.activities.CalendarAddEventWithUIActivity;
import com.elsarix.extension.calendar.activities.CalendarEditEventWithUIActivity;
import com.elsarix.extension.calendar.controller.CalendarController;
import com.elsarix.extension.calendar.controller.CalendarHelper;
import com.elsarix.extension.calendar.events.CalendarStatusEvent;
import com.elsarix.extension.calendar.util.Recurrence;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalendarExtensionTest
{
	private static final String READ = Manifest.permission.READ_CALENDAR;
	private static final String WRITE = Manifest.permission.WRITE_CALENDAR;

	private Activity activity;
	private FREContext context;
	/**
	 * JUnit makes a new instance per test, so each test starts with an empty list.
	 */
	private final List<String> statusEvents = new ArrayList<>();

	@Before
	public void setUp()
	{
		activity = Robolectric.buildActivity( Activity.class ).setup().get();
		// Each status event's code is appended; the level is dropped.
		context = CalendarExtensionExample.start( activity, (code, level) -> statusEvents.add( code ) );
	}

	/**
	 * Every meeting recurs weekly with interval 2 and endCount 5; alarms come from the given
	 * offsets.
	 */
	private FREObject meeting( String calendarId, String start, String end, int... alarmOffsets )
	{
		FREObject[] alarms = new FREObject[alarmOffsets.length];
		for (int i = 0; i < alarms.length; ++i) alarms[i] = object( "offset", alarmOffsets[i] );
		return event( calendarId, "Meeting", start, end, array( alarms ),
				array( object( "frequency", "weekly", "interval", 2, "endCount", 5, "endDateString", "" ) ) );
	}

	/**
	 * The span's end is midnight at the start of the next month, so an event later that next day
	 * starts after it and is excluded.
	 */
	private FREArray eventsOfMarch()
	{
		return (FREArray) call( context, "getEvents", "2026-03-01T00:00:00+0000", "2026-04-01T00:00:00+0000" );
	}

	/**
	 * Offsets are sorted so the order of the reminder rows does not matter to the assertions.
	 */
	private int[] offsets( FREObject event )
	{
		FREArray alarms = (FREArray) event.getProperty( "alarms" );
		int[] offsets = new int[(int) alarms.getLength()];
		for (int i = 0; i < offsets.length; ++i) offsets[i] = alarms.getObjectAt( i ).getProperty( "offset" ).getAsInt();
		Arrays.sort( offsets );
		return offsets;
	}

	@Test
	public void getFunctionsMapsEveryName()
	{
		// Compares the exact key set, so adding or removing a function must be mirrored here.
		assertEquals( new HashSet<>( Arrays.asList( "isSupported", "version", "implementation", "vV2", "authorisationStatus",
				"hasAccess", "requestAccess", "getEvents", "addEvent", "addEventWithUI", "updateEvent", "removeEvent",
				"editEventWithUI", "getCalendars" ) ), context.getFunctions().keySet() );
	}

	@Test
	public void infoFunctions()
	{
		assertTrue( call( context, "isSupported" ).getAsBool() );
		assertEquals( "2.1", call( context, "version" ).getAsString() );
		assertEquals( "Android", call( context, "implementation" ).getAsString() );
	}

	@Test
	public void refusedKeyLeavesAuthorisationStatusEmpty()
	{
		shadowOf( activity.getApplication() ).grantPermissions( READ, WRITE );
		// The controller alone would answer "authorised" here, as controllerAuthorisationStatus
		// shows, so the empty string comes from the refused key.
		assertFalse( call( context, "vV2", "some-developer-key" ).getAsBool() );
		assertEquals( "", call( context, "authorisationStatus" ).getAsString() );
	}

	@Test
	public void getVersionCodePrintsVersion()
	{
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is swapped to capture what main prints, and restored in finally even if
		// main throws.
		System.setOut( new PrintStream( printed ) );
		try {
			GetVersionCode.main( new String[0] );
		} finally {
			System.setOut( out );
		}
		assertEquals( "7.6.1", printed.toString().trim() );
	}

	@Test
	public void hasAccessNeedsBothPermissions()
	{
		// No permission yet; granting only read still gives false, and only both give true.
		assertFalse( call( context, "hasAccess" ).getAsBool() );
		shadowOf( activity.getApplication() ).grantPermissions( READ );
		assertFalse( call( context, "hasAccess" ).getAsBool() );
		shadowOf( activity.getApplication() ).grantPermissions( WRITE );
		assertTrue( call( context, "hasAccess" ).getAsBool() );
	}

	@Test
	public void requestAccessAsksForBoth()
	{
		assertTrue( call( context, "requestAccess" ).getAsBool() );
		// The request names read first, then write.
		assertArrayEquals( new String[] { READ, WRITE }, shadowOf( activity ).getLastRequestedPermission().requestedPermissions );
	}

	@Test
	public void controllerAuthorisationStatus()
	{
		CalendarController controller = ((CalendarContext) context).controller();
		// With nothing granted or flagged the status is not_determined; a rationale flag on write
		// alone gives should_explain, and granting both gives authorised.
		assertEquals( "not_determined", controller.authorisationStatus() );
		shadowOf( activity.getPackageManager() ).setShouldShowRequestPermissionRationale( WRITE, true );
		assertEquals( "should_explain", controller.authorisationStatus() );
		shadowOf( activity.getApplication() ).grantPermissions( READ, WRITE );
		assertEquals( "authorised", controller.authorisationStatus() );
	}

	@Test
	public void getCalendarsListsTheCalendars()
	{
		// Both rows go in through the resolver; the test expects them back in insertion order,
		// with ids counting from 1.
		for (String name : new String[] { "Work", "Home" }) {
			ContentValues values = new ContentValues();
			values.put( CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name );
			activity.getContentResolver().insert( CalendarContract.Calendars.CONTENT_URI, values );
		}
		FREArray calendars = (FREArray) call( context, "getCalendars" );
		assertEquals( 2, calendars.getLength() );
		assertEquals( "Home", calendars.getObjectAt( 1 ).getProperty( "displayName" ).getAsString() );
		assertEquals( 2, calendars.getObjectAt( 1 ).getProperty( "id" ).getAsInt() );
	}

	@Test
	public void addEventThenGetEventsOverTheSpan()
	{
		call( context, "addEvent", meeting( "3", "2026-03-10T09:00:00+0000", "2026-03-10T10:00:00+0000", -900, -3600 ) );
		// Same calendar and rule but in the next month, so the span below must leave it out.
		call( context, "addEvent", meeting( "3", "2026-04-10T09:00:00+0000", "2026-04-10T10:00:00+0000" ) );

		FREArray events = eventsOfMarch();
		assertEquals( 1, events.getLength() );
		FREObject event = events.getObjectAt( 0 );
		assertEquals( "3", event.getProperty( "calendarId" ).getAsString() );
		// The sorted offsets come back as inserted, -3600 before -900.
		assertArrayEquals( new int[] { -3600, -900 }, offsets( event ) );
		FREObject rule = ((FREArray) event.getProperty( "recurrenceRules" )).getObjectAt( 0 );
		assertEquals( "weekly", rule.getProperty( "frequency" ).getAsString() );
		assertEquals( 2, rule.getProperty( "interval" ).getAsInt() );
		assertEquals( 5, rule.getProperty( "endCount" ).getAsInt() );

		// Month names do not parse with the date pattern, so getEvents catches the ParseException
		// and returns null.
		assertNull( call( context, "getEvents", "March", "April" ) );
	}

	@Test
	public void emptyCalendarIdGoesToCalendarOne()
	{
		// An empty calendar id is stored as calendar "1".
		call( context, "addEvent", meeting( "", "2026-03-10T09:00:00+0000", "2026-03-10T10:00:00+0000" ) );
		assertEquals( "1", eventsOfMarch().getObjectAt( 0 ).getProperty( "calendarId" ).getAsString() );
	}

	@Test
	public void updateEventRewritesTitleAlarmsAndRule()
	{
		call( context, "addEvent", meeting( "1", "2026-03-10T09:00:00+0000", "2026-03-10T10:00:00+0000", -900, -3600 ) );
		FREObject event = eventsOfMarch().getObjectAt( 0 );
		event.setProperty( "title", FREObject.newObject( "Moved" ) );
		event.setProperty( "alarms", array( object( "offset", -120 ) ) );
		// An empty rule array leaves the event without a rule, and the test expects no rule
		// afterwards.
		event.setProperty( "recurrenceRules", array() );
		assertTrue( call( context, "updateEvent", event ).getAsBool() );

		event = eventsOfMarch().getObjectAt( 0 );
		assertEquals( "Moved", event.getProperty( "title" ).getAsString() );
		assertArrayEquals( new int[] { -120 }, offsets( event ) );
		assertEquals( 0, ((FREArray) event.getProperty( "recurrenceRules" )).getLength() );
	}

	@Test
	public void removeEventDeletesIt()
	{
		call( context, "addEvent", meeting( "1", "2026-03-10T09:00:00+0000", "2026-03-10T10:00:00+0000" ) );
		FREObject id = eventsOfMarch().getObjectAt( 0 ).getProperty( "id" );
		assertTrue( call( context, "removeEvent", id ).getAsBool() );
		assertEquals( 0, eventsOfMarch().getLength() );
		// The row is gone, so nothing is deleted and the answer is false.
		assertFalse( call( context, "removeEvent", id ).getAsBool() );
	}

	@Test
	public void ruleStringsBothWays()
	{
		// Each string must come back exactly, including part order and the trailing semicolon.
		for (String rule : new String[] { "FREQ=DAILY;INTERVAL=3;COUNT=5;", "FREQ=WEEKLY;UNTIL=20131124T093000;" }) {
			Recurrence recurrence = CalendarHelper.convertRuleStringToRecurrence( rule );
			assertEquals( rule, CalendarHelper.convertRecurrenceToRuleString( recurrence ) );
		}
	}

	/** Starts the interceptor the function started and returns the calendar screen it starts in turn. */
	private Activity interceptor( Class<? extends Activity> type )
	{
		// getNextStartedActivity removes the intent it returns, so each call sees the next start.
		Intent started = shadowOf( activity ).getNextStartedActivity();
		assertEquals( type.getName(), started.getComponent().getClassName() );
		return Robolectric.buildActivity( type, started ).setup().get();
	}

	private void finishScreen( Activity interceptor, int resultCode )
	{
		// Taking the started intent consumes it; idling the main looper lets the dispatched status
		// event reach the listener before the assertions.
		shadowOf( interceptor ).receiveResult( shadowOf( interceptor ).getNextStartedActivityForResult().intent, resultCode, null );
		shadowOf( Looper.getMainLooper() ).idle();
	}

	@Test
	public void addEventWithUIReportsSaveAndCancel()
	{
		FREObject meeting = meeting( "1", "2026-03-10T09:00:00+0000", "2026-03-10T10:00:00+0000" );
		call( context, "addEventWithUI", meeting );
		Activity interceptor = interceptor( CalendarAddEventWithUIActivity.class );
		Intent screen = shadowOf( interceptor ).peekNextStartedActivityForResult().intent;
		assertEquals( Intent.ACTION_INSERT, screen.getAction() );
		assertEquals( "Meeting", screen.getStringExtra( CalendarContract.Events.TITLE ) );
		// The expected value is the epoch milliseconds of the meeting's start string.
		assertEquals( 1773133200000L, screen.getLongExtra( CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0 ) );
		finishScreen( interceptor, Activity.RESULT_OK );

		// The first interceptor took and cleared the stored intent, so this call stores a fresh
		// one for the second interceptor.
		call( context, "addEventWithUI", meeting );
		finishScreen( interceptor( CalendarAddEventWithUIActivity.class ), Activity.RESULT_CANCELED );
		// Save comes first and cancel second, matching the two result codes.
		assertEquals( Arrays.asList( CalendarStatusEvent.UI_SAVE, CalendarStatusEvent.UI_CANCEL ), statusEvents );
	}

	@Test
	public void editEventWithUIReportsDelete()
	{
		call( context, "addEvent", meeting( "1", "2026-03-10T09:00:00+0000", "2026-03-10T10:00:00+0000" ) );
		FREObject id = eventsOfMarch().getObjectAt( 0 ).getProperty( "id" );
		assertTrue( call( context, "editEventWithUI", id ).getAsBool() );
		Activity interceptor = interceptor( CalendarEditEventWithUIActivity.class );
		assertEquals( Intent.ACTION_EDIT, shadowOf( interceptor ).peekNextStartedActivityForResult().intent.getAction() );
		// The event is deleted while the editor is open, so the interceptor's query finds no row
		// and reports UI_DELETE despite RESULT_OK.
		call( context, "removeEvent", id );
		finishScreen( interceptor, Activity.RESULT_OK );
		assertEquals( Arrays.asList( CalendarStatusEvent.UI_DELETE ), statusEvents );

		// Clears earlier starts so the null check below sees only what this call starts.
		shadowOf( activity ).clearNextStartedActivities();
		// An id that is not a number gives null and starts no activity.
		assertNull( call( context, "editEventWithUI", "not-a-number" ) );
		assertNull( shadowOf( activity ).getNextStartedActivity() );
	}

}
