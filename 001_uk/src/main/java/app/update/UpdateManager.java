package app.update;

import com.install4j.api.Util;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import uk.co.dorderio.vdrive.MainWindow;
import uk.co.dorderio.vdrive.VDrive;

public class UpdateManager {

    private static final Logger log = Logger.getLogger( UpdateManager.class.getName() );
    
    /**
     * Asked when a check finds a newer version that includes the program itself.
     */
    private static final String newVersionMessage = 
            "A new version of the Brightwater Catalogue Suite " + VDrive.EDITION + " program is available.\n\n" + 
            "Would you like to download and run the installer?";

    /**
     * Asked instead when the newer version covers only data files.
     */
    private static final String dataUpdateMessage =
            "The Brightwater Catalogue Suite " + VDrive.EDITION + " product data files have been updated.\n\n" +
            "Would you like to download the updates?";

    /**
     * Shown just before the installer is launched at the end of an app update.
     */
    public static final String updatedMessage = 
            "The Brightwater Catalogue Suite " + VDrive.EDITION + 
            " has been updated. The installer for the new version " +
            "will now download and run.\n\n" + 
            "You will be able to re-open the updated " + VDrive.EDITION + " when it has finished installing.";

    public static final String updatedTitle = VDrive.EDITION + " Updated. Installer will Download & Run";

    /**
     * Shown before the updater is launched to apply an ops log; launchPendingUpdater appends a
     * retry note to it.
     */
    public static final String closingMessage =
            "The Brightwater Catalogue Suite " + VDrive.EDITION + " will now close temporarily to finish updating.\n\n" + 
            VDrive.EDITION + " will re-open when the updates have been applied.";
    
    public static final String closingTitle = VDrive.EDITION + " Will Close & Re-Open When Updates Applied";
    
    /**
     * Set by checkForUpdates from the time left before the period end: soon within 60 hours,
     * urgent within 84. Both stay false when the check takes the expiry or rollback branch.
     * urgentUpdate is handed to the backup made before each non-media update.
     */
    private static boolean soonUpdate = false, urgentUpdate = false;

    /**
     * Public switch read only by isUpdatesEnabled; canUpdate does not look at it.
     */
    public static boolean checkEnabled = true;

    public static String updateReason;
   
    /**
     * Stores the new reason only when updateReason is empty by FormatUtils.isNonEmpty, so a
     * chained pending update does not overwrite the reason of the run that came first.
     */
    private static void setReasonOnce( String reason ) {
        if ( !FormatUtils.isNonEmpty( updateReason ) ) {
            updateReason = reason;
        }
    }

    /**
     * Read once at class load from os.name; any name starting with linux, in any letter case,
     * makes canUpdate refuse.
     */
    private static final boolean notLinux = !System.getProperty( "os.name" ).toLowerCase().startsWith( "linux" );

    /**
     * Drive whose main window hosts every dialog and launch. beginUpdate and checkForUpdates set
     * it, and canUpdate sets it only while it is still null, so methods that show messages need
     * one of these to have run first.
     */
    private static VDrive drive = null;
    
    /**
     * Read and cleared by updateDone under the same lock as beginUpdate. Only one pending slot
     * exists, so a second update scheduled while one runs replaces the first.
     */
    private static volatile UpdateType currentUpdate = null, pendingUpdate = null;
    
    /**
     * What this check will run; built up through checkForUpdates and reset at its start.
     */
    private static final UpdateNeeds needs = new UpdateNeeds();
    /**
     * Filled by VersionManager.checkUpdates with what the newer version brings, and merged into
     * needs only when the user accepts.
     */
    private static final UpdateNeeds versionNeeds = new UpdateNeeds();
    
    private static String systemDirHash = null;
    
    /**
     * Makes checkForUpdates run at most once per process; startUpdate does not look at it.
     */
    private static boolean checked = false;

    static {
        // Every finished UpdateTask reports here, so launching the installer or updater and
        // starting the pending update all follow from task completion.
        UpdateTask.whenDone = UpdateManager::finishUpdate;
    }

    /** Whether this edition offers updates and they are switched on. */
    public static boolean isUpdatesEnabled() {
        return VDrive.updatesSupported && VDrive.updatesEnabled && checkEnabled;
    }

