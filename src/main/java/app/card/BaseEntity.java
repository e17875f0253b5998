/*
 * Holds the id, title, subtitle and scheme fields that cards and their items inherit.
 */
package app.card;

public class BaseEntity {
    public long entityId;
    public String title;
    public String subTitle;
    public String scheme;
}
