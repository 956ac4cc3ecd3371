/*
 * Works out the changes that turn an old folder tree into a new one by merging two name-sorted
 * walks and reporting added, deleted and updated files and folders to an UpdateListener.
 * compareFolders builds the listener and two NodeSources, then compareTrees walks both trees one
 * level at a time. It pairs siblings with compareFiles and recurses into folders present on both
 * sides, while a folder on one side only goes to the add or delete helpers, which cover its whole
 * subtree. Fields set on the first compareTrees call and at each top-level folder of a data tree
 * decide what may be deleted or changed, and ProgressTracker receives the bytes of each new-side
 * file reached.
 */
package app.update;

import common.FileNameOrder;
import app.update.PathUtils;
import org.apache.log4j.Logger;

public class FolderComparer {

    /**
     * Created by compareFolders for each run; it receives every change and is polled for
     * cancellation before each merge step.
     */
    private UpdateListener actions;
    private int expectedFiles;
    /**
     * True when the old side is a folder walk rather than a .json job; products mode can only be
     * entered then.
     */
    private boolean fileSource;
    /**
     * Set per run when the new root is named data. In this mode old files and folders are not
     * deleted, and a VersionError is recorded for each instead.
     */
    private boolean dataMode;
    private boolean systemMode;
    /**
     * True inside a top-level products folder of a data tree, where deleteFolder removes nothing.
     */
    private boolean productsMode;
    /**
     * When set, a new folder named videos and everything under it is counted for progress but not
     * reported as added.
     */
    private boolean compareVideos;
    /**
     * Taken from the new root and passed to finish when the run is not aborted.
     */
    private String version;

    public FolderComparer() {
        // A negative expectedFiles means no comparison has started yet. The first compareTrees
        // call uses it to read the root settings once.
        this.expectedFiles = -1;
        this.productsMode = false;
        this.compareVideos = false;
        this.version = null;
    }

    // in system folders the user, paths and price files are never touched
    private boolean mayModify(FileChange sourceFile, boolean userMode) {
        // In system mode userMode is ignored, and a name is refused only when it is missing or is
        // one of the four listed. The first-letter and length test (p or u, 8 or 9 characters)
        // screens names before the string compares, so paths.dat is refused while patch.bin
        // passes. Outside system mode only userMode decides.
        boolean allowed;
        if (systemMode) {
            char ch;
            if (sourceFile != null && sourceFile.name != null) {
                String name = sourceFile.name;
                allowed = false;
                ch = Character.toLowerCase(name.charAt(0));
                int nameLength = name.length();
                if ((ch == 'p' || ch == 'u') && (nameLength == 8 || nameLength == 9)) {
                    if (!(name.equalsIgnoreCase("user.vit") || name.equalsIgnoreCase("users.vit") || name.equalsIgnoreCase("paths.dat") || name.equalsIgnoreCase("price.csv"))) {
                        allowed = true;
                    }
                } else allowed = true;
            } else {
                allowed = false;
            }
        } else allowed = !userMode;

        return allowed;
    }

    /**
     * Checked at the head of both merge loops, so a cancel stops the walk after the current step
     * while the finally blocks still close the sources.
     */
    private boolean canContinue() {
        if (actions.isCancelled()) return false;
        return true;
    }

    /**
     * The flag suppresses only the listener call. compareTrees passes the videos context here, so
     * files under a videos folder are counted for progress but never listed as additions.
     */
    private void addFile(FileChange file, boolean userMode) {
        int fileSize = (int) file.size;
        if (!userMode) actions.addFile(file);
        ProgressTracker.addBytes(fileSize);
    }

    private void deleteFile(FileChange file, boolean userMode) {
        if (!mayModify(file, userMode)) return;
        if (!dataMode) {
            actions.deleteFile(file);
        } else {
            UpdateErrorReporter.recordError(new VersionError("old.file.not.deleted", file.getFullPath()));
        }
    }

    /**
     * Reports the folder before its contents, so the listener sees a parent before its children.
     * The subfolders are then added recursively, with expand called before hasDirs.
     */
    private void addFolder(FolderChange folder, boolean userMode) {
        if (!userMode) actions.addFolder(folder);
        if (folder.hasFiles()) addFiles(folder.newFileIterator(), userMode);
        folder.expand();
        if (folder.hasDirs()) addFolders(folder.newDirWalker(), userMode);
    }

    private void deleteFolder(FolderChange folder, boolean userMode) {
        // A products folder of a data tree is left whole: none of its files or subfolders are
        // visited.
        if (productsMode) return;
        // Contents are handled first, so a folder's deletion is reported only after everything
        // inside it.
        if (folder.hasFiles())
            deleteFiles(folder.newFileIterator(), userMode);
        folder.expand();
        if (folder.hasDirs())
            deleteFolders(folder.newDirWalker(), userMode);
        // In user mode the folder itself is kept, and its files have already been checked by
        // mayModify.
        if (!userMode) {
            if (!dataMode) {
                actions.deleteFolder(folder);
            } else {
                UpdateErrorReporter.recordError(new VersionError("old.folder.not.deleted", folder.getFullPath()));
            }
        }
    }