    /**
     * Takes over a finished update task: an app update runs the installer; a data or media update
     * that staged an ops log records it and launches the updater to apply it. The versions are
     * stored from that log at the next start, once its ops are on disk.
     */
    private static void finishUpdate( UpdateTask task ) {
        UpdateResult result = task.getResult();
        // Static path of the latest ops log. A null or empty path means nothing was staged, so no
        // updater is launched for a data or media update.
        String ops = UpdateResult.getLogPath();
        try {
            // An app update always ends in the installer, whatever its result says.
            if ( task.getType() == UpdateType.app ) {
                showAndLog( updatedTitle, updatedMessage, updatedTitle );
                AppLauncher.launchInstaller( drive.getMainWindow() );
            } else if ( result.done && FormatUtils.isNonEmpty( ops ) ) {
                // Recorded before launching, so the next check or forced update finds this log
                // through launchPendingUpdater even if the launch fails.
                setOpsFile( ops );
                // A log with no successful entries is recorded but not applied now;
                // launchPendingUpdater checks it later.
                if ( result.getSuccessCount() > 0 ) {
                    showAndLog( closingTitle, closingMessage, closingTitle );
                    new AppLauncher( drive.getMainWindow() ).launchWithOps( false, result.getSuccessCount(), ops );
                }
            }
        } catch ( IOException e ) {
            UpdateErrorReporter.recordError( new VersionError( "launch", "Error Launching Updater: " + e.getMessage() ) );
            log.error( "Error Launching Updater: " + e.getMessage() );
        }
        updateDone( result );
    }

    public static String getSystemDirHash() {
        // Computed on first use as a Base64 CRC-64 of InstallPaths.InstallFolders.systemDir and
        // logged once. Every store entry this class uses lives under this hash.
        if ( systemDirHash == null ) {
            log.info( "System Dir Hash: " + (
                systemDirHash = Crc64Encoder.crc64Base64( InstallPaths.InstallFolders.systemDir )
            ));
        }
        return systemDirHash;
    }

    public static void setOpsFile( String opsFileName ) {
        try {
            // Failures are recorded and logged, not thrown, so the caller carries on without the
            // key.
            cdview.store.CodeDecoder.setValue( getSystemDirHash(), "opsFile", opsFileName );
            log.info( "Ops File Key Set for: " + getSystemDirHash() + '\t' + opsFileName );
        } catch ( Exception e ) {
            String error = e.getMessage();
            UpdateErrorReporter.recordError( new VersionError( "update", "Could not set ops file name" + error ) );
            log.error( "Could NOT Set Ops File Key for: " + getSystemDirHash() + '\t' + opsFileName + ", error = " + error );
        }
    }

    private static String getOpsFile() {
        try {
            // Returns null when no key is stored or when the store read fails; a failure is
            // recorded, not thrown.
            String opsFile = cdview.store.CodeDecoder.getValue( getSystemDirHash(), "opsFile" );
            log.info( opsFile != null ?  "Ops File from Key: " + opsFile : "No Ops File from Key" );
            return opsFile;
        } catch ( Exception e ) {
            String error = "Could not get ops file name" + e.getMessage();
            UpdateErrorReporter.recordError( new VersionError( "update", error ) );
            log.error( error );
            return null;
        }
    }

    public static void scheduleMediaUpdate() {
        String hash = getSystemDirHash();
        try {
            cdview.store.CodeDecoder.setValue( hash, "todo", "media.update" );
            log.info( "Scheduled Media Update for: " + hash );
        } catch ( Exception e ) {
            UpdateErrorReporter.reportException( "settings", new ErrorTemplate( "Error Storing Data", "Error storing todo media.update" ), e );
            log.error( "Could NOT Schedule Media Update for: " + hash );
        }
    }
    
    private static boolean isMediaUpdateScheduled() {
        return cdview.store.CodeDecoder.keyValueExists( getSystemDirHash(), "todo", "media.update" );
    }

    public static void clearMediaSchedule() {
        if ( isMediaUpdateScheduled() ) {
            if ( cdview.store.CodeDecoder.deleteExactValue( getSystemDirHash(), "todo", "media.update" ) > 0 ) {
                log.info( "Deleted Media Schedule" );
            } else {
                log.error( "Could NOT Delete Media Schedule" );
            }            
        }
    }

