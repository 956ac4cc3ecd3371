package app.update;

/**
 * The role of this computer for updates: a trusted host may always update, a server host never.
 * The roles are the system properties vdrive.trustedHost and vdrive.serverHost (default false).
 */
public final class HostInfo {
    public static boolean isTrustedHost() {
        // Boolean.getBoolean is true only when the property equals "true", ignoring case. A
        // property that is unset or has any other value gives false.
        return Boolean.getBoolean("vdrive.trustedHost");
    }

    public static boolean isServerHost() {
        return Boolean.getBoolean("vdrive.serverHost");
    }
}