    private void addFiles(FileInfoCursor files, boolean userMode) {
        for (FileChange file : files) {
            addFile(file, userMode);
        }
    }

    private void addFolders(NodeSource folders, boolean userMode) {
        for (FolderChange folder : folders) {
            addFolder(folder, userMode);
        }
        // Closing lets a FileNodeIterator register its parent's name in the shared path tracker
        // again.
        folders.close();
    }

    private void deleteFiles(FileInfoCursor files, boolean userMode) {
        for (FileChange file : files) {
            deleteFile(file, userMode);
        }
    }

    private void deleteFolders(NodeSource folders, boolean userMode) {
        for (FolderChange folder : folders) {
            deleteFolder(folder, userMode);
        }
        folders.close();
    }

    /**
     * Maps which of the two sides has entries to one of four codes. The SAME branch of
     * compareTrees uses it for files and for subfolders.
     */
    private static int getPresenceCode(boolean hasItemsOne, boolean hasItemsTwo) {
        if (hasItemsOne) {
            if (hasItemsTwo) return PresenceCode.BOTH;
            return PresenceCode.FIRST_ONLY;
        } else if (hasItemsTwo) return PresenceCode.SECOND_ONLY;
        return PresenceCode.NEITHER;
    }

    /**
     * One merge step over two name-sorted lists, where null marks an exhausted side. If
     * compareNames orders old a.txt before new b.txt, the result is LEFT_ONLY and only the old
     * side advances; two nulls give DONE. Folders are compared this way as well as files.
     */
    private static int compareFiles(FileChange fileOne, FileChange fileTwo) {
        int order;

        if (fileTwo != null) {
            if (fileOne != null) {
                order = FileNameOrder.compareNames(fileOne.name, fileTwo.name);
                if (order < 0) order = CompareResult.LEFT_ONLY;
                else {
                    if (order == 0) order = CompareResult.SAME;
                    else order = CompareResult.RIGHT_ONLY;
                }
            } else order = CompareResult.RIGHT_ONLY;
        } else {
            order = fileOne != null ? CompareResult.LEFT_ONLY : CompareResult.DONE;
        }

        return order;
    }