    private static boolean logMediaScheduled() {
        boolean scheduled = isMediaUpdateScheduled();
        log.info( scheduled ? "Media Update Scheduled" : "Media Update NOT Scheduled" );
        return scheduled;
    }
    
    /**
     * Reads the first folder change of the data JSON and parses its validFrom. Returns null when
     * the list is empty, the read fails or the field is null; the reader is closed in every case.
     */
    private static Date getDataValidFrom() {
        Date result = null;
        String url = UpdateTask.getDataJsonUrl();
        FolderChange folderChange = null;
        String dataValidFrom = null;
        NodeSource reader = null;
        try {
            reader = new JobJsonReader( url );
            // Get first change in list
            if ( reader.hasNext() ) {
                folderChange = reader.next();
                dataValidFrom = folderChange.validFrom;
            }
            log.info( "Data Valid From: " + dataValidFrom );
        } catch ( Exception e ) {
            UpdateErrorReporter.recordError( new VersionError( "update", "Could not get dataValidFrom: " + e.getMessage() ) );
            log.error( "Could NOT Get Data Valid From" );
        } finally {
            if ( reader != null ) {
                reader.close();
            }
        }
        if ( dataValidFrom != null ) {
            result = FormatUtils.parseDateTime( dataValidFrom );
        }
        return result;
    }
    
