package versioncheck;

/**
 * The version the version server publishes, read from JSON such as {"version":"1.2"}.
 */
public class VersionDTO {
    private String version;

    public VersionDTO() {
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "VersionDTO{version=" + version + "}";
    }
}
