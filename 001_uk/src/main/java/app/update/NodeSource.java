package app.update;

import java.io.Closeable;
import java.util.Iterator;

public abstract class NodeSource implements Closeable, IterableIterator<FolderChange> {

	FolderChange spare;
	FolderChange current;

	public abstract void release();
	
	@Override
	public Iterator<FolderChange> iterator() { return this; }
	@Override
	public void remove() { }
	@Override
	public void close() { };
	
	/**
	 * Each source allocates one reusable FolderChange that it owns.
	 */
	public NodeSource() { this.spare = new FolderChange(this); }

	// a .json path is read as a job description, any other path as a folder
	public static NodeSource createSource(String path) {
		if (path.endsWith(".json")) return new JobJsonReader(path);
		return new FileNodeIterator(path);
	}

	/**
	 * Returns null when the source is exhausted, which the comparer reads as the end of that side.
	 */
	public FolderChange nextNode() { return hasNext() ? next() : null; }
}
