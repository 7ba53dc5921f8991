// Stand-in for the device's calendar provider (authority com.android.calendar), which these machines
// do not have: the Calendars, Events and Reminders tables of CalendarContract in SQLite. A table URI
// or a row URI (.../events/ID) is taken with a selection and its args.
package devicecalendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the three tables in one SQLite database, with far fewer columns than the device provider
 * has.
 */
public class CalendarProvider extends ContentProvider
{
	private SQLiteOpenHelper _helper;

	@Override
	public boolean onCreate()
	{
		// A null name makes the database in-memory, so all rows vanish when the process ends; the
		// device provider keeps them on disk.
		_helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db)
			{
				db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, account_name TEXT,"
						+ " calendar_displayName TEXT, name TEXT, calendar_color INTEGER)");
				db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT,"
						+ " eventLocation TEXT, description TEXT, dtstart INTEGER, dtend INTEGER, allDay INTEGER,"
						+ " hasAlarm INTEGER, eventTimezone TEXT, rrule TEXT)");
				db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id INTEGER, method INTEGER,"
						+ " minutes INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
			{
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		return _helper.getReadableDatabase().query(table(uri), projection, where(uri, selection),
				whereArgs(uri, selectionArgs), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		// No column is checked, while the device provider refuses an event lacking a start time or
		// time zone.
		long id = _helper.getWritableDatabase().insertOrThrow(table(uri), null, values);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return _helper.getWritableDatabase().update(table(uri), values, where(uri, selection),
				whereArgs(uri, selectionArgs));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return _helper.getWritableDatabase().delete(table(uri), where(uri, selection),
				whereArgs(uri, selectionArgs));
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	private static String table(Uri uri)
	{
		String table = uri.getPathSegments().get(0);
		if (!Arrays.asList("calendars", "events", "reminders").contains(table)) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return table;
	}

	private static boolean isRow(Uri uri)
	{
		return uri.getPathSegments().size() > 1;
	}

	private static String where(Uri uri, String selection)
	{
		if (!isRow(uri)) return selection;
		return selection == null ? "_id = ?" : "(" + selection + ") AND _id = ?";
	}

	private static String[] whereArgs(Uri uri, String[] selectionArgs)
	{
		if (!isRow(uri)) return selectionArgs;
		List<String> args = new ArrayList<>(selectionArgs == null ? List.of() : Arrays.asList(selectionArgs));
		args.add(uri.getLastPathSegment());
		return args.toArray(new String[0]);
	}
}
