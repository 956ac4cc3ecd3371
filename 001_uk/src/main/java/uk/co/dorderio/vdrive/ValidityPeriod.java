/*
 * Loads a start and end timestamp, a terms year and month, a period text and, as side effects,
 * encryption keys and JSON options from valid.xml under a given path, falling back to built-in
 * defaults. Each field is read in its own try block, so one missing or malformed entry resets only
 * that field. Keys and options are loaded only when the file loads, keys first. Callers then read
 * the values through getters, and getFromDate and getToDate build calendars from the stored parts.
 */
package uk.co.dorderio.vdrive;

import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

import app.update.VersionManager;
import storage.EncryptionKeyLoader;
import uk.co.dorderio.vdrive.files.XmlStore;

public final class ValidityPeriod
{

	private int fromYear;
	private int fromMonth;
	private int fromDay;
	private int fromHour;
	private int fromMinute;
	private int fromSecond;
	private int toYear;
	private int toMonth;
	private int toDay;
	private int toHour;
	private int toMinute;
	private int toSecond;
	private int termsYear;
	private int termsMonth;
	
	private String periodString;
	
	private VDrive drive;
		
	/**
	 * Store reads do not propagate out: a load that returns false or throws falls through to the
	 * full default set at the end, while a successful load returns early.
	 */
	public ValidityPeriod(VDrive drive, String path)
	{
		super();
		this.drive = drive;
		
		// XML store used to read valid.xml
		final XmlStore store = new XmlStore(this.drive);
		// Only failures outside the per-field catches, such as in load itself, reach the outer
		// catch, which reports them before the defaults are applied.
		try
		{
			// read it in; on failure fall through to the defaults below
			if (store.load(path, "valid.xml"))
			{
				try
				{
					fromYear = store.getInt(store.getRoot(), "fromYear" );
				}
				catch (final Exception e)
				{
					fromYear = 2006;
				}
				try
				{
					// Months are kept zero-based because getFromDate and getToDate pass them
					// straight to GregorianCalendar, so a stored 0 means January.
					fromMonth = store.getInt(store.getRoot(), "fromMonth" );
				}
				catch (final Exception e)
				{
					fromMonth = 0;
				}
				try
				{
					fromDay = store.getInt(store.getRoot(), "fromDay" );
				}
				catch (final Exception e)
				{
					fromDay = 24;
				}
				try
				{
					fromHour = store.getInt(store.getRoot(), "fromHour" );
				}
				catch (final Exception e)
				{
					fromHour = 19;
				}
				try
				{
					fromMinute = store.getInt(store.getRoot(), "fromMinute" );
				}
				catch (final Exception e)
				{
					fromMinute = 0;
				}
				try
				{
					fromSecond = store.getInt(store.getRoot(), "fromSecond" );
				}
				catch (final Exception e)
				{
					fromSecond = 0;
				}
				try
				{
					toYear = store.getInt(store.getRoot(), "toYear" );
				}
				catch (final Exception e)
				{
					toYear = 2006;
				}
				try
				{
					toMonth = store.getInt(store.getRoot(), "toMonth" );
				}
				catch (final Exception e)
				{
					toMonth = 1;
				}
				try
				{
					toDay = store.getInt(store.getRoot(), "toDay" );
				}
				catch (final Exception e)
				{
					toDay = 24;
				}
				try
				{
					toHour = store.getInt(store.getRoot(), "toHour" );
				}
				catch (final Exception e)
				{
					toHour = 16;
				}
				try
				{
					toMinute = store.getInt(store.getRoot(), "toMinute" );
				}
				catch (final Exception e)
				{
					toMinute = 50;
				}
				try
				{
					toSecond = store.getInt(store.getRoot(), "toSecond" );
				}
				catch (final Exception e)
				{
					toSecond = 0;
				}
				try
				{
					// Both terms values share one try block, so if termsMonth fails after
					// termsYear was read, setDefaultTerms overwrites both and the pair stays
					// consistent.
					termsYear = store.getInt(store.getRoot(), "termsYear" );
					termsMonth = store.getInt(store.getRoot(), "termsMonth" );
				}
				catch (final Exception e)
				{
					setDefaultTerms();
				}
				try
				{
					periodString = store.getString(store.getRoot(), "periodString" );
				}
				catch (final Exception e)
				{
					periodString = "";
				}
				
				// Each of these two loaders catches its own errors, so construction still
				// completes when keys or options are bad.
				loadEncryptionKeys(store);
				
				loadOptions(store);
				// Returning here skips the defaults below, which would otherwise overwrite every
				// value just read.
				return;
			}
		}
		catch (final Exception e)
		{
			drive.showMessage(1, null, this.getClass().getName(), e.getMessage(), "Error Reading Valid Date", e, false);
		}
		// Reached when load returns false (silently) or throws (after the message above); the
		// values match the per-field fallbacks used above.
		fromYear = 2006;
		fromMonth = 0;
		fromDay = 24;
		fromHour = 19;
		fromMinute = 0;
		fromSecond = 0;
		toYear = 2006;
		toMonth = 1;
		toDay = 24;
		toHour = 16;
		toMinute = 50;
		toSecond = 0;
		setDefaultTerms();
		periodString = "";
	
	}
	
	public final int getTermsMonth()
	{
		return termsMonth;
	}
	
	public final int getTermsYear()
	{
		return termsYear;
	}
	
	public final String getPeriodString()
	{
		return periodString;
	}
	
	/**
	 * Shared by both fallback paths so the terms defaults are set in one place.
	 */
	private void setDefaultTerms()
	{
		termsYear = 2010;
		termsMonth = 3;	
	}
	
	/**
	 * A null or empty options.json entry is skipped; read or parse errors are only logged at info
	 * level and, unlike key errors, are not shown to the user.
	 */
	private static void loadOptions(XmlStore store)
	{
		try
		{
			String jsonString = store.getString(store.getRoot(), "options.json" );
			if(jsonString != null && !jsonString.isEmpty()) {
				VersionManager.enableFromJson(jsonString);
			}
		} catch (Exception e) {
			Logger.getLogger(VDrive.class.getName()).info("Error reading options in valid.xml");
		}
	}

	/**
	 * Failures are shown through the drive's message dialog and then swallowed, so a bad key
	 * section does not stop the validity values from being used.
	 */
	private void loadEncryptionKeys(XmlStore store)
	{
		try
		{
			EncryptionKeyLoader.load(store);
		}
		catch (final Exception e)
		{
			drive.showMessage(1, null, this.getClass().getName(), e.getMessage(), "Error Reading Encryption Keys", e, false);
		}
	}
		
	/**
	 * Builds a fresh calendar on each call in the default time zone; GregorianCalendar is lenient
	 * by default, so out-of-range parts roll over, e.g. month 12 becomes January of the next year.
	 */
	public final GregorianCalendar getFromDate()
	{
		return new GregorianCalendar(fromYear, fromMonth, fromDay, fromHour, fromMinute, fromSecond);
	}
	
	/**
	 * Built the same way as getFromDate, from the to fields.
	 */
	public final GregorianCalendar getToDate()
	{
		return new GregorianCalendar(toYear, toMonth, toDay, toHour, toMinute, toSecond);
	}
	
}
