/*
 * Reads version settings from two sources, the local settings store through CodeDecoder and a
 * remote JSON document, into separate VersionManager instances, then compares them to flag which
 * categories need an update. The updater and activator switches are then pushed into VDrive and
 * AccountManager. applySetting writes some values to instance fields, others to shared statics,
 * and the URL keys straight into UpdateTask's fields. In checkUpdates the store is read before the
 * remote JSON, so any shared value present in both ends up with the remote one. Failures are
 * recorded through UpdateErrorReporter instead of being thrown.
 */
package app.update;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.install4j.api.launcher.Variables;

import java.net.URL;

import org.apache.log4j.Logger;

import cdview.store.CodeDecoder;
import uk.co.dorderio.vdrive.AccountManager;
import uk.co.dorderio.vdrive.VDrive;

public class VersionManager {

  private static final Logger logger = Logger.getLogger(VersionManager.class.getName());

  /**
   * Per-instance values; each field keeps its initial value unless a matching key is applied.
   */
  private String appVersion = null;
  private String dataVersion = null;
  private String mediaVersion = null;
  private boolean useUpdater = VDrive.updaterEnabled;
  private boolean useActivator = AccountManager.storeEnabled;
  
  /**
   * Shared by every instance, so each store read or JSON parse that carries these keys overwrites
   * them for all callers.
   */
  private static boolean enableUpdater;
  private static boolean enableRollback = VDrive.rollbackEnabled;
  private static boolean installMedia = RegistryRoot.installMediaFlag;

  private static VersionManager remoteVersions;
  private static VersionManager currentVersions;
  
  /**
   * Boolean keys go through Boolean.parseBoolean, so a null or non-"true" value (case-insensitive)
   * becomes false.
   */
  private void applySetting(VersionKey key, String value) {
    switch(key) {
    case appVer: appVersion = value; break;
    case dataVer: dataVersion = value; break;
    case mediaVer: mediaVersion = value; break;
    case useUpdater: useUpdater = Boolean.parseBoolean(value); break;
    case useActivator: useActivator = Boolean.parseBoolean(value); break;
    case enableUpdater: enableUpdater = Boolean.parseBoolean(value); break;
    case enableActivator: break; // value is not used
    case enableRollback: enableRollback = Boolean.parseBoolean(value); break;
    case installMedia: installMedia = Boolean.parseBoolean(value); break;
    case newFolderHttp: UpdateTask.HTTP_BASE_URL = value; break;
    case newFolderUrl: UpdateTask.FTP_BASE_URL = value; break;
    case newFolderUrlUP: UpdateTask.FTP_UPLOAD_URL = value; break;
    case updatesXmlUrl: UpdateTask.UPDATE_DESCRIPTOR_URL = value; break;
    case NO_VALUE: break;
    }
  }
  
  /**
   * Reads the top-level fields of a JSON object; returns null if none of them is a known key.
   */
  private static VersionManager parseVersions(JsonParser jp) {
    VersionManager versionManager = new VersionManager();
    // Counts only recognised keys; it decides whether a parse yields an instance or null.
    int i = 0;
    try {
      JsonToken jt = jp.nextToken();
      if (jt == JsonToken.START_OBJECT) {
        // The loop ends at the first token that is not a field name, normally the object's
        // END_OBJECT.
        while((jt = jp.nextToken()) != null && jt == JsonToken.FIELD_NAME) {
          String settingName = jp.getCurrentName();
          VersionKey key = VersionKey.fromName(settingName);
          // Consumes the value even for unknown keys so the next token is the following field; a
          // non-string value comes back as null.
          String value = jp.nextTextValue();
          if (key != VersionKey.NO_VALUE) {
            versionManager.applySetting(key, value);
            i++;
          }
        }
      }
    } catch (Exception e) {
      UpdateErrorReporter.recordError(new VersionError("version", "Could not get new version: " + e.getMessage()));
      logger.error("Could Not Get New Version: " + StackTraces.stackTraceToString(e));
      return null;
    } finally {
      // Runs on every path, including the early return from the catch.
      FileUtils.closeQuietly(jp);
    }
    // For example, {"foo":"1"} returns null, while {"dataVer":"5"} returns an instance with only
    // dataVersion set.
    if (i > 0)
      return versionManager;
    else
      return null;
  }

