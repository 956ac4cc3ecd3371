/*
 * Deletes the data folder under the install content directory during uninstall, but only after the
 * user confirms in a yes/no dialog. uninstall creates the remote helper and measures the folder's
 * bytes into totalDataSize with getDirectorySize. It then resets dataSize, and deleteFile walks
 * the tree depth-first, adding each file's length to dataSize and driving the progress bar from
 * the two fields. These fields and remote are shared instance state that uninstall sets, so
 * deleteFile relies on uninstall having run first.
 */
package install;

import com.install4j.api.Util;
import com.install4j.api.actions.AbstractUninstallAction;
import com.install4j.api.context.ProgressInterface;
import com.install4j.api.context.UninstallerContext;

import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.io.File;

import javax.swing.JOptionPane;

public class UninstallMediaAction extends AbstractUninstallAction {

	/**
	 * Running byte count of files deleted so far; it must be reset to 0 before each deletion pass.
	 */
	private long dataSize;

	private long totalDataSize;

	RemoteMethods remote;

	public long getDataSize() {
		return dataSize;
	}

	public void setDataSize(long dataSize) {
		this.dataSize = dataSize;
	}

	public long getTotalDataSize() {
		return totalDataSize;
	}

	public void setTotalDataSize(long totalDataSize) {
		this.totalDataSize = totalDataSize;
	}

	@Override
	public boolean uninstall(UninstallerContext context) {
		remote = new RemoteMethods(context);
		// Only a Yes answer (0) deletes anything; No, a closed dialog or a headless environment
		// skip deletion, and the method returns true either way.
		if (showQuestion("Do you wish to remove ALL files?\n\nClicking 'Yes' will remove all order files, configuration files as well as image, text and video files.\n\nThis will mean reinstallation will take longer and you will loose any orders as well as options, user and account settings you have made.\n\nYou will also need to activate the Northwind Supply Viewer again if you reinstall.\n\nClick 'Yes' to remove ALL files.", "Remove ALL Components?") == 0) {
			context.getProgressInterface().setStatusMessage(
					"Uninstalling Northwind Supply Viewer...");
			String installationDirectory = context
					.getVariable("sys.contentDir") + FILE_SEP;
			// The total is measured before anything is deleted, so the progress fraction has a
			// fixed denominator.
			setDataSize(0);
			setTotalDataSize(this.getDirectorySize(installationDirectory
					+ "data" + FILE_SEP));
			context.getProgressInterface().setPercentCompleted(20);
			// Uninstall media files
			this.deleteFile(installationDirectory + "data",
					context.getProgressInterface());
			context.getProgressInterface().setPercentCompleted(100);
		}
		return true;
	}

	public boolean deleteFile(String file,
			ProgressInterface progressInterface) {
		return deleteFile(new File(file), progressInterface);
	}

	/**
	 * Removes children depth-first, then the given path itself; if listFiles returns null, only
	 * the path itself is removed. Returns true whatever the outcome.
	 */
	public boolean deleteFile(File file, ProgressInterface progressInterface) {
		File[] files = file.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				File delFile = files[i];
				if (delFile.isDirectory()) {
					deleteFile(delFile, progressInterface);
				} else {
					setDataSize(getDataSize() + delFile.length());
					remote.deleteFile(delFile);
					// Progress runs from 20 to 95: 20 plus this file's share of the 75-point span.
					// For example, 300 of 1,200 bytes gives 20 + 18 = 38. If the total is 0 the
					// division gives NaN and the cast to int yields 0, so the bar shows 20.
					progressInterface.setPercentCompleted(20
							+ (int) ((double) getDataSize() / getTotalDataSize() * 75));
				}
			}
		}
		remote.deleteFile(file);
		return true;
	}

	public long getDirectorySize(String dir) {
		return getDirectorySize(new File(dir));
	}

	/**
	 * Recursive sum of file lengths; a path that cannot be listed counts as 0.
	 */
	public long getDirectorySize(File dir) {
		long dirSize = 0;
		File[] files = dir.listFiles();
		if (files == null) {
			return dirSize;
		}
		for (int i = 0; i < files.length; i++) {
			File curFile = files[i];
			if (curFile.isDirectory()) {
				dirSize += getDirectorySize(curFile);
			} else {
				dirSize += curFile.length();
			}
		}
		return dirSize;
	}

	/**
	 * Returns NO_OPTION when no display is available, so a headless uninstall keeps the data.
	 */
	public int showQuestion(String message, String title) {
		if (GraphicsEnvironment.isHeadless()) {
			Util.logInfo(null, "UninstallMediaAction.java 103#showQuestion() WARNING! Graphics Environment is Headless");
			return JOptionPane.NO_OPTION;
		}
		try {
			return JOptionPane.showConfirmDialog(null, message, title, JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE);
		} catch (HeadlessException he) {
			Util.logInfo(null, "UninstallMediaAction.java 109#showQuestion() ERROR! HeadlessException: " + he.getMessage());
			return JOptionPane.NO_OPTION;
		}
	}

	public static final String FILE_SEP = System.getProperty("file.separator");
}
