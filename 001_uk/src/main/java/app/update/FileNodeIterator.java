/*
 * Walks an array of folders and turns each into a FolderChange holding that folder's files and
 * subfolders as listed from disk, so that FolderComparer can merge it against another tree. The
 * path constructor walks a single root. The other constructor walks a parent node's subfolders
 * and, when that parent came from a FileNodeIterator, shares that iterator's PathUtils tracker,
 * registering the parent's name on creation and again in close.
 */
package app.update;

import common.FileNameOrder;
import app.update.PathUtils;
import java.io.File;
import java.util.Arrays;
import java.util.Iterator;

public final class FileNodeIterator extends NodeSource {

	private Iterator files;
	private PathUtils pathTracker;

	public FileNodeIterator(String path) {
		this(new File(path));
	}

	/**
	 * A missing folder yields no root, so the comparer stages its creation (md) before the moves
	 * into it.
	 */
	private FileNodeIterator(File start) {
		this.pathTracker = new PathUtils();
		this.files = new ArrayIterator(start.exists() ? new File [] { start } : new File [0]);
	}

	/**
	 * A child iterator shares its parent's path tracker so that keys stay consistent across the
	 * whole tree.
	 */
	public FileNodeIterator(File[] folders, FolderChange parent) {
		this.pathTracker = null;
		this.files = new ArrayIterator(folders);
		this.current = parent;
		if (this.current.nodeSource instanceof FileNodeIterator) {
			this.pathTracker = ((FileNodeIterator)(this.current.nodeSource)).pathTracker;
			this.pathTracker.register(this.current.name);
		}
	}

	private FolderChange createNode() {
		File file;
		if ((file = (File)files.next()) != null) {
			FolderChange node;
			(node = this.spare).setFile(file, this.pathTracker.keyOf(file.getName()));
			// listFiles gives null for an unreadable folder, and the list is then left null and
			// unsorted. Both lists are sorted with FileNameOrder, whose compareNames drives
			// FolderComparer's merge, so the two trees can be walked in step.
			if ((node.files = file.listFiles(FileOnlyFilter.getInstance())) != null) Arrays.sort(node.files, FileNameOrder.comparator());
			if ((node.dirs = file.listFiles(DirectoryOnlyFilter.getInstance())) != null) Arrays.sort(node.dirs, FileNameOrder.comparator());
			return node;
		}
		return null;
	}

	@Override
	public final FolderChange next() { return createNode(); }
	@Override
	public final boolean hasNext() { return files.hasNext(); }

	@Override
	public final FolderChange nextNode() { return this.hasNext() ? this.createNode() : null; }

	@Override
	public final void close() { if (this.current != null) this.pathTracker.register(this.current.name); }
	@Override
	public final void remove() { }
	@Override
	public final void release() { }
}
