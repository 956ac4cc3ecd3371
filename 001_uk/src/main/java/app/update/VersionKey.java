package app.update;

/**
 * Keys of the version settings.
 */
public enum VersionKey {

  appVer,
  dataVer,
  mediaVer,

  useUpdater,
  useActivator,
  
  enableUpdater,
  enableActivator,
  enableRollback,
  installMedia,

  newFolderHttp, 
  newFolderUrl, 
  newFolderUrlUP, 
  updatesXmlUrl,
  
  NO_VALUE;
  
  /**
   * Names are case-sensitive; null or any unmatched name gives NO_VALUE.
   */
  public static VersionKey fromName(String name) {
    try {
      return VersionKey.valueOf(name);
    } catch (Exception e) {
      return NO_VALUE;
    }
  }
  
  /**
   * Only data and media operations map to a key; every other operation gives NO_VALUE.
   */
  public static VersionKey fromKind(LogOp op) {
    switch (op) {
    case dataVer: return dataVer;
    case mediaVer: return mediaVer;
    default: return NO_VALUE;
    }
  }
  
  /** True for the keys that are stored without a root. */
  public final boolean isFlag() {
      return this == useUpdater || this == useActivator; 
  } 
}