    /**
     * Merges two sibling lists of folders. Each add call receives videosDir in place of userMode,
     * so the videos context affects only additions, and deletions under videos still go ahead.
     */
    private void compareTrees(NodeSource leftSource, NodeSource rightSource, boolean userMode, boolean inVideos) {
        int comparisonResult;
        boolean videosDir;
        FolderChange first = leftSource.nextNode();
        FolderChange second = rightSource.nextNode();
        // This runs only on the outermost call. The new tree's root name selects data mode, and
        // its sizeHint sets the expected file count. If there is no hint, 350 is used in data mode
        // and 51000 otherwise.
        if (this.expectedFiles < 0) {
            dataMode = second.name.equalsIgnoreCase("data");
            systemMode = false;
            version = second.version;
            int expectedFiles = second.sizeHint;
            if (expectedFiles <= 0) expectedFiles = this.dataMode ? 350 : 51000;
            this.expectedFiles = expectedFiles;
            ProgressTracker.start(expectedFiles, second.size);
        }
        try {
            while ((comparisonResult = compareFiles(first, second)) != CompareResult.DONE && canContinue()) {
                // Recomputed at each step from the new-side node and passed down as inVideos, so
                // the context also covers a videos folder's subfolders.
                videosDir = inVideos || compareVideos && second != null && "videos".equalsIgnoreCase(second.name);
                // Top-level folder names inside a data tree (labels without a '/') switch modes, and
                // each mode holds for that folder's whole subtree.
                if (dataMode && first != null && first.label.indexOf('/') < 0) {
                    String folderName = first.name;
                    // Products mode also needs the old side to be a folder walk; with a .json
                    // source it stays off.
                    productsMode = fileSource && folderName.equalsIgnoreCase("products");
                    userMode = folderName.equalsIgnoreCase("user");
                    systemMode = folderName.equalsIgnoreCase("system");
                }
                switch (comparisonResult) {
                    case CompareResult.LEFT_ONLY:
                        // A folder only in the old tree is deleted with its subtree, and only the
                        // old side advances.
                        deleteFolder(first, userMode);
                        first = leftSource.nextNode();
                        break;
                    case CompareResult.RIGHT_ONLY:
                        // A folder only in the new tree is added with its whole subtree, and only
                        // the new side advances.
                        addFolder(second, videosDir);
                        second = rightSource.nextNode();
                        break;
                    case CompareResult.SAME:
                        // For a folder on both sides, its files are reconciled first and its
                        // subfolders after.
                        int filesPresence = getPresenceCode(first.hasFiles(), second.hasFiles());
                        switch (filesPresence) {
                            case PresenceCode.FIRST_ONLY:
                                deleteFiles(first.newFileIterator(), userMode);
                                break;
                            case PresenceCode.BOTH:
                                FileInfoCursor sourceOne = first.newFileIterator();
                                FileInfoCursor sourceTwo = second.newFileIterator();
                                FileChange fileOne = sourceOne.nextInfo();
                                FileChange fileTwo = sourceTwo.nextInfo();
                                try {
                                    while ((comparisonResult = compareFiles(fileOne, fileTwo)) != CompareResult.DONE && canContinue()) {
                                        switch (comparisonResult) {
                                            case CompareResult.LEFT_ONLY:
                                                deleteFile(fileOne, userMode);
                                                fileOne = sourceOne.nextInfo();
                                                break;
                                            case CompareResult.RIGHT_ONLY:
                                                addFile(fileTwo, videosDir);
                                                fileTwo = sourceTwo.nextInfo();
                                                break;
                                            case CompareResult.SAME:
                                                // A file changes when the new copy is in a later
                                                // modified bucket or the sizes differ. Old bucket 10
                                                // and size 500 against new bucket 12 and size 500
                                                // gives an update, while new bucket 9 with equal
                                                // sizes gives none.
                                                boolean differ = (fileTwo.modifiedBucket > fileOne.modifiedBucket || fileOne.size != fileTwo.size);
                                                if (differ && mayModify(fileTwo, userMode)) actions.updateFile(fileTwo);
                                                // Counted for progress whether or not it was
                                                // updated.
                                                ProgressTracker.addBytes((int) fileTwo.size);
                                                fileOne = sourceOne.nextInfo();
                                                fileTwo = sourceTwo.nextInfo();
                                                break;
                                        }
                                    }
                                } finally {
                                    // Runs even when a listener call throws or the loop stops on
                                    // cancel.
                                    sourceOne.close();
                                    sourceTwo.close();
                                }
                                break;
                            case PresenceCode.SECOND_ONLY:
                                addFiles(second.newFileIterator(), videosDir);
                                break;
                        }
                        // Must run before hasDirs() is checked, for the same reason as in
                        // addFolder.
                        first.expand();
                        second.expand();
                        switch (getPresenceCode(first.hasDirs(), second.hasDirs())) {
                            case PresenceCode.BOTH:
                                // Recursion depth follows the folder depth, and userMode and
                                // the videos context are carried down into the subtree.
                                compareTrees(first.newDirWalker(), second.newDirWalker(), userMode, videosDir);
                                break;
                            case PresenceCode.SECOND_ONLY:
                                addFolders(second.newDirWalker(), videosDir);
                                break;
                            case PresenceCode.FIRST_ONLY:
                                deleteFolders(first.newDirWalker(), userMode);
                                break;
                        }
                        // Both sides advance only after the subtree is done, because
                        // FileNodeIterator refills a single node object on each call.
                        first = leftSource.nextNode();
                        second = rightSource.nextNode();
                        break;
                }
            }
        } finally {
            // Runs on every exit, including a cancel or an exception, so each level's walkers are
            // closed.
            leftSource.close();
            rightSource.close();
        }
    }

    public final UpdateResult compareFolders(String oldPath, String newPath, int mode, UpdateType updateType, boolean videos) {
        this.compareVideos = videos;
        ProgressTracker.reset();
        // Resetting this makes the next compareTrees call read the root settings again, so one
        // comparer can serve several runs.
        expectedFiles = -1;
        try {
            actions = Mode.create(mode, PathUtils.normalize(newPath), PathUtils.normalize(oldPath));
            actions.getResult().type = updateType;
            NodeSource left = NodeSource.createSource(oldPath);
            // Recorded before the walk because products mode depends on it.
            fileSource = left instanceof FileNodeIterator;
            NodeSource right = NodeSource.createSource(newPath);
            compareTrees(left, right, false, false);
            // The version is reported through finish only when the run was not aborted.
            if (!actions.getResult().aborted)
            	actions.finish(version);
        } catch (Exception e) {
            // An interrupt is treated as a cancel: the listener is told which class stopped it,
            // and its result is returned without logging an error.
            if (e instanceof InterruptedException) {
                actions.cancel(FolderComparer.class.getName());
                return actions.getResult();
            }
            String details = e.toString();
            // For a NullPointerException the stack trace is appended to the details, which are
            // both logged and passed to abort.
            if (e instanceof NullPointerException)
                details += StackTraces.stackTraceToString(e);
            Logger.getLogger(FolderComparer.class.getName()).error("Error comparing folders: " + details);
            actions.abort(details);
        }
        return actions.getResult();
    }
}