  private static VersionManager fetchRemoteVersions() {
    URL versionJson;
    JsonParser jp;
    try {
      // A bad URL or a failure opening the stream is caught here; errors while reading tokens are
      // handled inside parseVersions.
      versionJson = new URL(UpdateTask.getVersionJsonUrl());
      jp = JsonSupport.jsonFactory.createParser(versionJson);
      return parseVersions(jp);
    } catch (Exception e) {
      UpdateErrorReporter.recordError(new VersionError("version", "Could not get new version: " + e.getMessage()));
      return null;
    }
  }
  
  private static VersionManager readCurrentVersions() {
    String root = RegistryRoot.getRoot();
    VersionManager currentVersions = new VersionManager();
    try {
      // Every constant is visited, including NO_VALUE, which applySetting ignores.
      for (VersionKey key : VersionKey.values()) {
        boolean isApp = key == VersionKey.appVer;
        String value;
        if (isApp) {
          // The app version comes from the build date, not from the store.
          value = getBuildDate();
        } else {
          // flags are read without a root
          value = CodeDecoder.getValue(key.isFlag() ? null : root, key.name());
        }
        // A key with no stored value leaves the field at its default, e.g. useUpdater stays at
        // VDrive.updaterEnabled as it was at construction.
        if (value != null)
        currentVersions.applySetting(key, value);
      }
    } catch (Exception e) {
      UpdateErrorReporter.recordError(new VersionError("version", "Could not get current version: " + e.getMessage()));
      return null;
    }
    return currentVersions;
  }
  
  /**
   * Stores the value of the given key in the settings store; only dataVer, mediaVer,
   * useUpdater and useActivator are stored.
   */
  public static void storeVersion(VersionKey key, String value) {
    try {
      // Any other key is skipped silently, with nothing stored and no error recorded.
      boolean storeReg = key == VersionKey.dataVer ||
                         key == VersionKey.mediaVer ||
                         key == VersionKey.useUpdater ||
                         key == VersionKey.useActivator;
      if (storeReg)
        CodeDecoder.setValue(key.isFlag() ? null : RegistryRoot.getRoot(), key.name(), value);
    } catch (Exception e) {
      UpdateErrorReporter.recordError(new VersionError("version", "Could not store new version of " + key.name() + ": " + e.getMessage()));
    }
  }
  
