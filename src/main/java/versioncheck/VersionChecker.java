/*
 * Reports whether a newer release is published by comparing a remotely fetched version number with
 * the local one from PropertiesReader. isNewerVersion fetches the remote JSON and passes both
 * strings to isVersionGreater; a non-200 status, a missing version or any thrown error gives
 * false.
 */
package versioncheck;

import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.core.Response;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import properties.PropertiesReader;

public class VersionChecker {
    /**
     * Overridable with the version.uri system property, read once when the class loads.
     */
    private static final String VERSION_URI = System.getProperty("version.uri", "http://versions.example/version_oxygen.json");
    private static final Logger LOG = LogManager.getLogger();

    public boolean isNewerVersion() {
        try {
            PropertiesReader propertiesReader = new PropertiesReader();

            final String version = propertiesReader.getVersion();

            Response response = ClientBuilder.newClient().target(VERSION_URI).request().get();
            if (response.getStatus() != 200) {
                return false;
            }
            VersionDTO versionDTO = response.readEntity(VersionDTO.class);
            LOG.info("Information about version from oxygen uri : " + VERSION_URI + " is : "
                    + versionDTO);
            if (versionDTO == null || versionDTO.getVersion() == null) {
                return false;
            }

            return isVersionGreater(versionDTO.getVersion(), version);
        } catch(Throwable t) {
            LOG.info("Check for version of oxygen failed.", t);
            return false;
        }
    }

    public boolean isVersionGreater(final String versionA, final String versionB) {
        // Each string must parse as a double: "2.1" against "2.0" gives true, while "1.2.3" throws
        // NumberFormatException.
        final double versionADouble = Double.parseDouble(versionA);
        final double versionBDouble = Double.parseDouble(versionB);
        return versionADouble>versionBDouble;
    }
}
