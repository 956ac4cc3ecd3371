/*
 * Worker thread that runs an export for an ExportProgressDialog. It writes product data, then the
 * classification index, then copies matching image and text files. Each stage runs only if it was
 * requested and the dialog has not been cancelled. Before each stage it sets the dialog's status
 * text, which the dialog uses to scale progress. A caught exception skips the remaining stages and
 * shows an error message. The dialog's finish is called after normal completion or after such an
 * error.
 */
package uk.co.dorderio.vdrive;

import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JOptionPane;

public final class ExportThread extends Thread
{

	public ExportThread(VDrive drive, ExportProgressDialog progress, boolean exportProducts, boolean exportIndex, boolean includeImages, boolean includeText,
			String outputDir, int exportType, String exportExtension, String fieldSeparator, String recordSeparator, boolean quotedStrings, boolean columnHeaders)
	{
		super();
		this.drive = drive;
		this.progress = progress;
		// Adds a trailing separator so file names can be appended directly, e.g. "/out" becomes
		// "/out/".
		if (!outputDir.endsWith(System.getProperty("file.separator")))
			outputDir += System.getProperty("file.separator");
		this.exportProducts = exportProducts;
		this.exportIndex = exportIndex;
		checkImages = includeImages;
		checkText = includeText;
		this.outputDir = outputDir;
		this.exportType = exportType;
		extension = exportExtension;
		this.fieldSeparator = fieldSeparator;
		this.recordSeparator = recordSeparator;
		this.quotedStrings = quotedStrings;
		this.columnHeaders = columnHeaders;
	}

	@Override
	public final void run()
	{
		try
		{
			// A short pause before the first repaint; any exception from it, including an
			// interrupt, is ignored and the export goes on.
			sleep(50L);
		}
		catch(Exception e) { }
		progress.repaint();
		try
		{
			// Cancellation is tested only before each stage. A stage already running is given the
			// dialog and handles it from there.
			if(!progress.isCancelled() && exportProducts)
			{
				progress.setStatus("Exporting product data...");
				// The two branches differ only in the output file name; fields and separators
				// are the same.
				if(drive.getSettings().getBoolean("productOldExportFormat"))
				{
					drive.getProductReader().exportToFile((new StringBuilder()).append(outputDir).append("cd-m1.").append(extension).toString(), progress,
						drive.getSettings().getString("productExportFields").split(","), exportType, fieldSeparator, recordSeparator, quotedStrings, columnHeaders);
				} else
				{
					drive.getProductReader().exportToFile((new StringBuilder()).append(outputDir).append("products.").append(extension).toString(), progress,
						drive.getSettings().getString("productExportFields").split(","), exportType, fieldSeparator, recordSeparator, quotedStrings, columnHeaders);
				}
			}
			if(!progress.isCancelled() && exportIndex)
			{
				progress.setStatus("Exporting classification index...");
				ClassificationTree index = new ClassificationTree(drive);
				// The classification count from the drive is passed in for progress; the output is
				// index.<extension>.
				index.exportCsv((new StringBuilder()).append(outputDir).append("index.").append(extension).toString(), progress, drive.countClassifications(), fieldSeparator, recordSeparator, columnHeaders);
			}
			// The extension list follows the chosen checks. The status starts with "Checking" and
			// is switched to "Exporting" only once matching files are found.
			if(!progress.isCancelled() && (checkImages || checkText))
				if(checkImages && checkText)
				{
					progress.setStatus("Checking image & text files...");
					exportMediaFiles(outputDir, exportType, new String[] {
						".jpg", ".gif", ".txt", ".htm", ".html"
					});
				} else
				if(checkImages)
				{
					progress.setStatus("Checking image files...");
					exportMediaFiles(outputDir, exportType, new String[] {
						".jpg", ".gif"
					});
				} else
				if(checkText)
				{
					progress.setStatus("Checking text files...");
					exportMediaFiles(outputDir, exportType, new String[] {
						".txt", ".htm", ".html"
					});
				}
		}
		catch(Exception e)
		{
			// The message includes the exception's own text.
			drive.showMessage(JOptionPane.INFORMATION_MESSAGE, progress, getClass().getName(), (new StringBuilder()).append("Error exporting ").append(VDrive.sourceLabel).append(" data.\n\n").append(e.getMessage()).toString(), "Export Error", false);
		}
		// Reached after all stages, after a cancellation or after a caught exception, so the
		// dialog is always told the export ended.
		progress.finish();
	}

	/**
	 * Creates a folder named after VDrive.sourceLabel under the output directory and counts the
	 * matching files in the local and remote folders. It then copies the remote files first and
	 * the local ones second, and passes the combined count to both copy calls.
	 */
	private void exportMediaFiles(String outputDir, int exportType, String imageFormats[])
	{
		String sourceLabel = VDrive.sourceLabel;
		String outputPath = (new StringBuilder()).append(outputDir).append(sourceLabel).toString();
		VDrive.createDirectory(outputPath);
		outputPath += System.getProperty("file.separator");
		FileCull.Criteria cullProperties;
		// An exportType of 1 adds a date bound to the criteria; any other value builds the
		// criteria without a date.
		if(exportType == 1)
		{
			// Only files from the last 28 days
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTimeInMillis(VDrive.getCurrentDate().getTimeInMillis());
			// This moves the date back 28 days.
			gc.add(Calendar.DAY_OF_MONTH, -28);
			cullProperties = new FileCull.Criteria("", imageFormats, true, new String[] {
				"videos"
			}, gc);
		} else
		{
			cullProperties = new FileCull.Criteria("", imageFormats, true, new String[] {
				"videos"
			});
		}
		int localImages = VDrive.countFiles(drive.getLocalFolder(), cullProperties, progress);
		int remoteImages = VDrive.countFiles(drive.getRemoteFolder(), cullProperties, progress);
		int totalImages = localImages + remoteImages;
		// Counting can be cancelled; returning here skips both the copying and the "Nothing to
		// export!" message.
		if(progress.isCancelled())
			return;
		if(totalImages > 0)
		{
			// Turns "Checking image files..." into "Exporting image files...", the form the
			// dialog's pattern matches for rescaling.
			progress.setStatus(progress.getStatus().replaceAll("Checking", "Exporting"));
			if(remoteImages > 0)
			{
				VDrive.copyFiles(drive.getRemoteFolder(), (new StringBuilder()).append(outputPath).append(System.getProperty("file.separator")).toString(), cullProperties, false, progress, 0, totalImages);
			}
			if(localImages > 0)
			{
				VDrive.copyFiles(drive.getLocalFolder(), (new StringBuilder()).append(outputPath).append(System.getProperty("file.separator")).toString(), cullProperties, false, progress, 0, totalImages);
			}
		} else
		{
			drive.showMessage(progress, "Nothing to export!", "Export");
		}
	}

	private final VDrive drive;
	private final ExportProgressDialog progress;
	private final boolean exportProducts;
	private final boolean exportIndex;
	private final boolean checkImages;
	private final boolean checkText;
	/**
	 * Always ends with the file separator, which the constructor adds.
	 */
	private final String outputDir;
	/**
	 * 1 limits the media stage to recent files; the value is also passed to the product export.
	 */
	private final int exportType;
	private final String extension;
	private final String fieldSeparator;
	private final String recordSeparator;
	private final boolean quotedStrings;
	private final boolean columnHeaders;
}
