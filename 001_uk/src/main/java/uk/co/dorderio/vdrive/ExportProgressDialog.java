/*
 * Shows progress for an export that runs on an ExportThread, which the constructor creates and
 * startExport launches before displaying the dialog. The thread sets a status text before each
 * stage. When image or text checks are on, updateProgress uses that text to pick how to rescale
 * the value and maximum before passing them on.
 */
package uk.co.dorderio.vdrive;

import core.DriveHost;
import uk.co.dorderio.vdrive.common.ProgressDialog;
import uk.co.dorderio.vdrive.core.UserRecord;
import uk.co.dorderio.vdrive.events.StateEvent;

public final class ExportProgressDialog extends ProgressDialog
{

	public ExportProgressDialog(VDrive drive, MainWindow parentWindow, boolean exportProducts, boolean exportIndex, boolean checkImages, boolean checkText,
			String outputDir, int exportType, String exportExtension, String fieldSeparator, String recordSeparator, boolean quotedStrings, boolean columnHeaders)
	{
		super(drive, parentWindow, "Export Progress", "", "Current Progress...", "Total Progress...", "");
		// Fixed at construction, so the rescaling in updateProgress applies for the whole export
		// or not at all.
		checksFiles = checkImages || checkText;
		exporter = new ExportThread(drive, this, exportProducts, exportIndex, checkImages, checkText, outputDir, exportType, exportExtension, fieldSeparator, recordSeparator, quotedStrings, columnHeaders);
	}

	public final void eventStarted(StateEvent event)
	{
	}

	public final void eventFinished(StateEvent event)
	{
	}

	public final void userChanged(UserRecord record)
	{
	}

	public final void setEnabledState(boolean flag)
	{
	}

	public final void onFinish()
	{
	}

	public final void startExport()
	{
		// The worker starts before the dialog is displayed; its run sleeps 50 ms and then repaints
		// this dialog before doing any work.
		exporter.start();
		super.display(1);
	}

	// Scale progress values according to the current export stage
	@Override
	public final void updateProgress(String text, int value, int maximum)
	{
		// The status strings must match the ones ExportThread sets exactly. While the thread's
		// status still begins with "Checking", none of them match, so no update reaches the
		// superclass. In the index stage, maximum=10 and value=3 give a value of 43 and a maximum
		// of 1000.
		if(checksFiles)
		{
			// Integer division runs before the multiply, e.g. maximum=250 gives (250/4)*100 = 6200; any
			// maximum under 4 gives a total of 0.
			if(getStatus().equals("Exporting product data..."))
				super.updateProgress(text, value, (maximum / 4) * 100);
			else
			if(getStatus().equals("Exporting classification index..."))
				super.updateProgress(text, (maximum << 2) + value, maximum * 100);
			else
			if(getStatus().matches("Exporting (image & text|image|text) files\\.\\.\\."))
				super.updateProgress(text, (maximum / 95) * 5 + value, (maximum / 95) * 100);
		} else
		{
			super.updateProgress(text, value, maximum);
		}
	}

	@Override
	public final DriveHost getDrive()
	{
		return super.getDrive();
	}

	private final boolean checksFiles;
	private final ExportThread exporter;
}
