/*
 * Immutable name and value with an integer level and an enabled flag; the constructor takes value
 * before level.
 */
package app.model2;

public class TrackInfo {
    public final String name;
    public final int level;
    public final String value;
    public final boolean enabled;

    public TrackInfo(String name, String value, int level, boolean enabled) {
        this.name = name;
        this.value = value;
        this.level = level;
        this.enabled = enabled;
    }
}