    public static boolean confirm( String title, String question ) {
        // Blocking YES_NO dialog on the main window; closing it or answering no both give false.
        return drive.showConfirm( drive.getMainWindow(), question, title, JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION;
    }
    
    private static boolean askAndLog( String title, String question, String logged ) {
        boolean response = confirm( title, question );
        log.info( new StringBuilder( 64 )
            .append( "Asked: " ).append( logged )
            .append( ", Answer: " ).append( FormatUtils.yesNo( response ) )
            .toString()
        );
        return response;
    }
    
    public static void showMessage( String title, String message ) {
        drive.showMessage( drive.getMainWindow(), message, title );
    }
    
    public static void showAndLog( String title, String message, String logged ) {
        showMessage( title, message );
        log.info( "Shown: " + logged );
    }

    public static void startUpdate( VDrive drive ) {
        if ( !canUpdate( drive ) ) {
            showMessage( "No Updates", "Updates are not possible on this computer" );
        } else {
            updateReason = "forced";
            // If ops file sitting around - run old updater;
            launchPendingUpdater();
            UpdateType updateType = logMediaScheduled() ? UpdateType.media : 
                needs.app ? UpdateType.app : UpdateType.data_media;
            beginUpdate( drive, updateType, true );
        }        
    }
    
    /**
     * Class-locked so the test of currentUpdate and the claim of the slot happen as one step.
     * updateDone calls it while already holding the same lock, which Java's reentrant monitors
     * allow.
     */
    private static synchronized void beginUpdate( final VDrive vdrive, final UpdateType updateType, final boolean forced ) {
        String verb = forced ? "Doing Forced" : "Doing";
        // Each call replaces the shared drive used for dialogs and launches.
        drive = vdrive;
        if ( currentUpdate == null ) {
            // Do update
            currentUpdate = updateType;
            log.info( verb + " Update NOW: " + updateType.name() );
            // Media-only updates skip the backup and the roll-forward menu refresh.
            if ( updateType != UpdateType.media ) {
                RollbackManager.backupFiles( urgentUpdate );
                drive.getMainWindow().refreshRollforwardItem();
            }
            // Starts the run; its completion comes back through finishUpdate and then updateDone.
            new UpdateProgressDialog( vdrive, updateType ).startUpdate();
        } else {
            // Schedule Update
            pendingUpdate = updateType;
            log.info( verb + " Update LATER: " + updateType.name() );
         }
    }

    public static void updateDone( UpdateResult... results ) {
        if ( results.length == 1 ) {
            UpdateResult result = results[ 0 ];
            log.info( "Update Done: " + result.toString() );
            if ( result.done ) {
                UpdateType type = result.type;
                if ( type.equals( UpdateType.media ) || type.equals( UpdateType.data_media ) ) {
                    clearMediaSchedule();
                } else if ( type.equals( UpdateType.data ) ) {
                    scheduleMediaUpdate();
                }
            }
        } else {
            boolean mediaUpdated = false;
            boolean dataUpdated = false;
            for ( UpdateResult result : results ) {
                log.info( "Update Done: " + result );
                if ( result != null && result.done && result.type != null 
                    && result.type != UpdateType.undefined ) {
                    switch( result.type ) {
                        case media: 
                            clearMediaSchedule();
                            mediaUpdated = true;
                            break;
                        case data:
                            dataUpdated = true;
                            break;
                        case data_media:
                            clearMediaSchedule();
                            mediaUpdated = true;
                            dataUpdated = true;
                            break;
                        default: break;
                    }
                }
            }
            if ( dataUpdated && !mediaUpdated ) {
                scheduleMediaUpdate();
            }
            log.info( "Media Updated: " + FormatUtils.yesNo( mediaUpdated ) + ", Data Updated: " + FormatUtils.yesNo( dataUpdated ) );
        }
        // Cleared under beginUpdate's lock before the pending update starts, so beginUpdate runs
        // it at once instead of queuing it again, and an update it queues is kept.
        synchronized ( UpdateManager.class ) {
            currentUpdate = null;
            if ( pendingUpdate != null ) {
                setReasonOnce( "todo" );
                UpdateType next = pendingUpdate;
                pendingUpdate = null;
                // Started with forced false while this thread holds the lock; beginUpdate
                // re-enters the same lock.
                beginUpdate( drive, next, false );
            }
        }
    }

    /**
     * Requires the edition to support and enable updates and a non-Linux system. A trusted host
     * may then always update, a server host never, and any other host may unless the stored drive
     * is on a read-only medium. The test uses the stored drive, which the argument fills only when
     * none is stored yet; with no drive at all the answer is true.
     */
    public static boolean canUpdate( VDrive drive ) {
        if ( VDrive.updatesSupported && VDrive.updatesEnabled && notLinux ) {
            if ( HostInfo.isTrustedHost() ) {
                return true;
            }
            if ( !HostInfo.isServerHost() ) {
                if ( UpdateManager.drive == null ) {
                    UpdateManager.drive = drive;
                }
                return !( UpdateManager.drive != null && UpdateManager.drive.isOnReadOnlyMedium() );
            }
        }
        return false;
    }
    
    /**
     * Same test against the stored drive.
     */
    public static boolean canUpdateCurrent() {
        return canUpdate( drive );
    }

    /**
     * Replays each ops-log entry against the disk and returns how many did not take effect.
     */
    private static int checkOpsFile( File file ) {
        int failures = 0;
        LogReader opsReader = null;
        try {
            opsReader = new LogReader( file );
            for ( LogEntry entry : opsReader ) {
                // Relies on LogOp declaration order: every op from del through mvd counts as a
                // file op.
                if ( entry.op.compareTo( LogOp.del ) >= 0  && entry.op.compareTo( LogOp.mvd ) <= 0 ) {
                    // File op - check ok
                    boolean ok = true;
                    // del and rd pass when the source is gone, md when it exists, and mv and mvd
                    // when the source is gone and the destination exists; other ops in the range
                    // pass unchecked.
                    switch ( entry.op ) {
                        case del:
                        case rd:
                            ok = ! new File( entry.source ).exists();
                            break;
                        case md:
                            ok =  new File( entry.source ).exists();
                            break;
                        case mv:
                        case mvd:
                            ok = !new File( entry.source ).exists() && new File( entry.destination ).exists();
                            break;
                        default:
                            break;
                    }
                    if ( !ok ) {
                        // Only the first 100 failures are logged, but every one is counted.
                        if ( failures < 100 ) {
                            log.info( "File Op Failed: " + entry.toString() );
                        }
                        failures++;
                    }
                } else if ( entry.op == LogOp.dataVer || entry.op == LogOp.mediaVer ) {
                    // Update Version
                    if ( failures == 0 ) {
                        VersionManager.storeVersion( VersionKey.fromKind( entry.op ), entry.source );
                        if ( entry.op.equals( LogOp.mediaVer ) ) {
                            clearMediaSchedule();
                        }
                    }
                }
            }
            log.info( "Finished Checking Ops File: " + failures + " failures" );
        } catch ( Exception e ) {
            // the entries not checked may not have taken effect: counted as one failure
            failures++;
            Util.logError( null, e.getMessage() );
            log.error( "Error Checking Ops File: " + StackTraces.stackTraceToString( e ) );
        } finally {
            FileUtils.closeQuietly( opsReader );
        }
        return failures;
    }
    
    /**
     * Deals with an ops file left over from an earlier update. If any of its operations did not
     * take effect, the updater is launched again to redo them and the file is kept for the next
     * start; otherwise the file and its registry key are deleted.
     */
    private static void launchPendingUpdater() {
        String fileName = getOpsFile();
        // A null or empty key value means no log is pending; the key is still deleted below.
        File file = fileName != null && !fileName.isEmpty() ? new File( fileName ) : null;
        // Check for pending ops file
        if ( file != null && file.exists() ) {
            // Verify Ops File
            int failures = checkOpsFile( file );
            // Example: three failed entries launch the updater with count 3 and this same path.
            if ( failures > 0 ) {
                try {
                    MainWindow mainWindow = drive.getMainWindow();
                    showAndLog(
                            "Closing Down", // Title
                            closingMessage + "\n\n" + "This will Complete the Previous Updates.", // Message
                            closingTitle + " (Retry)"
                        );
                    new AppLauncher( mainWindow ).launchWithOps( false, failures, fileName );
                    // The updater writes the ops it could not do back into this file: it and its
                    // key stay for the next start.
                    return;
                } catch ( IOException e ) {
                    String error = "Error Launching Updater: " + e.getMessage();
                    UpdateErrorReporter.recordError( new VersionError( "launch", error ) );
                    log.error( error );
                }
            }
        }
        // Reached when every entry took effect, when the log file is missing, or when the relaunch
        // threw.
        if ( file != null && file.exists() ) {
            if ( !file.delete() ) {
                UpdateErrorReporter.recordError( new VersionError( "update", "Could not delete ops file: " + file ) );
                log.error( "Could NOT Delete Ops File" );
            }            
        }
        try {
            if ( cdview.store.CodeDecoder.deleteValue( getSystemDirHash(), "opsFile" ) > 0 ) {
                log.info( "Ops File Key Deleted" );
            }
        } catch ( Exception e ) {
            UpdateErrorReporter.recordError( new VersionError( "update", "Could not delete ops file key" + e.getMessage() ) );
            log.error( "Could NOT Delete Ops File Key" );
        }
    }

    /**
     * Runs once per process. It settles a leftover ops log, asks about expiry, an early update and
     * a new version, then starts the needed updates in the order app, data, media; the first
     * claims the running slot and each later one takes the single pending slot, replacing the one
     * before.
     */
    public static void checkForUpdates( VDrive vdrive, boolean endOfPeriod ) {

        if ( checked ) {
            return;
        }
        checked = true;
        // Clears app, data and media, but keeps version from any earlier call.
        needs.reset();
        boolean newVersion = false;
        drive = vdrive;
        String logged;

        logged = endOfPeriod ? "" : "NOT ";

        log.info( "Checking For Updates: " + logged + "Past Period End" );

        if ( canUpdate( vdrive ) ) {
            // If ops file sitting around - run old updater;
            launchPendingUpdater();
            // Fills versionNeeds and returns whether a newer version exists.
            newVersion = VersionManager.checkUpdates( versionNeeds );
        }
        
        if ( canUpdate( vdrive ) ) {
            
            // If there are no media files
            if ( ResponseFileReader.getInstallMediaFlag() && !FileUtils.hasFiles( vdrive.getMediaFolder() ) ) {
                log.info( "Missing media files - Updating" );
                needs.media = true;
            }

            if ( endOfPeriod ) {
                
                if ( askAndLog(
                        "Update Available",
                        "This Brightwater Catalogue Suite " + VDrive.EDITION + " has expired. Would you like to update to the new period?\n\n" +
                        "You can still view the existing products, check stock and compile orders but you\n" +
                        "cannot view the new products and offers, or place orders until you update.\n\n" +
                        "The update may take a while to download but you can continue using " + VDrive.EDITION + ".\n\n" + 
                        "If you don't update now, you can update later from the menu (Update > Update Now...)", VDrive.EDITION + " Expired - Do You Want to Update?"
                )) {
                    updateReason = "period";
                    needs.data = true;
                    needs.media = true;
                }
            
            } else if ( !RollbackManager.isRollbackEnabled() ) {
                GregorianCalendar periodEnd = VDrive.getPeriodEnd();
                GregorianCalendar now = new GregorianCalendar();
                // The same calendar is moved on 60 hours, then a further 24 hours
                GregorianCalendar later = (GregorianCalendar) now.clone();
                // Example: with the period end 70 hours away, now plus 60 hours is before it, so
                // soon is false and no early offer is made; plus 84 hours is after it, so urgent
                // is true.
                later.add( GregorianCalendar.HOUR, 60 );
                soonUpdate = later.compareTo( periodEnd ) > 0;
                later.add( GregorianCalendar.HOUR, 24 );
                urgentUpdate = later.compareTo( periodEnd ) > 0;
                boolean expired = now.compareTo( periodEnd ) > 0;
                if ( soonUpdate ) {
                    // The data JSON is fetched only when the period ends within 60 hours.
                    Date dataValidFrom = soonUpdate ? getDataValidFrom() : null;
                    // Offer early update if future data files are available and the period ends within 60 hours
                    if ( soonUpdate && // within 60 hours of period end
                         dataValidFrom != null &&
                         dataValidFrom.compareTo( now.getTime() ) > 0 && // future data files available
                         askAndLog( "Update Available",
                            "This Brightwater Catalogue Suite " + VDrive.EDITION + " expires at " + FormatUtils.formatLongDate( periodEnd.getTime() ) + ".\n" +
                            "Do you want to update to the next period now?\n\n" + 
                            "You will be able to view all of the new products and offers, and compile orders\n" +
                            "but you will not be able to place orders until the new period starts.\n\n" +
                            "The update may take a while to download but you can continue using " + VDrive.EDITION + ".\n\n" + 
                            "If you don't update now, you can update later from the menu (Update > Update Now...)", "Do You Want Early Update?"
                    )) {
                        updateReason = "early";
                        needs.data = true;
                        needs.media = true;
                    }
                }
            }

            // Ask whether to install the new version
            // Don't ask if a data update is already needed
            if ( newVersion && !needs.data ) {
                // The reason and needs.version are both set before asking, so they stay set even
                // when the user declines.
                setReasonOnce( "version" );
                needs.version = true;
                // The question names the program when versionNeeds.app is set and the data files
                // otherwise.
                boolean accepted = askAndLog("Update Available", 
                    versionNeeds.app ? newVersionMessage : dataUpdateMessage,
                    versionNeeds.app ? "New Version of Multimedia Program. Update?" : "New Version of Multimedia Data Files. Update?"
                );
                if ( !accepted ) {
                    // A declined version leaves needs as it was; reset does not clear
                    // versionNeeds.version.
                    versionNeeds.reset();
                }
                if ( accepted ) {
                    needs.app = needs.app || versionNeeds.app;
                    needs.data = needs.data || versionNeeds.data;
                    needs.media = needs.media || versionNeeds.media;
                }
            }

            if ( logMediaScheduled() ) {
                needs.media = true;
            }
            
            final VDrive currentDrive = vdrive;
            
            log.info( "Doing Updates: Needed = " + needs.toString() );
            // Launch appropriate updater
            if ( needs.app ) {
                if ( needs.media ) {
                    scheduleMediaUpdate();
                }
                // newVersion is set on the shared enum constant, not per call.
                UpdateType.app.newVersion = needs.version;
                beginUpdate( currentDrive, UpdateType.app, false );
            } 
            if ( needs.data ) {
                // Data and media merge into one data_media run.
                final UpdateType updateType = needs.media ? UpdateType.data_media : UpdateType.data;
                // Clears media as well, so the media branch below does not run after a data
                // update. Version is kept, so the next line still sees it.
                needs.reset();
                updateType.newVersion = needs.version;
                beginUpdate( currentDrive, updateType, false );
            }
            if ( needs.media ) {
                UpdateType.media.newVersion = needs.version;
                // Reached only when media is needed without data; if another update holds the
                // running slot, media takes the pending slot.
                beginUpdate( currentDrive, UpdateType.media, false );
            }
        }
    }
            
}
