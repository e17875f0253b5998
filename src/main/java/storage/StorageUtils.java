package storage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory copies of stored values, by key (app.oaid.OaidStore keeps the last OAID result per app key here).
 */
public class StorageUtils {
    public enum StorageCache {
        INSTANCE;

        private final Map<String, String> values = new ConcurrentHashMap<>();

        public void put(String key, String value) {
            values.put(key, value == null ? "" : value);
        }

        /** null when nothing was put under key. */
        public String get(String key) {
            return values.get(key);
        }
    }
}