  /** 
   * Compares the current versions with the versions on the download site.
   * Determines which categories have new versions available for update - app, product data (period data), media.
   * @param updateNeeds reset, then flagged for each category with a newer version
   * @return true if any category needs an update
   */
  public static boolean checkUpdates(UpdateNeeds updateNeeds) {
    // Cleared first so flags from an earlier check cannot survive this one.
    updateNeeds.reset();
    
    // Both fields are replaced on every call, and either can become null.
    currentVersions = readCurrentVersions();
    remoteVersions = fetchRemoteVersions();
    
    // Without current versions (readCurrentVersions can return null) no category is compared.
    if (remoteVersions != null && currentVersions != null) {
      // The isEmpty check runs after isLaterThan, so a null remote version reaches isLaterThan
      // first.
      if (FormatUtils.isLaterThan(remoteVersions.appVersion, currentVersions.appVersion) && !remoteVersions.appVersion.isEmpty()) {
        updateNeeds.app = true;
      }

      if (FormatUtils.isLaterThan(remoteVersions.dataVersion, currentVersions.dataVersion) && !remoteVersions.dataVersion.isEmpty()) {
        updateNeeds.data = true;
      }

      if (FormatUtils.isLaterThan(remoteVersions.mediaVersion, currentVersions.mediaVersion) && !remoteVersions.mediaVersion.isEmpty()) {
        updateNeeds.media = true;
      }
    }
    
    // if updater OR activator enabled/disabled -- if changed, store in registry
    // without remote settings, fall back to the current ones
    VersionManager oldSettings = currentVersions;
    VersionManager newSettings = remoteVersions;
    
    // With no current settings every switch is written; otherwise only a switch that differs, e.g.
    // remote useUpdater false against current true sets VDrive.updaterEnabled to false and stores
    // "false".
    if (newSettings != null) {
      if (oldSettings == null || newSettings.useUpdater != oldSettings.useUpdater) {
        VDrive.updaterEnabled = newSettings.useUpdater;
        storeVersion(VersionKey.useUpdater, Boolean.toString(newSettings.useUpdater));
      }

      if (oldSettings == null || newSettings.useActivator != oldSettings.useActivator) {
        AccountManager.storeEnabled = newSettings.useActivator;
        storeVersion(VersionKey.useActivator, Boolean.toString(newSettings.useActivator));
      }
    } else {
      // When both sources failed, the global switches keep their existing values.
      if (oldSettings != null) {
        VDrive.updaterEnabled = oldSettings.useUpdater;
        AccountManager.storeEnabled = oldSettings.useActivator;
        // Rollback is on only when both the enableRollback setting and VDrive.rollbackPossible are
        // true.
        VDrive.rollbackEnabled = enableRollback && VDrive.rollbackPossible;
      }
    }
    logger.info("Updater " + FormatUtils.enabledText(VDrive.updaterEnabled) +
                ", Activator " + FormatUtils.enabledText(AccountManager.storeEnabled) +
                ", Rollback " + FormatUtils.enabledText(VDrive.rollbackEnabled));
    
    // Reports whether at least one of the three categories was flagged above.
    return updateNeeds.app || updateNeeds.data || updateNeeds.media;
  }
  
  /**
   * Returns the app's build date as yyyy-MM-dd: the cached date if set, else the install4j
   * compiler variable sys.date.
   */
  public static String getBuildDate() {
    // A non-empty cached date takes precedence and skips the compiler variable.
    if (VDrive.cachedBuildDate != null && !VDrive.cachedBuildDate.isEmpty()) {
      return VDrive.cachedBuildDate;
    }
    try {
      StringBuilder sb = new StringBuilder(10);
      // The first eight characters are split 4-2-2 with dashes between; a null or shorter value
      // throws and falls to the catch.
      String compilerVar = Variables.getCompilerVariable("sys.date");
  
      sb.append(compilerVar.substring(0, 4));
      sb.append('-');
      sb.append(compilerVar.substring(4, 6));
      sb.append('-');
      sb.append(compilerVar.substring(6, 8));
  
      return sb.toString();
    } catch (Exception e) {
      UpdateErrorReporter.recordError(new VersionError("version", "Could not get compiler variable sys.date: " + e.getMessage()));
      return "2015-07-21";
    }
  }

  public static void enableFromJson(String knownJson) {
    try {
      // The parsed instance is only a null check; its effect comes from the shared statics that
      // applySetting set while parsing.
      VersionManager knownManager = parseVersions(JsonSupport.jsonFactory.createParser(knownJson));
      if (knownManager != null) {
        // enableUpdater may hold a value from this JSON or, if the key was absent, from an earlier
        // parse or store read.
        VDrive.rollbackPossible = enableUpdater;
        AccountManager.networkEnabled = true;
        VDrive.rollbackEnabled = enableRollback && VDrive.rollbackPossible;
        RegistryRoot.installMediaFlag = installMedia;
      }
    } catch (Exception e1) {
      UpdateErrorReporter.recordError(new VersionError("version", "Could not read json fields in enable(): " + e1.getMessage()));
    }
  }
}
