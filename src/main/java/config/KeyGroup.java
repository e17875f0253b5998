package config;

/**
 * Marker for classes that hold a group of stored preference keys.
 */
public interface KeyGroup {
}
