/*
 * Immutable pair of a boolean flag and a text label.
 */
package app.model2;

public class StatusInfo {
    public final boolean flag;
    public final String label;

    public StatusInfo(boolean flag, String label) {
        this.flag = flag;
        this.label = label;
    }
}
