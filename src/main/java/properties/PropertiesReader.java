/*
 * Reads the version key from version.properties on the classpath, loaded through the main class's
 * class loader, and returns null when the resource is missing or fails to load.
 */
package properties;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import main.ProcessCycleTestEditorMainClass;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PropertiesReader {

    private final Logger LOG = LogManager.getLogger();

    public String getVersion()
    {
        Properties prop = new Properties();
        InputStream input = null;
        try {
            input = ProcessCycleTestEditorMainClass.class.getClassLoader().getResourceAsStream("version.properties");
            if (input == null) {
                LOG.error("Unable to find version.properties");
                return null;
            }
            prop.load(input);
            return prop.getProperty("version");
        } catch (IOException ex) {
            LOG.error(ex);
            return null;
        } finally {
            // Closing in finally releases the stream on every path that opened it, including the
            // returns; a close failure is only printed.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
