/*
 * Accepts only file names ending in .epo, matched case-sensitively; the VDrive constructor
 * argument is ignored.
 */
package uk.co.dorderio.vdrive;

import java.io.File;
import java.io.FilenameFilter;

final class EpoFileFilter implements FilenameFilter {

	@Override
	public boolean accept(File dir, String name) {
		return name.endsWith(".epo");
	}

	EpoFileFilter(@SuppressWarnings("unused") VDrive drive) {
		super();
	}
}
