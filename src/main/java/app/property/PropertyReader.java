package app.property;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads one value of a properties file.
 */
public class PropertyReader {
    /** The value of key in the file, or def when the file can't be read or holds no such key. */
    public static String getProperty(String file, String key, String def) {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        } catch (Exception e) {
            return def;
        }
        return properties.getProperty(key, def);
    }
}
