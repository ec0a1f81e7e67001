package locale;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Captions of the user interface, read from the classpath file locale/&lt;language&gt;.properties
 * (UTF-8). A key without a caption is returned as it is.
 */
public class LocaleFactory {
    private static final Logger logger = LogManager.getLogger(LocaleFactory.class);
    private static final String DEFAULT_LANGUAGE = "english";

    private static String language = DEFAULT_LANGUAGE;
    private static Properties captions = new Properties();

    public static void setLanguage(String language) {
        LocaleFactory.language = language == null ? DEFAULT_LANGUAGE : language.trim();
    }

    public static void loadCaptions() {
        Properties loaded = new Properties();
        InputStream in = LocaleFactory.class.getClassLoader().getResourceAsStream("locale/" + language + ".properties");
        if (in == null) {
            logger.error("No captions for language " + language + ", using " + DEFAULT_LANGUAGE);
            in = LocaleFactory.class.getClassLoader().getResourceAsStream("locale/" + DEFAULT_LANGUAGE + ".properties");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            loaded.load(reader);
        } catch (IOException e) {
            logger.error("Captions could not be read", e);
        }
        captions = loaded;
    }

    public static String getCaption(String key) {
        if (captions.isEmpty()) {
            loadCaptions();
        }
        return captions.getProperty(key, key);
    }
}
