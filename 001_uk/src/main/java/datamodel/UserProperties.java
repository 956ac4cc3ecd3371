/*
 * Holds the Java and OS property values of one start, along with a row id and upload bookkeeping.
 * Each column has a plain getter and setter, and equality looks only at the recorded property
 * values, so these objects can be compared or collected by machine setup.
 */
package datamodel;

import java.util.Objects;

/**
 * The JVM and OS properties recorded at one start (table user_properties). created is in epoch
 * seconds; uploaded is in epoch milliseconds, null until the row is sent. Two rows are equal when
 * their six properties are.
 */
public class UserProperties {
    private int id;
    private String javaVendor;
    private String javaVendorUrl;
    private String javaVersion;
    private String osArch;
    private String osName;
    private String osVersion;
    /**
     * The boxed Long lets null mark a row that has not been sent yet; the primitive created reads
     * 0 until it is set.
     */
    private Long uploaded;
    private long created;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getJavaVendor() {
        return javaVendor;
    }

    public void setJavaVendor(String javaVendor) {
        this.javaVendor = javaVendor;
    }

    public String getJavaVendorUrl() {
        return javaVendorUrl;
    }

    public void setJavaVendorUrl(String javaVendorUrl) {
        this.javaVendorUrl = javaVendorUrl;
    }

    public String getJavaVersion() {
        return javaVersion;
    }

    public void setJavaVersion(String javaVersion) {
        this.javaVersion = javaVersion;
    }

    public String getOsArch() {
        return osArch;
    }

    public void setOsArch(String osArch) {
        this.osArch = osArch;
    }

    public String getOsName() {
        return osName;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public Long getUploaded() {
        return uploaded;
    }

    public void setUploaded(Long uploaded) {
        this.uploaded = uploaded;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    /**
     * Leaves out id, created and uploaded, so the same setup recorded at two starts compares
     * equal. Objects.equals lets two null properties match each other.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UserProperties)) {
            return false;
        }
        UserProperties p = (UserProperties) o;
        return Objects.equals(javaVendor, p.javaVendor) && Objects.equals(javaVendorUrl, p.javaVendorUrl)
                && Objects.equals(javaVersion, p.javaVersion) && Objects.equals(osArch, p.osArch)
                && Objects.equals(osName, p.osName) && Objects.equals(osVersion, p.osVersion);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the six fields that equals compares, so equal rows share a hash. Because
        // id, created and uploaded are not hashed, changing them through their setters does not
        // move a row within a hash set.
        return Objects.hash(javaVendor, javaVendorUrl, javaVersion, osArch, osName, osVersion);
    }
}
